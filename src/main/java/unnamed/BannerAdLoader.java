/*
 * Loads an AdColony banner for the ad's zone and hands out the filled view. The request's listener
 * stores the view and reports LOADED, or reports LOAD_FAILED when the zone is not filled;
 * createView then returns that stored view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

/**
 * An AdColony banner (320x50); the ad's id is its zone id.
 */
public class BannerAdLoader extends AdLoader {
    /**
     * Set only when a request is filled, so it stays null until then.
     */
    private AdColonyAdView adView;

    public BannerAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        AdColony.requestAdView(adObject.getId(), new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                adView = ad;
                adObject.report(AdCore.LOADED, 0, null);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                adObject.report(AdCore.LOAD_FAILED, 0, "not filled");
            }
        }, AdColonyAdSize.BANNER);
    }

    @Override
    public View createView(Context context) {
        // The context is not used; each call returns the same view object.
        return adView;
    }
}

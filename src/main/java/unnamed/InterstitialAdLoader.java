/*
 * Requests an AdColony interstitial for the ad's zone and shows it later. One listener per request
 * reports the ad's whole life: a fill stores the interstitial and reports LOADED, an unfilled zone
 * reports LOAD_FAILED, and opening and closing report DISPLAYED and CLOSED.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

/**
 * An AdColony interstitial; the ad's id is its zone id.
 */
public class InterstitialAdLoader extends AdLoader {
    /**
     * Holds the last filled interstitial; a later unfilled request leaves it in place.
     */
    private AdColonyInterstitial interstitial;

    public InterstitialAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        AdColony.requestInterstitial(adObject.getId(), new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                interstitial = ad;
                adObject.report(AdCore.LOADED, 0, null);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                adObject.report(AdCore.LOAD_FAILED, 0, "not filled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                adObject.report(AdCore.DISPLAYED, 0, null);
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                adObject.report(AdCore.CLOSED, 0, null);
            }
        });
    }

    @Override
    public boolean show(Activity activity) {
        // Shows only a filled interstitial that has not expired, and returns AdColony's own show
        // result.
        return interstitial != null && !interstitial.isExpired() && interstitial.show();
    }
}

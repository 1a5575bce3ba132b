/*
 * Requests an AdColony native ad view for the ad's zone at banner size and turns a fill into a
 * NativeAdProxy carrying the view's title and description. A fill reports LOADED only after the
 * proxy is set, so getProxy answers for whoever hears that report; an unfilled zone reports
 * LOAD_FAILED.
 */
package unnamed;

import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;

/**
 * An AdColony native ad; the ad's id is its zone id.
 */
public class NativeAdLoader extends AdLoader {
    /**
     * Null until the first fill; a later unfilled request keeps the old proxy.
     */
    private NativeAdProxy proxy;

    public NativeAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        AdColony.requestNativeAdView(adObject.getId(), new AdColonyNativeAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyNativeAdView ad) {
                proxy = new NativeAdProxy(AdPlatform.adcolony, ad.getTitle(), ad.getDescription());
                adObject.report(AdCore.LOADED, 0, null);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                adObject.report(AdCore.LOAD_FAILED, 0, "not filled");
            }
        }, AdColonyAdSize.BANNER);
    }

    @Override
    public NativeAdProxy getProxy() {
        return proxy;
    }
}

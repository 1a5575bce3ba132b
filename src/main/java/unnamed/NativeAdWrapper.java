/*
 * Loads a native ad through OptHelpr and wraps it in a NativeAdProxy with its title, text and
 * image. The proxy passes registerViewForInteraction on to the loaded ad so it can follow taps on
 * the app's view, and the ad's click callback is reported as CLICKED.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.test.optimize.OptHelpr;

/**
 * A Foto (OptHelpr) native ad, for a native location, a native banner or a native interstitial;
 * a tap on a view of the ad reports it clicked.
 */
public class NativeAdWrapper extends AdLoader {
    private NativeAdProxy proxy;

    public NativeAdWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        OptHelpr.loadNativeAd(context, adObject.getId(), new OptHelpr.NativeAdListener() {
            @Override
            public void onAdLoaded(final OptHelpr.NativeAd ad) {
                // The ad is final so the anonymous proxy can keep it, and the proxy is set before
                // LOADED is reported so that NativeAdItem's report, which reads getProxy, sees the
                // new ad.
                proxy = new NativeAdProxy(AdPlatform.fotoad, ad.getTitle(), ad.getText(), ad.getImage()) {
                    @Override
                    public void registerViewForInteraction(View view) {
                        ad.registerViewForInteraction(view);
                    }
                };
                adObject.report(AdCore.LOADED, 0, null);
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                adObject.report(AdCore.LOAD_FAILED, errorCode, message);
            }

            @Override
            public void onAdClicked(OptHelpr.NativeAd ad) {
                adObject.report(AdCore.CLICKED, 0, null);
            }
        });
    }

    @Override
    public NativeAdProxy getProxy() {
        return proxy;
    }
}

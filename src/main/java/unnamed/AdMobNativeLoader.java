/*
 * Requests one AdMob unified native ad. When it arrives, the ad is wrapped in a NativeAdProxy
 * carrying its headline and body, and LOADED is reported, so getProxy returns null until then.
 * Load failures, opens, clicks and closes come through the shared AdMob listener set with
 * withAdListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * An AdMob native ad, for a native location or one shown as an interstitial; a tap on a view of
 * the ad reports it clicked.
 */
public class AdMobNativeLoader extends AdLoader {
    private NativeAdProxy proxy;

    public AdMobNativeLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        new com.google.android.gms.ads.AdLoader.Builder(context, adObject.getId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd ad) {
                        // The proxy is assigned before LOADED is reported, so a listener that
                        // reacts to the load can already get it through getProxy.
                        proxy = new NativeAdProxy(AdPlatform.admob, ad.getHeadline(), ad.getBody()) {
                            @Override
                            public void registerViewForInteraction(View view) {
                                // Handing the view to the unified ad lets AdMob track taps on it;
                                // those taps then arrive as onAdClicked through the shared
                                // listener.
                                ad.registerViewForInteraction(view);
                            }
                        };
                        adObject.report(AdCore.LOADED, 0, null);
                    }
                })
                .withAdListener(AdMobInterstitialLoader.listenerFor(adObject))
                .build()
                .loadAd(AdMobPlatformManager.makeAdRequest(context, null));
    }

    @Override
    public NativeAdProxy getProxy() {
        return proxy;
    }
}

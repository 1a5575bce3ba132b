/*
 * Loads an AdMob interstitial and shows it once AdMob reports it ready. listenerFor maps AdMob's
 * AdListener callbacks onto AdCore event numbers, and the banner and native loaders reuse it. load
 * must run before show, and show refuses until the ad is loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial.
 */
public class AdMobInterstitialLoader extends AdLoader {
    private InterstitialAd interstitialAd;

    public AdMobInterstitialLoader(AdObject adObject) {
        super(adObject);
    }

    /**
     * Reports AdMob's callbacks to the ad; the AdMob loaders share it.
     */
    static AdListener listenerFor(final AdObject ad) {
        // A fresh listener per ad. Every event reports error code 0 except a load failure, which
        // passes AdMob's code along with its text from parseErrorCode.
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.report(AdCore.LOADED, 0, null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ad.report(AdCore.LOAD_FAILED, errorCode, AdMobPlatformManager.parseErrorCode(errorCode));
            }

            @Override
            public void onAdOpened() {
                ad.report(AdCore.DISPLAYED, 0, null);
            }

            @Override
            public void onAdClicked() {
                ad.report(AdCore.CLICKED, 0, null);
            }

            @Override
            public void onAdClosed() {
                ad.report(AdCore.CLOSED, 0, null);
            }
        };
    }

    @Override
    public void load(Context context) {
        // Each load creates a new InterstitialAd, so a repeated load drops the previous one
        // together with its loaded state.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adObject.getId());
        interstitialAd.setAdListener(listenerFor(adObject));
        interstitialAd.loadAd(AdMobPlatformManager.makeAdRequest(context, null));
    }

    @Override
    public boolean show(Activity activity) {
        // Covers both a show before any load and a show while the request is still pending;
        // nothing is reported in that case.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }
}

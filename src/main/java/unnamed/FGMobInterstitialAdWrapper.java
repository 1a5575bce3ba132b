package unnamed;

import android.app.Activity;
import android.content.Context;

import com.seldevex.ads.comm.FGAdError;
import com.seldevex.ads.interstitial.FGInterstitialAd;
import com.seldevex.ads.interstitial.InterstitialAdListener;

/**
 * A SeldeVex house-ad interstitial. The ad answers its load on the request's worker thread, so
 * every report is passed to the main thread, where the other SDKs report.
 */
public class FGMobInterstitialAdWrapper extends AdLoader implements InterstitialAdListener {
    private FGInterstitialAd interstitialAd;

    public FGMobInterstitialAdWrapper(InterstitialAdItem adItem) {
        super(adItem);
    }

    private void report(final int event, final int errorCode, final String errorMsg) {
        AdCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adObject.report(event, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void load(Context context) {
        if (interstitialAd == null) {
            interstitialAd = new FGInterstitialAd(context, adObject.getId());
            interstitialAd.setAdListener(this);
        }
        interstitialAd.load();
    }

    @Override
    public boolean show(Activity activity) {
        return interstitialAd != null && interstitialAd.isReady() && interstitialAd.show();
    }

    @Override
    public void onInterstitialReady(FGInterstitialAd ad) {
        report(AdCore.LOADED, 0, null);
    }

    @Override
    public void onInterstitialFailed(FGInterstitialAd ad, FGAdError error) {
        report(AdCore.LOAD_FAILED, error.ordinal(), error.name());
    }

    @Override
    public void onInterstitialClicked(FGInterstitialAd ad) {
        report(AdCore.CLICKED, 0, null);
    }

    /**
     * The ad keeps its data after a show; it is dropped here so that the next load asks anew.
     */
    @Override
    public void onInterstitialDismissed(FGInterstitialAd ad) {
        ad.destroy();
        report(AdCore.CLOSED, 0, null);
    }

    @Override
    public void onInterstitialDisplayed(FGInterstitialAd ad) {
        report(AdCore.DISPLAYED, 0, null);
    }
}

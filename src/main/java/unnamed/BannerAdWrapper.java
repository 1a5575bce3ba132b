/*
 * Loads a Heyzap banner by building its view on the library's current activity and loading the
 * ad's tag into it. The banner listener turns Heyzap's error and loaded callbacks into LOAD_FAILED
 * and LOADED reports, and createView hands back the view built by the last load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.model.AdObject;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;

/**
 * A Heyzap banner; the ad's id is its ad tag. Heyzap's banner view needs the current activity.
 */
public class BannerAdWrapper extends AdLoader {
    private BannerAdView bannerView;

    public BannerAdWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        Activity activity = ADManager.getInstance().getCurActivity();
        // Without an activity no view can be built, so the load fails at once with "no activity"
        // and bannerView keeps whatever it held before.
        if (activity == null) {
            adObject.report(AdCore.LOAD_FAILED, 0, "no activity");
            return;
        }
        bannerView = new BannerAdView(activity);
        bannerView.setBannerListener(new HeyzapAds.BannerListener() {
            @Override
            public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
                adObject.report(AdCore.LOAD_FAILED, 0, error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(BannerAdView banner) {
                adObject.report(AdCore.LOADED, 0, null);
            }
        });
        bannerView.load(adObject.getId());
    }

    @Override
    public View createView(Context context) {
        return bannerView;
    }
}

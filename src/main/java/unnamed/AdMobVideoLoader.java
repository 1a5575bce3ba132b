/*
 * Loads an AdMob rewarded ad, with load success and failure reported through the load callback.
 * show then passes a second callback that maps opening, the earned reward, closing and a show
 * failure to DISPLAYED, COMPLETED, CLOSED and DISPLAY_FAILED. show needs a non-null activity and
 * an ad that AdMob reports as loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * An AdMob rewarded video; the reward is reported as the video's completion.
 */
public class AdMobVideoLoader extends AdLoader {
    private RewardedAd rewardedAd;

    public AdMobVideoLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        // Each load creates a new RewardedAd, so a repeated load replaces the earlier one and its
        // loaded state.
        rewardedAd = new RewardedAd(context, adObject.getId());
        rewardedAd.loadAd(AdMobPlatformManager.makeAdRequest(context, null), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                adObject.report(AdCore.LOADED, 0, null);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                adObject.report(AdCore.LOAD_FAILED, errorCode, AdMobPlatformManager.parseErrorCode(errorCode));
            }
        });
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false without reporting anything, which leaves it to the caller to try another
        // ad or wait.
        if (activity == null || rewardedAd == null || !rewardedAd.isLoaded()) {
            return false;
        }
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                adObject.report(AdCore.DISPLAYED, 0, null);
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // AdCore.dispatch hands COMPLETED only to VideoAdListeners, through
                // onVideoAdComplete.
                adObject.report(AdCore.COMPLETED, 0, null);
            }

            @Override
            public void onRewardedAdClosed() {
                adObject.report(AdCore.CLOSED, 0, null);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                adObject.report(AdCore.DISPLAY_FAILED, errorCode, AdMobPlatformManager.parseErrorCode(errorCode));
            }
        });
        // true means the show was started, not that it succeeded; a failure arrives later as
        // DISPLAY_FAILED through the callback above.
        return true;
    }
}

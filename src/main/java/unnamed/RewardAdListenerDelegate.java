package unnamed;

import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Heyzap's incentivized ads' callbacks: the status ones, and a completed video as the reward.
 */
public class RewardAdListenerDelegate extends AdListenerDelegate implements HeyzapAds.OnIncentiveResultListener {
    @Override
    public void onComplete(String tag) {
        report(tag, AdCore.COMPLETED, null);
    }

    @Override
    public void onIncomplete(String tag) {
    }
}

// Stand-in for AdColony's filled interstitial: show() opens it, rewards (to the reward listener) and closes it.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /** An interstitial is shown once; after that it is expired. */
    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.post(() -> listener.onOpened(this), 0);
        AdColony.post(() -> {
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (rewardListener != null) {
                rewardListener.onReward(new AdColonyReward(zoneId, true));
            }
            listener.onClosed(this);
        }, AdColony.AD_DURATION_MS);
        return true;
    }
}

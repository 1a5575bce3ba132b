// Stand-in for IronSource's rewarded-interstitial listener.
package com.ironsource.mediationsdk.sdk;

public interface RewardedInterstitialListener {
    void onInterstitialAdRewarded();
}

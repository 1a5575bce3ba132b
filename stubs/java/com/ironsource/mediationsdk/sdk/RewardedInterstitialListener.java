// Stand-in for IronSource's rewarded-interstitial listener: the type only, as no interstitial here rewards.
package com.ironsource.mediationsdk.sdk;

public interface RewardedInterstitialListener {
}

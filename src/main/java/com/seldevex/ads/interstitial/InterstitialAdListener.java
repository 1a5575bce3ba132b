package com.seldevex.ads.interstitial;

import com.seldevex.ads.comm.FGAdError;

/** Receives the events of an {@link FGInterstitialAd}. */
public interface InterstitialAdListener {

  /** The ad data and its images are loaded; {@link FGInterstitialAd#show()} can be called. */
  void onInterstitialReady(FGInterstitialAd ad);

  /** The load failed for the given reason. */
  void onInterstitialFailed(FGInterstitialAd ad, FGAdError error);

  /** The user clicked the ad (called on the main thread). */
  void onInterstitialClicked(FGInterstitialAd ad);

  /** The ad was closed (called on the main thread). */
  void onInterstitialDismissed(FGInterstitialAd ad);

  /** The ad screen was started. */
  void onInterstitialDisplayed(FGInterstitialAd ad);
}

package com.seldevex.ads.comm;

/** Why an ad failed to load, reported by {@code InterstitialAdListener#onInterstitialFailed}. */
public enum FGAdError {
  /** the ad has no context. */
  CODE_ERROR,
  /** the ad has no ad unit id. */
  INVALID_ID,
  /** the ad unit is blocked by its click or display limit. */
  LIMIT,
  /** the request or an image download failed. */
  NETWORK_ERROR,
  /** the main image could not be loaded. */
  INVALID_IMAGE,
  /** the server answered with a code other than 200. */
  SERVER_ERROR
}

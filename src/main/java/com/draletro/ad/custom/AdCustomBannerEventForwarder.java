/*
 * Relays Google Mobile Ads banner events from an AdView to a mediation custom-event banner
 * listener and logs each one. The AdView is given at construction so that a finished load can hand
 * that same view back to mediation for display.
 */
package com.draletro.ad.custom;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class AdCustomBannerEventForwarder extends AdListener {
  private static final String TAG = "admob_C_banner";
  private final CustomEventBannerListener mBannerListener;
  private final AdView mAdView;
  /**
   * Both arguments are kept as given. Every callback null-checks the listener even though it is
   * marked non-null, so a null listener just drops events.
   */
  public AdCustomBannerEventForwarder(@NonNull CustomEventBannerListener bannerListener, AdView adView) {
    mBannerListener = bannerListener;
    mAdView = adView;
  }
  @Override
  public void onAdClosed() {
    Log.d(TAG, "onAdClosed()");
    if (mBannerListener != null) {
      mBannerListener.onAdClosed();
    }
  }
  @Override
  public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    // A LoadAdError is an AdError, so it is passed through unchanged and keeps its domain, code
    // and message.
    Log.d(TAG, "onAdFailedToLoad(LoadAdError loadAdError): domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage());
    if (mBannerListener != null) {
      mBannerListener.onAdFailedToLoad(loadAdError);
    }
  }
  @Override
  public void onAdOpened() {
    Log.d(TAG, "onAdOpened()");
    if (mBannerListener != null) {
      mBannerListener.onAdOpened();
    }
  }
  @Override
  public void onAdLoaded() {
    Log.d(TAG, "onAdLoaded()");
    if (mBannerListener != null) {
      mBannerListener.onAdLoaded(mAdView);
    }
  }
  @Override
  public void onAdClicked() {
    super.onAdClicked();
    Log.d(TAG, "onAdClicked()");
    if (mBannerListener != null) {
      mBannerListener.onAdClicked();
    }
  }
}

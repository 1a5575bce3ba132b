/*
 * Relays the load, open, click and close events of a Google Mobile Ads interstitial to a mediation
 * custom-event interstitial listener given at construction. It logs each event and null-checks the
 * listener in every callback.
 */
package com.draletro.ad.custom;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class AdCustomInterstitialEventForwarder extends AdListener {
  private static final String TAG = "admob_C_interstitial";
  private final CustomEventInterstitialListener mInterstitialListener;
  public AdCustomInterstitialEventForwarder(@NonNull CustomEventInterstitialListener interstitialListener) {
    mInterstitialListener = interstitialListener;
  }
  @Override
  public void onAdLoaded() {
    Log.d(TAG, "onAdLoaded()");
    if (mInterstitialListener != null) {
      mInterstitialListener.onAdLoaded();
    }
  }
  @Override
  public void onAdFailedToLoad(@NonNull LoadAdError error) {
    Log.d(TAG, "onAdFailedToLoad(LoadAdError error): domain: " + error.getDomain() + ", code: " + error.getCode() + ", msg: " + error.getMessage());
    // The load error is copied into a plain AdError with the same code, message and domain before
    // forwarding, whereas the banner forwarder passes its LoadAdError straight through.
    AdError adError = new AdError(error.getCode(), error.getMessage(), error.getDomain());
    if (mInterstitialListener != null) {
      mInterstitialListener.onAdFailedToLoad(adError);
    }
  }
  @Override
  public void onAdOpened() {
    Log.d(TAG, "onAdOpened()");
    if (mInterstitialListener != null) {
      mInterstitialListener.onAdOpened();
    }
  }
  @Override
  public void onAdClicked() {
    Log.d(TAG, "onAdClicked()");
    if (mInterstitialListener != null) {
      mInterstitialListener.onAdClicked();
    }
  }
  @Override
  public void onAdClosed() {
    Log.d(TAG, "onAdClosed()");
    if (mInterstitialListener != null) {
      mInterstitialListener.onAdClosed();
    }
  }
}

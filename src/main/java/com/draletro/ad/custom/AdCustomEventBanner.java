/*
 * Serves mediation banner requests by loading an ordinary AdView, using the server parameter as
 * the ad unit id. requestBannerAd creates the view and wires an AdCustomBannerEventForwarder to
 * it. The pause, resume and destroy hooks act on whatever view the latest request created.
 */
package com.draletro.ad.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class AdCustomEventBanner implements CustomEventBanner {
  private static final String TAG = "admob_C_banner";
  /**
   * Null until the first requestBannerAd, so the lifecycle hooks do nothing before then. Each
   * request replaces it, so lifecycle calls reach only the newest view.
   */
  private AdView mAdView;
  public AdCustomEventBanner() {
  }
  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy()");
    if (mAdView != null) {
      mAdView.destroy();
    }
  }
  @Override
  public void onPause() {
    Log.d(TAG, "onPause()");
    if (mAdView != null) {
      mAdView.pause();
    }
  }
  @Override
  public void onResume() {
    Log.d(TAG, "onResume()");
    if (mAdView != null) {
      mAdView.resume();
    }
  }
  @Override
  public void requestBannerAd(Context context,
                              CustomEventBannerListener customEventBannerListener,
                              String serverParameter,
                              AdSize adSize,
                              MediationAdRequest mediationAdRequest,
                              Bundle customEventExtras) {
    Log.d(TAG, "requestBannerAd(): parameter: " + serverParameter + ", size(" + adSize.getWidth() + ", " + adSize.getHeight() + ")");
    mAdView = new AdView(context);
    mAdView.setAdUnitId(serverParameter);
    mAdView.setAdSize(adSize);
    // The listener is attached before loadAd so that no load outcome is missed. It receives this
    // view so that onAdLoaded can return it to mediation.
    mAdView.setAdListener(new AdCustomBannerEventForwarder(customEventBannerListener, mAdView));
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
  }
}

/*
 * Adapts the Google Mobile Ads rewarded ad to the mediation Adapter interface, acting both as the
 * adapter and as the loaded ad it reports. initialize checks for an Activity and for at least one
 * rewarded ad unit id. loadRewardedAd loads a RewardedAd and, on success, receives the mediation
 * callback that all later events go to. showAd displays the stored ad and forwards the reward. The
 * calls share state through fields set in that order: the Activity from initialize, then the ad
 * and callback from a successful load.
 */
package com.draletro.ad.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class AdCustomEventRewardVideo extends Adapter implements MediationRewardedAd {

  private static final String TAG = "admob_C_reward";
  /**
   * Server-parameter key that holds the ad unit id; both initialize and loadRewardedAd read it.
   */
  private static final String SAMPLE_AD_UNIT_KEY = "parameter";

  private RewardedAd mRewardedAd = null;
  /**
   * Filled by initialize from rewarded configurations and only checked for emptiness. The list is
   * never cleared, so repeated initialize calls append again.
   */
  private List<String> mAdUnitIDs;
  /**
   * Returned by mediation's onSuccess and null until a load succeeds; all full-screen and reward
   * events are reported through it.
   */
  private MediationRewardedAdCallback mRewardedAdCallback;
  private Activity mActivity = null;

  public AdCustomEventRewardVideo() {
    mRewardedAd = null;
    mActivity = null;
    mAdUnitIDs = new ArrayList<>();
  }

  @Override
  public VersionInfo getSDKVersionInfo() {
    Log.d(TAG, "getSDKVersionInfo()");
    return null;
  }

  @Override
  public VersionInfo getVersionInfo() {
    Log.d(TAG, "getVersionInfo()");
    return null;
  }

  @Override
  public void initialize(
          Context context,
          InitializationCompleteCallback initializationCompleteCallback,
          List<MediationConfiguration> mediationConfigurations) {
    Log.d(TAG, "initialize()");
    // Initialization needs an Activity because showAd falls back to the saved mActivity when it
    // is not given one.
    if (!(context instanceof Activity)) {
      // This failure returns before any field is touched.
      initializationCompleteCallback.onInitializationFailed(
              "SDK requires an Activity context to initialize");
      return;
    }

    // Only REWARDED configurations count. A configuration that lacks the key adds null, which
    // still makes the list non-empty.
    for (MediationConfiguration configuration : mediationConfigurations) {
      if (configuration.getFormat() == AdFormat.REWARDED) {
        mAdUnitIDs.add(configuration.getServerParameters().getString(SAMPLE_AD_UNIT_KEY));
      }
    }

    if (mAdUnitIDs.isEmpty()) {
      initializationCompleteCallback.onInitializationFailed(
          "SDK requires UnitID to initialize");
      return;
    }

    // Saved only after both checks pass, because showAd may fall back to it.
    mActivity = (Activity) context;
    initializationCompleteCallback.onInitializationSucceeded();
  }

  @Override
  public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                             MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
    // The unit id comes from this load's own configuration, not from the list gathered in
    // initialize.
    String adUnitId = mediationRewardedAdConfiguration.getServerParameters().getString(SAMPLE_AD_UNIT_KEY);
    Log.d(TAG, "loadRewardedAd(): " + adUnitId);
    RewardedAd.load(mediationRewardedAdConfiguration.getContext(), adUnitId,
            new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
              @Override
              public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // The mRewardedAd reference will be null until
                // an ad is loaded.
                Log.i(TAG, "onAdLoaded: " + rewardedAd.getResponseInfo().toString());

                mRewardedAd = rewardedAd;
                // onSuccess hands this adapter back as the loaded ad and returns the callback. The
                // callback is stored before the full-screen callback is attached, and full-screen
                // events only arrive after showAd, so it is already set when they fire.
                mRewardedAdCallback =
                        mediationAdLoadCallback.onSuccess(AdCustomEventRewardVideo.this);
                mRewardedAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                          @Override
                          public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.e(TAG, "onAdFailedToShowFullScreenContent: " + adError.toString());
                            mRewardedAdCallback.onAdFailedToShow(adError);
                          }

                          @Override
                          public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.i(TAG, "onAdShowedFullScreenContent");
                            // One show event becomes two mediation events, opened and then video
                            // start; completion is reported later by the reward listener.
                            mRewardedAdCallback.onAdOpened();
                            mRewardedAdCallback.onVideoStart();
                          }

                          @Override
                          public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.i(TAG, "onAdDismissedFullScreenContent");
                            mRewardedAdCallback.onAdClosed();

                          }

                          @Override
                          public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.i(TAG, "onAdImpression");
                            // Video completion and the reward come from the listener passed to
                            // show.
                            mRewardedAdCallback.reportAdImpression();

                          }
                        });
              }

              @Override
              public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.e(TAG, "onAdFailedToLoad: " + loadAdError.toString());
                // The LoadAdError is passed through unchanged, and mRewardedAdCallback keeps
                // whatever value it had.
                mediationAdLoadCallback.onFailure(loadAdError);
              }
            });

  }

  @Override
  public void showAd(Context context) {
    Log.d(TAG, "showAd()");
    // The ad is shown on the context passed in, or on mActivity from initialize when that is not an
    // Activity.
    if (mRewardedAd != null) {
      // The reward lambda fires only when the user earns the reward, so an ad closed early never
      // reports onVideoComplete.
      mRewardedAd.show(
              context instanceof Activity ? (Activity) context : mActivity,
              rewardItem -> {
                // Earning the reward marks the video as watched; the reward item is forwarded
                // exactly as the rewarded ad grants it.
                mRewardedAdCallback.onVideoComplete();
                mRewardedAdCallback.onUserEarnedReward(rewardItem);
              });
    } else {
      // With no loaded ad, a fixed error with code 1 in the SDK's domain is built instead of
      // showing anything.
      AdError error = new AdError(
              1,
              "Ad is unavailable to show.",
              "com.google.android.gms.ads");
      mRewardedAdCallback.onAdFailedToShow(error);
    }

  }
}

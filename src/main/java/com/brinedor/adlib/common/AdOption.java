/*
 * Declares the ad calls the app makes on the library: activity lifecycle forwarding, readiness and
 * loading, and showing each kind of ad (interstitial, banner, native, video, reward video) plus
 * the exit view. Every ad call names an ad location string.
 */
package com.brinedor.adlib.common;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import unnamed.RewardListener;

/**
 * What the library does for the app; ADManager hands each call to its AdManageHelper.
 */
public interface AdOption {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed(Activity activity);

    boolean isReady(String adLocation);

    void loadAd(String adLocation);

    boolean showInterstitial(String adLocation);

    boolean showBanner(String adLocation);

    boolean showBanner(Context context, String adLocation);

    boolean showBanner(ViewGroup parent, String adLocation);

    void hideBanner();

    void removeBanner(String adLocation);

    /**
     * showNativeAd leaves building and placing the view to the helper, while loadNativeAd hands
     * the raw NativeAdProxy to the listener, which counts as displayed only when onLoaded returns
     * true.
     */
    void showNativeAd(String adLocation, NativeAdDisplayHelper helper);

    void loadNativeAd(String adLocation, NativeAdLoadListener listener);

    boolean showVideoAd(String adLocation);

    boolean showRewardVideoAd(String adLocation, RewardListener listener);

    void showExitView(Activity activity, ExitViewListener listener);
}

// Stand-in for the IronSource SDK (mediation and demand-only): in-process, no network; callbacks on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedInterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    /** How long a shown ad stays on screen before it closes. */
    private static final long AD_DURATION_MS = 1000;

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static ISDemandOnlyInterstitialListener demandInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandRewardedVideoListener;
    private static String userId;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyVideos = new HashSet<>();

    private static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    private static IronSourceError noAd(String what) {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show: " + what);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * The listener is dropped, so rewarded-interstitial callbacks never come, unlike the SDK,
     * which calls it.
     */
    public static void setRewardedInterstitialListener(RewardedInterstitialListener listener) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandRewardedVideoListener = listener;
    }

    /**
     * Ignored here, unlike the SDK.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** Mediation init; with the rewarded video unit, a video becomes available at once (auto-load). */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        System.out.println("[IronSource] init " + appKey + " " + Arrays.toString(adUnits) + " user " + userId);
        // A video is ready at once with no fetch; the SDK can stay unavailable until an ad loads.
        if (!TextUtils.isEmpty(appKey) && Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            post(() -> setRewardedVideoAvailable(true), 0);
        }
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        System.out.println("[IronSource] initISDemandOnly " + appKey + " " + Arrays.toString(adUnits) + " user " + userId);
    }

    public static void onResume(Activity activity) {
        System.out.println("[IronSource] onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        System.out.println("[IronSource] onPause " + activity.getClass().getSimpleName());
    }

    private static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
    }

    // ---- mediation interstitial: load, ready, show ----

    public static void loadInterstitial() {
        // Never fails; the SDK reports onInterstitialAdLoadFailed when no ad loads.
        post(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        }, 0);
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            post(() -> interstitialListener.onInterstitialAdShowFailed(noAd(placementName)), 0);
            return;
        }
        interstitialReady = false;
        post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
        }, 0);
        // Closes by itself after AD_DURATION_MS (one second); in the SDK the user closes the ad.
        post(() -> interstitialListener.onInterstitialAdClosed(), AD_DURATION_MS);
    }

    // ---- mediation rewarded video: available, show (reward before close, then the next one loads) ----

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        if (!rewardedVideoAvailable) {
            post(() -> rewardedVideoListener.onRewardedVideoAdShowFailed(noAd(placementName)), 0);
            return;
        }
        rewardedVideoAvailable = false;
        post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        }, 0);
        post(() -> {
            // The Placement is built without placementName, and the reward always comes before the
            // close; the SDK passes the shown placement and does not promise that order.
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed();
            setRewardedVideoAvailable(true);
        }, AD_DURATION_MS);
    }

    // ---- demand-only interstitial, by instance id ----

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                // Only an empty instance id fails here; the SDK can also fail when no ad fills.
                demandInterstitialListener.onInterstitialAdLoadFailed(instanceId, noAd("no instance id"));
            } else {
                readyInterstitials.add(instanceId);
                demandInterstitialListener.onInterstitialAdReady(instanceId);
            }
        }, 0);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!readyInterstitials.remove(instanceId)) {
            post(() -> demandInterstitialListener.onInterstitialAdShowFailed(instanceId, noAd(instanceId)), 0);
            return;
        }
        post(() -> demandInterstitialListener.onInterstitialAdOpened(instanceId), 0);
        post(() -> demandInterstitialListener.onInterstitialAdClosed(instanceId), AD_DURATION_MS);
    }

    // ---- demand-only rewarded video, by instance id ----

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        post(() -> {
            // As for interstitials, only an empty id fails.
            if (TextUtils.isEmpty(instanceId)) {
                demandRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, noAd("no instance id"));
            } else {
                readyVideos.add(instanceId);
                demandRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }, 0);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!readyVideos.remove(instanceId)) {
            post(() -> demandRewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, noAd(instanceId)), 0);
            return;
        }
        post(() -> demandRewardedVideoListener.onRewardedVideoAdOpened(instanceId), 0);
        post(() -> {
            demandRewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            demandRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        }, AD_DURATION_MS);
    }
}

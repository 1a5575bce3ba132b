// Stand-in for the AdColony SDK 3.x: configure, interstitial/rewarded requests, banner and native requests, in-process
// without network; callbacks on the main thread.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;

public class AdColony {
    /** How long a shown ad stays on screen before it closes. */
    static final long AD_DURATION_MS = 1000;

    private static Activity activity;
    private static AdColonyRewardListener rewardListener;

    static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    public static String getSDKVersion() {
        return "3.3.5";
    }

    public static boolean configure(Activity act, String appId, String... zoneIds) {
        System.out.println("[AdColony] configure " + appId + " zones " + Arrays.toString(zoneIds));
        activity = act;
        return !TextUtils.isEmpty(appId);
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    /** Fills the request with an interstitial of that zone, or reports it not filled for an empty zone id. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        }, 0);
        return true;
    }

    /** Fills the request with a banner view of that zone; not filled for an empty zone id or before configure. */
    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        post(() -> {
            if (TextUtils.isEmpty(zoneId) || activity == null) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyAdView(activity, zoneId, size));
            }
        }, 0);
        return true;
    }

    /** Fills the request with a native ad view of that zone, on the same terms as a banner. */
    public static boolean requestNativeAdView(String zoneId, AdColonyNativeAdViewListener listener, AdColonyAdSize size) {
        post(() -> {
            if (TextUtils.isEmpty(zoneId) || activity == null) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyNativeAdView(activity, zoneId, size));
            }
        }, 0);
        return true;
    }
}

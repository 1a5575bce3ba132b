// Stand-in for the Heyzap Ads SDK: start, ad tags fetched and displayed in-process without network, the back
// press while an ad shows; callbacks on the main thread.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;

public class HeyzapAds {
    /** How long a displayed ad stays on screen before it hides. */
    static final long AD_DURATION_MS = 1000;

    private static NetworkCallbackListener networkCallbackListener;
    private static Showing showing;

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String event);
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdError(BannerAdView banner, BannerError error);

        void onAdLoaded(BannerAdView banner);
    }

    public static class BannerError {
        private final String message;

        BannerError(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    public static String getVersion() {
        return "9.12.4";
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
        networkCallbackListener = listener;
    }

    public static void start(String publisherId, Activity activity, int flags) {
        System.out.println("[Heyzap] start " + publisherId + " flags " + flags);
        if (networkCallbackListener != null) {
            post(() -> networkCallbackListener.onNetworkCallback("heyzap", "initialized"), 0);
        }
    }

    /** True (consumed) while an ad shows: the back press ends it early, an incentivized one as incomplete. */
    public static boolean onBackPressed() {
        if (!isShowing()) {
            return false;
        }
        showing.end(false);
        return true;
    }

    /** An ad shows while its end is pending on the main looper. */
    private static boolean isShowing() {
        return showing != null && showing.handler.hasCallbacks(showing);
    }

    /** An ad tag is fetched into the available set; an empty tag fails to fetch. */
    static void fetch(Set<String> available, String tag, OnStatusListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(tag)) {
                if (listener != null) listener.onFailedToFetch(tag);
            } else {
                available.add(tag);
                if (listener != null) listener.onAvailable(tag);
            }
        }, 0);
    }

    /** Shows an available tag: onShow, then after a while the incentive result (if any) and onHide. */
    static void display(Set<String> available, String tag, OnStatusListener listener, OnIncentiveResultListener incentive) {
        if (isShowing() || !available.remove(tag)) {
            if (listener != null) post(() -> listener.onFailedToShow(tag), 0);
            return;
        }
        showing = new Showing(tag, listener, incentive);
        if (listener != null) post(() -> listener.onShow(tag), 0);
        showing.handler.postDelayed(showing, AD_DURATION_MS);
    }

    private static class Showing implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String tag;
        final OnStatusListener listener;
        final OnIncentiveResultListener incentive;

        Showing(String tag, OnStatusListener listener, OnIncentiveResultListener incentive) {
            this.tag = tag;
            this.listener = listener;
            this.incentive = incentive;
        }

        @Override
        public void run() {
            end(true);
        }

        /** Reported after anything already posted (onShow), so a back press right after display keeps the order. */
        void end(boolean completed) {
            handler.removeCallbacks(this);
            showing = null;
            post(() -> {
                if (incentive != null) {
                    if (completed) incentive.onComplete(tag); else incentive.onIncomplete(tag);
                }
                if (listener != null) listener.onHide(tag);
            }, 0);
        }
    }
}

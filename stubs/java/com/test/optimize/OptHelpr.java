// Stand-in for Foto's ad SDK (com.test.optimize.OptHelpr): init, and native ad requests answered in-process
// without network, with an ad made from the app's own label and icon resource; callbacks on the main thread.
package com.test.optimize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

public class OptHelpr {
    public static final String VERSION = "1.6.2";
    /** Error code of a request without a placement id. */
    public static final int ERROR_INVALID_PLACEMENT = 1;

    private static EventListener eventListener;

    /** What the host app supplies to the SDK: logging, GCM sending and the advertising id. */
    public interface EventListener {
        void logException(Throwable ex);

        void logEvent(String category, String action, String label);

        boolean sendGCMMessage(Map<String, String> waveFrontBody);

        String getGAID();
    }

    public interface NativeAdListener {
        void onAdLoaded(NativeAd ad);

        void onAdFailed(int errorCode, String message);

        void onAdClicked(NativeAd ad);
    }

    /** A native ad: a title, a text and an image, and the view that reports its clicks. */
    public static class NativeAd {
        private final String title;
        private final String text;
        private final Drawable image;
        private final NativeAdListener listener;

        NativeAd(String title, String text, Drawable image, NativeAdListener listener) {
            this.title = title;
            this.text = text;
            this.image = image;
            this.listener = listener;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public Drawable getImage() {
            return image;
        }

        /** A tap on the view is a click on the ad. */
        public void registerViewForInteraction(View view) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
    }

    public static void init(Context context, String adId, String adToken, EventListener listener) {
        System.out.println("[Foto] init " + adId);
        eventListener = listener;
        listener.logEvent("OptHelpr", "init", adId);
    }

    public static void initWhenAppUsed(Context context) {
        if (eventListener != null) {
            eventListener.logEvent("OptHelpr", "app_used", context.getPackageName());
        }
    }

    /** Answers on the main thread with a native ad for the placement, or a failure for an empty placement id. */
    public static void loadNativeAd(Context context, String placementId, NativeAdListener listener) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onAdFailed(ERROR_INVALID_PLACEMENT, "No placement id");
                return;
            }
            ApplicationInfo info = app.getApplicationInfo();
            String title = String.valueOf(app.getPackageManager().getApplicationLabel(info));
            listener.onAdLoaded(new NativeAd(title, "Sponsored: " + placementId,
                    app.getResources().getDrawable(info.icon, null), listener));
        });
    }
}

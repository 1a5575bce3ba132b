// Stand-in for the Tapjoy SDK: connect (in-process, no network), activity start/stop; callbacks on the main thread.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    /** How long shown content stays on screen before it is dismissed. */
    static final long AD_DURATION_MS = 1000;

    private static boolean connected;

    static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    public static String getVersion() {
        return "11.12.2";
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    /** Connects with the SDK key: success for a key, failure for an empty one. */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        System.out.println("[Tapjoy] connect " + sdkKey);
        post(() -> {
            connected = !TextUtils.isEmpty(sdkKey);
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        }, 0);
        return true;
    }

    public static void onActivityStart(Activity activity) {
        System.out.println("[Tapjoy] onActivityStart " + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        System.out.println("[Tapjoy] onActivityStop " + activity.getClass().getSimpleName());
    }
}

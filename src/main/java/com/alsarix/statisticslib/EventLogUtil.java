/*
 * Sends named analytics events, optionally with string key/value parameters, to Firebase Analytics
 * and Logcat, then passes the event name to EventCheckReport.report. Static overloads take a
 * Context. Instance overloads use the context that a lazily created singleton holds weakly.
 * Overloads taking a packType mask call Firebase only when the P_Firebase bit is set, but still
 * write Logcat and report. logFabricEvent writes Logcat and reports using the singleton's context;
 * logLocalEvent writes Logcat only. Firebase failures are caught and printed, so the report step
 * still runs.
 */
package com.alsarix.statisticslib;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.Map;

public class EventLogUtil {
    /**
     * Held weakly so the singleton does not keep the Context alive; once the referent is
     * collected, getContext returns null.
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Each flag is a distinct single bit, so flags combine with | and are tested independently
     * with &; for example P_Firebase | P_Facebook = 16 | 4096 = 4112.
     */
    public static final int P_Fabric = 1;
    public static final int P_Firebase = 16;
    public static final int P_Facebook = 1 << 12;
    public static final int P_Flurry = 1 << 8;
    public static final int P_Appsflyer = 1 << 16;

    private static final String TAG = "EventLogUtil";

    private static EventLogUtil instance;

    /**
     * Only the first call's context is kept; the context passed on any later call is ignored.
     * Statistics.init calls this with the application context.
     */
    public static EventLogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogUtil(context);
        }
        return instance;
    }

    private EventLogUtil(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Returns null once the weakly held context has been collected.
     */
    public Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    /**
     * A null Bundle sends the event without parameters. Catching Throwable rather than Exception
     * means even an Error from Firebase does not stop the report call below.
     */
    public static void logEvent(Context context, String eventName) {
        Log.i(TAG, "" + eventName);
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(eventName, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventCheckReport.report(context, eventName);
    }

    public static void logEvent(Context context, String eventName, String key, String value) {
        Log.i(TAG, eventName + " key=" + key + " value=" + value);
        Bundle mBundle = new Bundle();
        mBundle.putString(key, value);
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(eventName, mBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventCheckReport.report(context, eventName);
    }

    /**
     * params must be non-null because keySet is read directly. The log line appends one block per
     * entry in map iteration order; for example "win" with {level=3} logs "win{key=level val=3}".
     */
    public static void logEvent(Context context, String eventName, Map<String, String> params) {
        String logString = "" + eventName;
        Bundle mBundle = new Bundle();
        for (String key : params.keySet()) {
            String value = params.get(key);
            mBundle.putString(key, value);
            logString += "{key=" + key + " val=" + value + "}";
        }
        Log.i(TAG, logString);
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(eventName, mBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventCheckReport.report(context, eventName);
    }

    /**
     * Delegates with the singleton's weakly held context, which is null if it has been collected.
     */
    public void logEvent(String eventName) {
        logEvent(getContext(), eventName);
    }

    public void logEvent(String eventName, String key, String value) {
        logEvent(getContext(), eventName, key, value);
    }

    public void logEvent(String eventName, Map<String, String> params) {
        logEvent(getContext(), eventName, params);
    }

    /**
     * Example: packType 4112 gives 4112 & 16 = 16, so Firebase is called; packType 4096 gives 0,
     * so Firebase is skipped, but the Logcat line and the report still happen.
     */
    public static void logEvent(Context context, int packType, String eventName) {
        Log.i(TAG, "" + eventName);

        if ((packType & P_Firebase) > 0) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent(eventName, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        EventCheckReport.report(context, eventName);
    }

    public static void logEvent(Context context, int packType, String eventName, String key, String value) {
        Log.i(TAG, eventName + " key=" + key + " value=" + value);

        if ((packType & P_Firebase) > 0) {
            Bundle mBundle = new Bundle();
            mBundle.putString(key, value);

            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent(eventName, mBundle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        EventCheckReport.report(context, eventName);
    }

    /**
     * The Bundle is built even when the Firebase bit is clear, because the same loop builds the
     * log string.
     */
    public static void logEvent(Context context, int packType, String eventName, Map<String, String> params) {
        String logString = "" + eventName;
        Bundle mBundle = new Bundle();
        for (String key : params.keySet()) {
            String value = params.get(key);
            mBundle.putString(key, value);
            logString += "{key=" + key + " val=" + value + "}";
        }
        Log.i(TAG, logString);

        if ((packType & P_Firebase) > 0) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent(eventName, mBundle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        EventCheckReport.report(context, eventName);
    }

    /**
     * No analytics SDK is called. The report gets the singleton's context, or null if getInstance
     * has not yet run.
     */
    public static void logFabricEvent(String eventName) {
        Log.i(TAG, "" + eventName);
        EventCheckReport.report((instance != null) ? instance.getContext() : null, eventName);
    }

    public static void logFabricEvent(String eventName, String key, String value) {
        Log.i(TAG, eventName + " key=" + key + " value=" + value);
        EventCheckReport.report((instance != null) ? instance.getContext() : null, eventName);
    }


    public static void logFabricEvent(String eventName, Map<String, String> params) {
        String logString = "" + eventName;
        for (String key : params.keySet()) {
            final String value = params.get(key);
            logString += "{key=" + key + " val=" + value + "}";
        }
        Log.i(TAG, logString);
        EventCheckReport.report((instance != null) ? instance.getContext() : null, eventName);
    }

    /**
     * Logcat only; unlike the other overloads, nothing reaches EventCheckReport.
     */
    public static void logLocalEvent(String eventName) {
        Log.i(TAG, "" + eventName);
    }

    public static void logLocalEvent(String eventName, String key, String value) {
        Log.i(TAG, eventName + " key=" + key + " value=" + value);
    }


    public static void logLocalEvent(String eventName, Map<String, String> params) {
        String logString = "" + eventName;
        for (String key : params.keySet()) {
            final String value = params.get(key);
            logString += "{key=" + key + " val=" + value + "}";
        }
        Log.i(TAG, logString);
    }

    /**
     * Written at error level under the same tag; no analytics SDK is involved.
     */
    public static void logException(String tr) {
        Log.e(TAG, tr);
    }

    public static void flurryLogPayment(
            final String productName,
            final String productId, final int quantity,
            final double price, final String currency,
            final String transactionId,
            final Map<String, String> params
    ) {

    }
}

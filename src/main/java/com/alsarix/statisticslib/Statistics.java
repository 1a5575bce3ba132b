package com.alsarix.statisticslib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

/**
 * Facade of the stats library. Initializes Firebase / FCM and records the FCM
 * token in the logs.
 */
public class Statistics {
    private static String flurryId;

    private static InitHelper initHelper;

    /**
     * Package-private accessor. It returns null until init has run.
     */
    static InitHelper getInitHelper() {
        return initHelper;
    }

    /**
     * Initializes Firebase and subscribes to the FCM topics.
     */
    public static void init(Context context, String flurryId, InitHelper initHelper) {
        Statistics.flurryId = flurryId;
        Statistics.initHelper = initHelper;
        // Creates the EventLogUtil singleton with this context, so logFabricEvent has a context to
        // report with. Only the first call's context is kept.
        EventLogUtil.getInstance(context);
        // A failure in Firebase setup or topic subscription is swallowed, so token logging is
        // still scheduled. For package "a.b" and language "en", the second topic is "a.b-in-en".
        try {
            // init Firebase.
            FirebaseApp.initializeApp(context);

            // subscribe to the topic associated with the package name.
            FirebaseMessaging.getInstance().subscribeToTopic(context.getPackageName());

            // subscribe the topic of the package name with an ISO Language code
            FirebaseMessaging.getInstance().subscribeToTopic(
                    context.getPackageName() + "-in-" + Locale.getDefault().getLanguage()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // will print out the Firebase token
        logToken(context);
    }

    /**
     * Polls every 5 seconds until the FCM token is available, then logs it.
     */
    private static void logToken(final Context context) {
        // put in the message queue. run 5 seconds later.
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                if (refreshedToken == null) {
                    logToken(context);
                } else {
                    // print out the FCM token
                    Log.i("firebase", "firebase-token: " + refreshedToken);
                }
            }
        }, 5000);
    }

    /**
     * The method MUST BE CALLED Activity.onResume  !!!
     */
    public static void onResume(Activity c) {
    }

    /**
     * The method MUST BE CALLED Activity.onCreate  !!!
     */
    public static void onCreate(Activity a) {

    }

    /**
     * The method MUST BE CALLED Activity.onStop  !!!
     */
    public static void onStop(Activity a) {

    }

    /**
     * The method MUST BE CALLED Activity.onStart  !!!
     */
    public static void onStart(Activity a) {

    }


    /**
     * The method MUST BE CALLED Activity.onPause  !!!
     */
    public static void onPause(Activity a) {

    }
}

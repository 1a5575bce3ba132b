/*
 * Sets up the process when it starts. attachBaseContext installs MultiDex; onCreate then stores
 * the static instance and initializes the statistics library. The InitHelper it passes in builds
 * notifications that open UnityPlayerActivity. onCreate finally logs an "Application Create" event
 * and asks NotificationUtil whether to post a notification.
 */
package com.fendedex.game.wordguess;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.sydatix.www.R;
import com.alsarix.statisticslib.InitHelper;
import com.alsarix.statisticslib.Statistics;
import com.fendedex.game.wordguess.notify.NotificationUtil;

public class GameApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static GameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Passes the application context, so the library's EventLogUtil singleton holds a context
        // that lives as long as the process.
        Statistics.init(getApplicationContext(), "YOUR_FLURRY_API_KEY", new InitHelper() {
            @Override
            public Notification.Builder getNotificationBuilder(String title, String content) {
                // A null or empty title falls back to the app_name string resource.
                String t = title;
                if (TextUtils.isEmpty(title)) {
                    t = getString(R.string.app_name);
                }
                Notification.Builder builder = new Notification.Builder(getApplicationContext());
                Intent resultIntent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int flag;
                // From API 23 FLAG_IMMUTABLE is added, as Android 12 requires a mutability flag on
                // PendingIntents. With request code 0 and FLAG_UPDATE_CURRENT, each new
                // notification updates the same PendingIntent rather than creating another.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flag = PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE;
                } else {
                    flag = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                PendingIntent mResultPendingIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, resultIntent, flag);
                // The same drawable serves as the small icon and, converted to a bitmap, as the
                // large icon. setAutoCancel removes the notification when it is tapped.
                builder.setSmallIcon(com.mellavik.go.wordseek.us.R.drawable.app_icon)
                        .setLargeIcon(((BitmapDrawable)getResources().getDrawable(com.mellavik.go.wordseek.us.R.drawable.app_icon)).getBitmap())
                        .setContentTitle(t)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(mResultPendingIntent)
                ;
                return builder;
            }
        });
        // Runs after Statistics.init, so the EventLogUtil singleton exists and the report gets the
        // application context rather than null.
        com.alsarix.statisticslib.EventLogUtil.logFabricEvent("Application Create");
        NotificationUtil.checkToSendNotification(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so classes from secondary dex files can be loaded before onCreate runs.
        MultiDex.install(this);
    }

    public static GameApplication getInstance() {
        return instance;
    }
}

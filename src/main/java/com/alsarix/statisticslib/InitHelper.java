package com.alsarix.statisticslib;

import android.app.Notification;

/** Handed to Statistics.init by the app: builds the notification shown for a push message. */
public interface InitHelper {
    Notification.Builder getNotificationBuilder(String title, String content);
}

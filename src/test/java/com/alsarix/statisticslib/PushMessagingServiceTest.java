/*
 * Checks that a delivered push message becomes the app's notification, with the right title, body
 * text, an existing channel and a tap intent aimed at the game's Unity player activity.
 */
package com.alsarix.statisticslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    @Test
    public void pushPostsTheAppsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // deliver must report success before the notification list is read. get(0) assumes that
        // exactly this call posted a notification.
        assertTrue(FirebaseMessaging.deliver(app, "", "Daily puzzle is ready"));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Word Guess", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Daily puzzle is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel the notification names must be registered with the manager, since Android 8
        // and later do not show a notification on an unknown channel.
        assertTrue(manager.getNotificationChannel(notification.getChannelId()) != null);
        assertEquals("com.fendedex.game.wordguess.UnityPlayerActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the local notification scheduler in NotificationUtil as the game calls it.
 * Tasks are saved to the notify_local.cache file, timed on the main looper, posted only while the
 * app is in the background, and logged as events. Each test starts from the fresh process that
 * NotifyTestSupport sets up, sends tasks through its send helper, advances time with idle, then
 * checks the posted notifications, the cache contents and the event counts.
 */
package com.fendedex.game.wordguess.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.fendedex.game.wordguess.GameApplication;
import com.fendedex.game.wordguess.UnityPlayerActivity;
import com.mellavik.go.wordseek.us.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = NotifyTestSupport.CLOCKED)
public class NotificationUtilTest extends NotifyTestSupport {

    @Test
    public void sendKeepsTaskAndPostsItInBackground() throws Exception {
        // The 14-argument form takes no type; its notification still comes out with the answer
        // layout and a tap intent of type normal.
        NotificationUtil.sendNotification(60_000, 3600, 1, "T1", "M1", "ticker 1", 1, 1, 1,
                "app_icon", "app_icon", 0, app.getPackageName(), "12");
        send(60_000, 3600, 2, "T2", "M2", "Answer");
        send(60_000, 3600, 3, "T3", "M3", "OnlineGift");
        send(60_000, 3600, 4, "T4", "M4", "plain");
        // Every send is saved and logged at once, before anything fires.
        assertEquals(4, new JSONArray(cache()).length());
        assertEquals(4, events("Notification Send"));
        background();
        // 66 s covers the 60 s delay with a margin.
        idle(66_000);

        assertEquals(4, notifications().size());
        // Answer type uses the answer layout for both the normal and expanded views and OnlineGift
        // uses the gift layout; a plain type gets the standard title, text, ticker and icons.
        assertEquals(R.layout.notification_layout_answer, notifications().getNotification(1).contentView.getLayoutId());
        assertEquals(R.layout.notification_layout_answer, notifications().getNotification(2).bigContentView.getLayoutId());
        assertEquals(R.layout.notification_layout_gift, notifications().getNotification(3).contentView.getLayoutId());
        Intent tap = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
        assertEquals(1, tap.getIntExtra("id", 0));
        assertEquals("normal", tap.getStringExtra("type"));
        Notification plain = notifications().getNotification(4);
        assertEquals("T4", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("M4", plain.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ticker 4", plain.tickerText);
        assertEquals(R.drawable.app_icon, plain.getSmallIcon().getResId());
        assertTrue(plain.getLargeIcon() != null);
        assertEquals(4, events("Notification Shown"));
        // Fired tasks are removed, leaving an empty array in the cache.
        assertEquals("[]", cache());
    }

    @Test
    public void foregroundDropsTheTask() throws Exception {
        send(60_000, 3600, 1, "T", "M", "Answer");
        // Without background() the activity stays resumed, so the due task is dropped instead of
        // posted, and it still leaves the cache.
        idle(66_000);
        assertEquals(0, notifications().size());
        assertEquals(1, events("Notification Not Send when app foreground"));
        assertEquals("[]", cache());
    }

    @Test
    public void sameTaskSentTwiceIsKeptOnce() throws Exception {
        // Three sends share id 1 but differ in text, yet only two entries are kept, so a repeated
        // id alone does not make a send a duplicate.
        send(60_000, 3600, 1, "T", "M", "Answer");
        send(60_000, 3600, 1, "t", "m", "Answer");
        send(60_000, 3600, 1, "T", "other", "Answer");
        assertEquals(2, new JSONArray(cache()).length());
    }

    @Test
    public void cancelledTasksNeverFire() throws Exception {
        send(60_000, 3600, 1, "T1", "M1", "Answer");
        send(60_000, 3600, 2, "T2", "M2", "Answer");
        // Cancelling before the delay ends stops task 1; task 2 still posts.
        NotificationUtil.cancelNotification(1);
        background();
        idle(66_000);
        assertEquals(1, notifications().size());
        assertTrue(notifications().getNotification(2) != null);

        send(60_000, 3600, 3, "T3", "M3", "Answer");
        // Cancelling all clears task 3 and the cache, while the already posted notification 2
        // stays, so the count remains 1.
        NotificationUtil.cancelAllNotification();
        idle(66_000);
        assertEquals(1, notifications().size());
        assertEquals("[]", cache());
    }

    @Test
    public void restartRestoresFutureAndDueTasksAndDropsExpired() throws Exception {
        // Trace after five minutes away: task 1, due at 10 min, still has 5 min to go; task 2, due
        // at 1 min with 3600 s of validity, is overdue but valid; task 3's 10 s of validity has
        // run out. The reload therefore keeps 2, idle(10_000) posts task 2, and idle(300_000)
        // posts task 1.
        send(600_000, 3600, 1, "future", "M", "Answer");
        send(60_000, 3600, 2, "due", "M", "Answer");
        send(60_000, 10, 3, "expired", "M", "Answer");
        background();
        killProcess();
        // The process is gone for five minutes; no in-memory timer survives.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        ((GameApplication) app).onCreate();
        assertEquals(2, new JSONArray(cache()).length());

        idle(10_000);
        assertEquals(1, notifications().size());
        assertTrue(notifications().getNotification(2) != null);
        idle(300_000);
        assertEquals(2, notifications().size());
        assertEquals("[]", cache());
    }

    @Test
    public void permissionIsAskedOnceAndDenialSendsNothing() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        send(60_000, 3600, 1, "T", "M", "Answer");
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // With the permission denied, sending asks the foreground activity for it once.
        assertEquals(123456, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // A second activity gets no request, and the denied sends never create the cache file.
        UnityPlayerActivity second = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        send(60_000, 3600, 2, "T", "M", "Answer");
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertFalse(app.getFileStreamPath("notify_local.cache").exists());

        // Enabled follows the app-op mode: true by default here, false once OP_POST_NOTIFICATION
        // is set to ignored.
        assertTrue(NotificationUtil.isNotificationEnabled(app));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(NotificationUtil.isNotificationEnabled(app));

        // Once the runtime request has been used, requestPermission opens the app's details page
        // in system settings instead.
        NotificationUtil.requestPermission(app);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}

/*
 * Base class that starts each notification test like a fresh process. Before each test it clears
 * the statics kept by NotificationUtil, SysAlertManager and DataUtil, grants the notification
 * permission, and sets up the main activity. Tests then use the helpers to send tasks, send the
 * activity to the background, advance the main looper, and read the notification manager, the
 * cache file and the logged events. killProcess is also called partway through a test to simulate
 * a restart, so it touches only statics.
 */
package com.fendedex.game.wordguess.notify;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendedex.game.wordguess.DataUtil;
import com.fendedex.game.wordguess.UnityPlayerActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** Starts each test as a fresh process would: the app's statics cleared, the main activity up. */
public abstract class NotifyTestSupport {
    /** Instrumented, so that System.currentTimeMillis there follows the host's clock. */
    static final String CLOCKED = "com.fendedex.game.wordguess.notify";
    protected Application app;
    protected ActivityController<UnityPlayerActivity> controller;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before the activity is built, so the new activity registers against empty state.
        killProcess();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Drops what the process kept in memory; the cache file stays, as on a restart. */
    protected static void killProcess() throws Exception {
        // Pending callbacks are removed before the field is nulled, so timers from earlier work
        // cannot fire later on the shared main looper.
        Field handler = NotificationUtil.class.getDeclaredField("handler");
        handler.setAccessible(true);
        if (handler.get(null) != null) {
            ((Handler) handler.get(null)).removeCallbacksAndMessages(null);
        }
        set(NotificationUtil.class, "handler", null);
        set(NotificationUtil.class, "notifyTasks", null);
        set(NotificationUtil.class, "activityCount", 0);
        set(SysAlertManager.class, "instance", null);
        set(DataUtil.class, "baseCache", null);
    }

    /**
     * Writes a static field by reflection, passing null as the instance; it throws if c has no
     * such field or the field is not static.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The 15-argument send as Unity calls it, with drawable names for the icons. */
    protected void send(long delayMs, int availableSec, int id, String title, String message, String type) {
        // The ticker is built from the id, so task 4 shows ticker 4, which the plain-notification
        // check relies on.
        NotificationUtil.sendNotification(delayMs, availableSec, id, title, message, "ticker " + id,
                1, 1, 1, "app_icon", "app_icon", 0, app.getPackageName(), "12", type);
    }

    protected void background() {
        // Pausing and stopping without destroying leaves the activity alive but out of the
        // foreground, which is the state in which due tasks are posted.
        controller.pause().stop();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    protected String cache() throws Exception {
        try (FileInputStream in = app.openFileInput("notify_local.cache")) {
            // Reads the whole file with the default charset, and throws if the file was never
            // written.
            return new String(in.readAllBytes());
        }
    }

    protected static long events(String message) {
        // Counts EventLogUtil log lines whose message is the event name followed directly by {, so
        // a longer event name that merely begins with this one is not counted.
        return ShadowLog.getLogsForTag("EventLogUtil").stream().filter(l -> l.msg.startsWith(message + "{")).count();
    }
}

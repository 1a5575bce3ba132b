/*
 * Robolectric tests for the system-alert overlay that fired notification tasks show while the app
 * is in the background. Each test enables alerts, schedules tasks with send(), moves the app to
 * the background and advances the clock. Fired alerts appear as children of a single
 * TYPE_APPLICATION_OVERLAY window. The tests check that alerts close on their own after a delay or
 * when tapped, that a tapped image reopens the main activity with the task's id and type, and that
 * the main activity asks for overlay permission.
 */
package com.fendedex.game.wordguess.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fendedex.game.wordguess.PlatformUtil;
import com.fendedex.game.wordguess.UnityPlayerActivity;
import com.mellavik.go.wordseek.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = NotifyTestSupport.CLOCKED)
public class SysAlertTest extends NotifyTestSupport {

    /** The overlay windows (the paused activity keeps its own window). */
    private List<View> windows() {
        // The paused activity's own window also sits in the window manager, so only overlay-typed
        // views are kept.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    /** Fires the given tasks in the background with alerts on; returns the alerts' container. */
    private ViewGroup fireWithAlerts(String... types) {
        NotificationUtil.setSysAlertEnable(true);
        assertTrue(NotificationUtil.isSysAlertEnable());
        for (int i = 0; i < types.length; i++) {
            // Ids start at 1, so the second type listed gets id 2, which the tap test expects back
            // from PlatformUtil.
            send(60_000, 3600, i + 1, "T", "M" + i, types[i]);
        }
        background();
        // Advances the clock past the 60_000 given to send(), so every scheduled task has fired
        // before the window count is checked.
        idle(65_000);
        assertEquals(1, windows().size());
        // All alerts share this one container window, so a test counts alerts by its children.
        return (ViewGroup) windows().get(0);
    }

    @Test
    public void alertShowsAndClosesAfterItsDelay() {
        ViewGroup container = fireWithAlerts("Answer", "plain");
        // Two tasks fired but only one child is expected, so the "plain" task adds no alert here.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewById(R.id.alert_image) != null);
        assertEquals(1, ShadowLog.getLogsForTag("EventLogUtil").stream()
                .filter(l -> l.msg.startsWith("System Alert Shown")).count());
        // No tap happens, so these six seconds alone must empty the container and remove the
        // overlay window.
        idle(6_000);
        assertEquals(0, container.getChildCount());
        assertEquals(0, windows().size());
    }

    @Test
    public void tapsCloseTheAlertAndImageOpensTheApp() {
        ViewGroup container = fireWithAlerts("Answer", "OnlineGift");
        assertEquals(2, container.getChildCount());
        container.getChildAt(0).findViewById(R.id.alert_close).performClick();
        // The close button on the first alert and the image on the second; both must dismiss for
        // the window to go.
        container.getChildAt(1).findViewById(R.id.alert_image).performClick();
        idle(1_000);
        assertEquals(0, windows().size());

        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationUtil.N_ACTION, tap.getAction());
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("sys_alert", false));
        // Handing the tap intent to the running activity is what records the clicked task, here id
        // 2 and type OnlineGift.
        controller.newIntent(tap);
        assertEquals(2, PlatformUtil.getClickNotificationId());
        assertEquals("OnlineGift", PlatformUtil.getClickNotificationType());
    }

    @Test
    public void mainActivityAsksForOverlayPermission() {
        NotificationUtil.setSysAlertEnable(true);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // Request code 10 lets the activity match the permission screen's result when it comes
        // back.
        assertEquals(10, ask.requestCode);

        // Overlay permission has to be granted before the result is delivered, so the logged
        // result reflects an allowed overlay.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(1, ShadowLog.getLogsForTag("EventLogUtil").stream()
                .filter(l -> l.msg.contains("Result") && l.msg.contains("允许--1")).count());
    }
}

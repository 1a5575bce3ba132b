/*
 * Checks app start-up under Robolectric: the manifest's application class is created and registers
 * itself, and the game activity stores a notification tap that the game reads once.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsarix.statisticslib.EventCheckReport;
import com.fendedex.game.wordguess.notify.NotificationUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsStatisticsAndMainActivity() {
        // Robolectric creates the application before the test runs, so its create event has
        // already been reported.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.getInstance());
        assertTrue(EventCheckReport.getReportedEvents().contains("Application Create"));
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Launching the activity makes it UnityPlayer's current activity.
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void notificationTapIsReadOnce() {
        Intent tap = new Intent(NotificationUtil.N_ACTION).putExtra("id", 7).putExtra("type", "Answer");
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, tap).setup();
        // Each getter clears its value on read, so the second reads give 0 and null.
        assertEquals(7, PlatformUtil.getClickNotificationId());
        assertEquals("Answer", PlatformUtil.getClickNotificationType());
        assertEquals(0, PlatformUtil.getClickNotificationId());
        assertNull(PlatformUtil.getClickNotificationType());

        // A new intent to the running activity replaces the stored tap.
        controller.newIntent(new Intent(NotificationUtil.N_ACTION).putExtra("id", 9).putExtra("type", "OnlineGift"));
        assertEquals(9, PlatformUtil.getClickNotificationId());
        assertEquals("OnlineGift", PlatformUtil.getClickNotificationType());

        // This intent carries an id too, yet reading gives 0, because only intents with the
        // notification action are recorded.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("id", 3));
        assertEquals(0, PlatformUtil.getClickNotificationId());
    }
}

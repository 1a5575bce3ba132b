/*
 * Checks which analytics services each game logging call reaches, by capturing the services'
 * printed log lines with Printed and searching that text. It also checks which event names reach
 * EventCheckReport's list. Printed sits in try-with-resources so it is closed even when an
 * assertion fails.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alsarix.statisticslib.EventCheckReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void packTypeChoosesTheServices() {
        try (Printed out = new Printed()) {
            // As the asserts show, pack type 4113 reaches Firebase and Facebook but not AppsFlyer,
            // while the overload without a pack type reaches all three.
            EventLogUtil.logEvent(context, 4113, "level_up", "level", "3");
            EventLogUtil.logEvent(context, "hint_used");
            String text = out.text();
            assertTrue(text.contains("[Firebase] logEvent level_up"));
            assertTrue(text.contains("[Facebook] logEvent level_up"));
            assertFalse(text.contains("[AppsFlyer] logEvent level_up"));
            assertTrue(text.contains("[Firebase] logEvent hint_used"));
            assertTrue(text.contains("[AppsFlyer] logEvent hint_used"));
            assertTrue(text.contains("[Facebook] logEvent hint_used"));
        }
        assertTrue(EventCheckReport.getReportedEvents().containsAll(List.of("level_up", "hint_used")));
    }

    @Test
    public void platformEventsAndPurchases() {
        try (Printed out = new Printed()) {
            // JSON params go to Firebase as a Bundle and to AppsFlyer as a map; this platform
            // value leaves Facebook out.
            EventLogUtil.logEventWithPlatform(context, "shop", "{\"coins\":5,\"tab\":\"gems\"}", 16 | 65536);
            // JSON that cannot be parsed drops the event for every service, so "broken" never
            // appears.
            EventLogUtil.logEventWithPlatform(context, "broken", "{coins", 0x11011);
            // A purchase becomes an af_purchase event for AppsFlyer and a Facebook purchase of
            // 4.99 USD.
            EventLogUtil.logPurchase(context, "Coins", "coins_100", 1, 4.99, "USD", "t1", "inapp", Collections.emptyMap());
            EventLogUtil.FBLogPurchase(context, "1.99", "EUR");
            // A price that is not a number logs nothing, so exactly two logPurchase lines appear
            // in total.
            EventLogUtil.FBLogPurchase(context, "free", "EUR");
            EventLogUtil.logException("unity crash");
            String text = out.text();
            assertTrue(text.contains("[Firebase] logEvent shop Bundle[{"));
            assertTrue(text.contains("[AppsFlyer] logEvent shop {"));
            assertFalse(text.contains("[Facebook] logEvent shop"));
            assertFalse(text.contains("broken"));
            assertTrue(text.contains("[AppsFlyer] logEvent af_purchase {"));
            assertTrue(text.contains("[Facebook] logPurchase 4.99 USD"));
            assertTrue(text.contains("[Facebook] logPurchase 1.99 EUR"));
            // split yields one more piece than there are matches, hence the minus one.
            assertEquals(2, text.split("logPurchase").length - 1);
        }
    }

    @Test
    public void libraryEventsReachTheirSinks() {
        try (Printed out = new Printed()) {
            // This is the library's own logger, not the game's class of the same name.
            com.alsarix.statisticslib.EventLogUtil.logEvent(context, "lib_event");
            com.alsarix.statisticslib.EventLogUtil.logFabricEvent("fabric_event");
            com.alsarix.statisticslib.EventLogUtil.logLocalEvent("local_event");
            String text = out.text();
            assertTrue(text.contains("[Firebase] logEvent lib_event"));
            // logFabricEvent prints nothing, yet its name is still reported below; logLocalEvent
            // neither prints nor reports.
            assertFalse(text.contains("fabric_event"));
            assertFalse(text.contains("local_event"));
        }
        List<String> reported = EventCheckReport.getReportedEvents();
        assertTrue(reported.containsAll(List.of("lib_event", "fabric_event")));
        assertFalse(reported.contains("local_event"));
    }
}

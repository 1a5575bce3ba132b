/*
 * Drives the ad library's debug screens under Robolectric. Each test sets up global state with
 * startWithAds or startApp, opens a screen fully, presses views by their visible label or id, then
 * reads back text, started intents and library state such as ADManager flags, the stored config
 * and the ad pool.
 */
package com.brinedor.adlib.test_tools;

import static com.fendedex.game.wordguess.ads.AdTestSupport.context;
import static com.fendedex.game.wordguess.ads.AdTestSupport.idle;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startApp;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startWithAds;
import static com.fendedex.game.wordguess.ads.AdTestSupport.storeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alsarix.statisticslib.EventCheckReport;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.R;
import com.brinedor.adlib.utils.CommUtil;
import com.fendedex.game.wordguess.ads.AdUtil;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdObjectPool;
import unnamed.BannerManager;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, resume and visible, so views are
        // attached and their listeners set.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * The view under root showing text, or null.
     */
    private static View find(View root, String text) {
        // contentEquals compares against whatever CharSequence is shown, so styled text still
        // matches the plain label.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order, returning the first match; for a view that is not a group
        // the loop ends at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity screen, int label) {
        // A missing label throws here. A view without a click listener makes performClick return
        // false and fails the assertion. idle then runs the work the click posted.
        assertTrue(find(screen.getWindow().getDecorView(), screen.getString(label)).performClick());
        idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String startedScreen(Activity screen) {
        // Takes the next started intent off Robolectric's queue, so each check after a click sees
        // only that click's screen.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenSetsTheModesAndOpensTheOtherScreens() {
        startWithAds();
        TestMainActivity main = open(TestMainActivity.class);

        // Each switch click flips its mode; both modes are expected to be on afterwards.
        main.findViewById(R.id.test_switch_debug).performClick();
        main.findViewById(R.id.test_switch_testmodel).performClick();
        assertTrue(ADManager.getInstance().isDebug());
        assertTrue(ADManager.getInstance().isTestMode());
        click(main, R.string.test_ads_list);
        assertEquals(TestADsListActivity.class.getName(), startedScreen(main));
        click(main, R.string.test_init_info);
        assertEquals(TestInitInfoActivity.class.getName(), startedScreen(main));
        click(main, R.string.test_config_content);
        assertEquals(TestConfigContentActivity.class.getName(), startedScreen(main));
        click(main, R.string.test_config_param);
        assertEquals(TestConfigParamActivity.class.getName(), startedScreen(main));
        // The close label finishes the main screen instead of starting another.
        click(main, R.string.test_close);
        assertTrue(main.isFinishing());
    }

    @Test
    public void initInfoShowsTheAdSwitchAndTheIntegratedPlatforms() {
        startWithAds();
        // With ads switched off, every ad-kind field below must show the same fixed label.
        ADManager.getInstance().setAdEnable(false);
        TestInitInfoActivity info = open(TestInitInfoActivity.class);

        for (int id : new int[]{R.id.test_ev_adkind_video, R.id.test_ev_adkind_inter, R.id.test_ev_adkind_banner,
                R.id.test_ev_adkind_native, R.id.test_ev_adkind_back}) {
            assertEquals("禁用", text(info, id));
        }
        // each platform with a manager has a row; the platforms without one get none
        TableLayout table = info.findViewById(R.id.test_table_platforms);
        // Every row must carry the same integration mark in column 1. The AdMob row is kept for
        // the cell check below, which throws if no such row exists.
        TableRow admob = null;
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            assertEquals("已集成", ((TextView) row.getChildAt(1)).getText().toString());
            if ("AdMob".contentEquals(((TextView) row.getChildAt(0)).getText())) {
                admob = row;
            }
        }
        // The cells are checked in column order: name, integration mark, availability mark and a
        // fixed fourth value.
        String[] cells = {"AdMob", "已集成", "可用", "12451000"};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(cells[i], ((TextView) admob.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void adsListOpensAnAdThatLoadsShowsAndLogsItsEvents() {
        startWithAds();
        TestADsListActivity list = open(TestADsListActivity.class);
        ExpandableListView groups = list.findViewById(R.id.test_ads_expandableListView);
        // Group positions follow the pool's location order, so the banner group's index is looked
        // up rather than fixed.
        int banner = AdObjectPool.getLocations().indexOf("banner");

        assertEquals(AdObjectPool.getLocations().size(), groups.getExpandableListAdapter().getGroupCount());
        View group = groups.getExpandableListAdapter().getGroupView(banner, false, null, groups);
        assertEquals("banner", ((TextView) group.findViewById(R.id.test_tv_location)).getText().toString());
        TextView ad = (TextView) groups.getExpandableListAdapter().getChildView(banner, 0, true, null, groups);
        // The child text joins the index, platform and type with "--", then adds the id and
        // readiness on CRLF-separated lines; the ad is not ready before any load.
        assertEquals("1--AdMob--banner\r\nID: YOUR_ADMOB_BANNER_ID \r\nisReady: false", ad.getText().toString());

        groups.expandGroup(banner);
        // The flat position is computed after expanding, because a collapsed group's child has no
        // flat list position.
        groups.performItemClick(ad, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(banner, 0)), 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TestADsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen receives its ad through a static field, not through the intent, and it
        // must be the pool's first ad for that location.
        assertSame(AdObjectPool.getBannerAds("banner").get(0), TestADsDetailActivity.currentAd);

        // Built from the captured intent, so the screen starts exactly as the list would start it.
        TestADsDetailActivity detail = Robolectric.buildActivity(TestADsDetailActivity.class, intent).setup().get();
        assertTrue(text(detail, R.id.test_tv_log).contains("ID: YOUR_ADMOB_BANNER_ID"));
        click(detail, R.string.test_load);
        // A load appends the result line followed by the cache-state line, which must read true.
        assertTrue(text(detail, R.id.test_tv_log).contains("加载成功\r\n缓存状态：true"));
        click(detail, R.string.test_show);
        assertTrue(BannerManager.getInstance().isShowing("banner"));
        // The shown banner is added as the second child of the content frame, after the screen's
        // own layout.
        AdView view = (AdView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(1);
        view.performClick();
        idle();
        // The display line and the click line must be the log's last two, in that order.
        assertTrue(text(detail, R.id.test_tv_log).endsWith("广告展示\r\n广告点击"));
    }

    @Test
    public void configContentShowsTheStoredConfigIndentedOrElseTheLocalOne() {
        startApp();
        // The second entry carries a key other than "value", so the screen must print the stored
        // JSON as given rather than only the fields it knows.
        storeConfig(78, "[{\"key\":\"sys_app_back_location\",\"value\":\"back\"},{\"key\":\"sys_x\",\"v\":[]}]");
        AdUtil.initAdLib();
        idle();

        // Expected output indents with tabs, puts a space after each colon and keeps an empty
        // array as [].
        assertEquals("[\n\t{\n\t\t\"key\": \"sys_app_back_location\",\n\t\t\"value\": \"back\"\n\t},\n"
                        + "\t{\n\t\t\"key\": \"sys_x\",\n\t\t\"v\": []\n\t}\n]",
                text(open(TestConfigContentActivity.class), R.id.test_text_config_json));
        // With no stored config data, the screen shows the bundled asset config.json exactly as
        // read.
        AdConfig.getInstance(context()).setConfigData(null);
        assertEquals(CommUtil.readAssetsFile(context().getAssets(), "config.json"),
                text(open(TestConfigContentActivity.class), R.id.test_text_config_json));
    }

    private static int reported(String event) {
        // Counts occurrences rather than checking presence, so an earlier report of the same event
        // cannot hide a missing new one.
        List<String> events = EventCheckReport.getReportedEvents();
        return Collections.frequency(events, event);
    }

    @Test
    public void configParamsShowSaveResetAndPost() {
        startWithAds();
        TestConfigParamActivity params = open(TestConfigParamActivity.class);
        String country = text(params, R.id.test_ev_param_country);

        assertEquals(context().getPackageName(), text(params, R.id.test_ev_param_appid));
        assertEquals("2.7.8", text(params, R.id.test_ev_param_appver));
        // The group id is shown as its decimal text.
        assertEquals("" + AdConfig.getInstance(context()).getGroupId(), text(params, R.id.test_ev_param_groupid));
        ((TextView) params.findViewById(R.id.test_ev_param_country)).setText("XX");
        // Save writes the edited params into the config JSON and closes the screen.
        click(params, R.string.test_save);
        assertTrue(params.isFinishing());
        assertTrue(AdConfig.getInstance(context()).getConfigJson().contains("\"country\":\"XX\""));

        params = open(TestConfigParamActivity.class);
        // A reopened screen reads the saved country back.
        assertEquals("XX", text(params, R.id.test_ev_param_country));
        // the request logs the group right after it is posted
        int posts = reported("user group distribute rate");
        click(params, R.string.test_post);
        assertEquals(posts + 1, reported("user group distribute rate"));
        click(params, R.string.test_reset);
        // Reset clears the stored config JSON to an empty string, so a new screen shows the
        // original country again.
        assertEquals("", AdConfig.getInstance(context()).getConfigJson());
        assertEquals(country, text(open(TestConfigParamActivity.class), R.id.test_ev_param_country));
        // The original country must differ from "XX"; otherwise the reset check above would pass
        // without proving anything.
        assertFalse(country.equals("XX"));
    }
}

/*
 * Tests how the ad library reads a stored JSON config: which keys take effect, which bad entries
 * are dropped, and how per-location gates decide each interstitial show. Each test resets the
 * library's singletons through startApp, stores a config with a version, inits through
 * AdUtil.initAdLib and runs the main looper. Show results are gathered in call order into results,
 * and Unity messages are awaited through AdTestSupport. A stored version above the bundled 77 is
 * kept, while a lower one is replaced by assets/config.json.
 */
package com.fendedex.game.wordguess.ads;

import static com.fendedex.game.wordguess.ads.AdTestSupport.awaitUnity;
import static com.fendedex.game.wordguess.ads.AdTestSupport.context;
import static com.fendedex.game.wordguess.ads.AdTestSupport.idle;
import static com.fendedex.game.wordguess.ads.AdTestSupport.json;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startApp;
import static com.fendedex.game.wordguess.ads.AdTestSupport.storeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.admob.AdMobInterstitialAdActivity;
import com.brinedor.adlib.utils.CommUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdObjectPool;
import unnamed.PlatformFactory;

@RunWith(RobolectricTestRunner.class)
public class AdConfigRulesTest {
    /**
     * Each interstitial location is gated by exactly one sys key, so a refusal can be laid to that
     * key alone. "none" has an empty unit id and "natint" uses the native interstitial kind. Tests
     * store this at version 78 so that it beats the bundled 77.
     */
    private static final String GATES = """
            [
             {"key":"ad","platform":"admob","ad_kind":"interstitial","platform_ad_kind":"interstitial","location":"p0","value":"ID_P0","pre_load":true},
             {"key":"ad","platform":"admob","ad_kind":"interstitial","platform_ad_kind":"interstitial","location":"cnt","value":"ID_CNT","pre_load":true},
             {"key":"ad","platform":"admob","ad_kind":"interstitial","platform_ad_kind":"interstitial","location":"ivl","value":"ID_IVL","pre_load":true},
             {"key":"ad","platform":"admob","ad_kind":"interstitial","platform_ad_kind":"interstitial","location":"dly","value":"ID_DLY","pre_load":true},
             {"key":"ad","platform":"admob","ad_kind":"interstitial","platform_ad_kind":"interstitial","location":"none","value":"","pre_load":true},
             {"key":"ad","platform":"admob","ad_kind":"interstitial","platform_ad_kind":"interstitial_native_ad","location":"natint","value":"ID_NATINT","pre_load":true},
             {"key":"sys_location_probability","location":"p0","probability":0},
             {"key":"sys_location_interval_count","location":"cnt","value":"2"},
             {"key":"sys_location_interval_time","location":"ivl","value":"60000"},
             {"key":"sys_location_delay","location":"dly","delay":500}
            ]""";

    /**
     * Collects every showInterstitial outcome in the order the listener is called, so a test can
     * compare the whole sequence, such as true, false, false, true.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final BooleanResultListener result = new BooleanResultListener() {
        @Override
        public void onResult(boolean success) {
            results.add(success);
        }
    };

    /**
     * The order matters: startApp clears the singletons before anything reads config, storeConfig
     * must come before initAdLib so init sees the stored JSON, and idle lets the posted init and
     * preload work run.
     */
    private static Activity startWith(int version, String config) {
        Activity activity = startApp().get();
        storeConfig(version, config);
        AdUtil.initAdLib();
        idle();
        return activity;
    }

    /**
     * Loads the location's ad again and asks for an interstitial there.
     */
    private void show(String location) {
        // The reload means a false result points to the location's gate, not to an ad already used
        // by an earlier show.
        ADManager.getInstance().loadAd(location);
        idle();
        ADManager.getInstance().showInterstitial(location, result);
        idle();
    }

    @Test
    public void everySysKeyTakesEffectAndBadEntriesAreSkipped() {
        // Version 80 beats the bundled 77, so this list is used. It mixes one entry with an
        // unknown ad_kind, one sys_ads_interval_time with an unknown ad_kind, and one non-numeric
        // interval among valid entries.
        startWith(80, """
                [
                 {"key":"ad","platform":"admob","ad_kind":"nonsense","platform_ad_kind":"interstitial","location":"bad","value":"X"},
                 {"key":"sys_ads_interval_time","ad_kind":"nonsense","value":"5"},
                 {"key":"sys_location_interval_time","location":"home","value":"soon"},
                 {"key":"ad","platform":"admob","ad_kind":"interstitial","platform_ad_kind":"interstitial","location":"home","value":"ID_HOME"},
                 {"key":"sys_location_probability","location":"home","probability":0.5},
                 {"key":"sys_location_delay","location":"home","delay":200},
                 {"key":"sys_location_interval_count","location":"home","value":"2"},
                 {"key":"sys_interstitial_interval_time","value":"45000"},
                 {"key":"sys_ads_interval_time","ad_kind":"app_back","value":"1000"},
                 {"key":"sys_interstitial_max_of_day","value":"7"},
                 {"key":"sys_ads_show_max_of_day","ad_kind":"banner","value":"9"},
                 {"key":"sys_serial_max_wait_time","location":"home","serial_group":"g","value":"4000"},
                 {"key":"SYS_APP_BACK_LOCATION","value":"resume"},
                 {"key":"sys_app_back_loading_wait_seconds","value":"6"},
                 {"key":"sys_enable_cache_low_ad","value":"true"},
                 {"key":"sys_external_policy_enable","value":"true"},
                 {"key":"sys_baidu_config_json","value":"{}"}
                ]""");
        AdConfig config = AdConfig.getInstance(context());

        assertEquals(80, config.getConfigVersion());
        // The ad entry with ad_kind "nonsense" is skipped, so "bad" has no ad at all.
        assertTrue(AdObjectPool.getAds("bad").isEmpty());
        assertEquals(1, AdObjectPool.getInterstitialAds("home").size());
        // The fractional probability is kept as 0.5 and not rounded to 0 or 1.
        assertEquals(0.5f, config.getShowProbability("home"), 0);
        assertEquals(200, config.getShowDelay("home"));
        // "soon" is not a number, so home's interval time stays 0 instead of failing the whole
        // config.
        assertEquals(0, config.getIntervalTime("home"));
        assertEquals(2, config.getIntervalCount("home"));
        assertEquals(45000, config.getAllLocationIntervalTime());
        // Only the app_back entry counts here; the one with the unknown ad_kind does not stop it.
        assertEquals(1000, config.getAdKindIntervalTime(AdKind.app_back));
        assertEquals(7, config.getMaxShowTimes(AdKind.interstitial));
        assertEquals(9, config.getMaxShowTimes(AdKind.banner));
        // The serial wait is looked up by both location and serial group.
        assertEquals(4000, config.getSerialMaxWaitTime("home", "g"));
        // The key was written in upper case and is still read.
        assertEquals("resume", config.getAppBackLocation());
        assertEquals(6, config.getAppBackLoadingWaitSeconds());
    }

    @Test
    public void anOlderStoredConfigIsReplacedByTheLocalOne() {
        // Version 5 is below the bundled 77, so the stored empty list is dropped and the asset
        // config, which defines a reward video ad, is used instead.
        startWith(5, "[]");
        AdConfig config = AdConfig.getInstance(context());

        assertEquals(77, config.getConfigVersion());
        assertEquals(CommUtil.readAssetsFile(context().getAssets(), "config.json"), config.getConfigData());
        assertEquals(1, AdObjectPool.getVideoAds("reward").size());
    }

    @Test
    public void probabilityZeroRefusesALoadedInterstitial() {
        startWith(78, GATES);
        // The ad is preloaded and ready, so the refusal below comes only from probability 0.
        assertTrue(ADManager.getInstance().isReady("p0"));
        show("p0");
        assertEquals(Arrays.asList(false), results);
    }

    @Test
    public void intervalCountRefusesTwoCallsAfterEachShow() {
        startWith(78, GATES);
        // With an interval count of 2, the first call shows, the next two are refused, and the
        // fourth shows again: true, false, false, true.
        for (int i = 0; i < 4; i++) {
            show("cnt");
        }
        assertEquals(Arrays.asList(true, false, false, true), results);
    }

    @Test
    public void locationIntervalTimeRefusesAShowWithinIt() {
        startWith(78, GATES);
        // The second show comes well within the 60000 ms interval, so it is refused.
        show("ivl");
        show("ivl");
        assertEquals(Arrays.asList(true, false), results);
    }

    @Test
    public void locationDelayPostponesTheShow() {
        startWith(78, GATES);
        // Plain idling runs only work that is due now; the 500 ms delay keeps the result back
        // until idleFor moves the main looper's clock on by that much.
        ADManager.getInstance().showInterstitial("dly", result);
        idle();
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void aNativeInterstitialOpensItsActivityThatReportsShownAndClosed() {
        // A native interstitial is shown by starting AdMobInterstitialAdActivity. Building and
        // then destroying that activity reports shown and then closed to Unity, and the listener
        // gets true.
        Activity activity = startWith(78, GATES);
        ADManager.getInstance().showInterstitial("natint", result);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdMobInterstitialAdActivity.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildActivity(AdMobInterstitialAdActivity.class, intent).setup().destroy();
        awaitUnity("onInterstitialAdShown", json("location", "natint"));
        awaitUnity("onInterstitialAdClosed", json("location", "natint"));
        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void anEmptyUnitIdFailsTheLoadToUnity() {
        startWith(78, GATES);
        // No loadAd call is needed: pre_load makes init try the empty unit id, and the failure
        // reaches Unity with code 1.
        awaitUnity("onInterstitialAdLoadFailed", json("location", "none"), json("error_code", "1"),
                json("error_description", "INVALID_REQUEST"));
        assertFalse(ADManager.getInstance().isReady("none"));
    }

    @Test
    public void aSwitchedOffPlatformMakesNoAds() {
        startApp();
        // Bundled config only, as nothing is stored; with the first flag false, the checks below
        // find AdMob switched off and no ads built.
        AdUtil.initAdLibByKind(false, true, true, true);
        idle();

        assertTrue(AdObjectPool.getAds("interstitial").isEmpty());
        assertFalse(ADManager.getInstance().isReady("reward"));
        assertFalse(PlatformFactory.create(AdPlatform.admob).isEnable());
    }
}

/*
 * Robolectric tests that show interstitial, rewarded video and banner ads of several networks
 * configured in the app's assets config through AdUtil and ADManager, checking the Unity events
 * each produces. startWithNetworks starts the game activity, passes the SDK key in through
 * applyInitData before the library is initialised, then idles so set-up work completes. play
 * advances the main looper's clock by a second so a shown ad reaches its close before the next one
 * is shown. The other tests check that ads needing the main activity are created only once it
 * exists, and that lifecycle calls and the back press reach the SDKs.
 */
package com.fendedex.game.wordguess.ads;

import static com.fendedex.game.wordguess.ads.AdTestSupport.awaitUnity;
import static com.fendedex.game.wordguess.ads.AdTestSupport.context;
import static com.fendedex.game.wordguess.ads.AdTestSupport.idle;
import static com.fendedex.game.wordguess.ads.AdTestSupport.json;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.adlib.ADManager;
import com.fendedex.game.wordguess.Printed;
import com.fendedex.game.wordguess.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.AdConfig;
import unnamed.AdObjectPool;

/**
 * IronSource (mediation and demand-only), AdColony, Heyzap and Tapjoy ads from assets/config.json.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAdsTest {
    /**
     * Each network's name in the events and the prefix of its config locations.
     */
    private static final String[][] NETWORKS = {{"IronSource", "is"}, {"IronSourceDemand", "isd"},
            {"AdColony", "adcolony"}, {"Heyzap", "heyzap"}, {"Tapjoy", "tapjoy"}};

    /**
     * Tapjoy's SDK key comes with the server's init_data; the app's init options have none.
     */
    private static void giveTapjoyKey() throws Exception {
        AdConfig.getInstance(context()).applyInitData(new JSONObject("{\"tapjoy\":{\"tapjoy_sdk_key\":\"KEY\"}}"));
    }

    private static ActivityController<UnityPlayerActivity> startWithNetworks() throws Exception {
        ActivityController<UnityPlayerActivity> app = startApp();
        giveTapjoyKey();
        AdUtil.initAdLib();
        // Idling lets network set-up posted during init finish before the test loads anything.
        idle();
        return app;
    }

    /**
     * Runs a shown ad to its end (the stand-ins close it after 1 s).
     */
    private static void play() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eachNetworkShowsInterstitialRewardedVideoAndBannerThroughAdUtil() throws Exception {
        startWithNetworks();
        ADManager.getInstance().setInterstitialInervalTime(0);

        // For every network, both ads are loaded first; the interstitial is then shown and closed
        // before the rewarded video, so one ad is on screen at a time.
        for (String[] network : NETWORKS) {
            String platform = json("platform", network[0]);
            ADManager.getInstance().loadAd(network[1] + "_interstitial");
            ADManager.getInstance().loadAd(network[1] + "_reward");
            idle();
            AdUtil.showInterstitial(network[1] + "_interstitial");
            play();
            awaitUnity("onInterstitialAdShown", platform, json("location", network[1] + "_interstitial"));
            awaitUnity("onInterstitialAdClosed", platform);
            AdUtil.showRewardVideo(network[1] + "_reward");
            play();
            awaitUnity("onRewardedVideoAdRewarded", platform, json("location", network[1] + "_reward"));
            awaitUnity("onRewardedVideoAdClosed", platform);
        }
        // Only these two networks are given banner locations here; each location is the event
        // platform name lower-cased plus _banner.
        for (String network : new String[]{"AdColony", "Heyzap"}) {
            AdUtil.showBanner(network.toLowerCase() + "_banner");
            idle();
            awaitUnity("onBannerAdShown", json("platform", network), json("location", network.toLowerCase() + "_banner"));
        }
    }

    @Test
    public void networksThatNeedAnActivityOrConnectionMakeTheirAdsAfterTheMainActivityIsCreated() throws Exception {
        // The library starts while no main activity is there.
        startApp().pause().stop().destroy();
        giveTapjoyKey();
        AdUtil.initAdLib();
        idle();
        // With the main activity destroyed before init, none of these five locations has an ad
        // object yet.
        String[] waiting = {"is_interstitial", "isd_interstitial", "adcolony_interstitial", "heyzap_interstitial", "tapjoy_interstitial"};
        for (String location : waiting) {
            assertTrue(location, AdObjectPool.getAds(location).isEmpty());
        }

        // Creating the activity, without starting or resuming it, is enough for four networks to
        // build their ads at once; tapjoy_interstitial appears only after queued main-thread work
        // runs on idle.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        for (String location : new String[]{"is_interstitial", "isd_interstitial", "adcolony_interstitial", "heyzap_interstitial"}) {
            assertEquals(location, 1, AdObjectPool.getAds(location).size());
        }
        assertTrue(AdObjectPool.getAds("tapjoy_interstitial").isEmpty());
        idle();
        assertEquals(1, AdObjectPool.getAds("tapjoy_interstitial").size());
    }

    @Test
    public void lifecycleReachesTheSdksAndHeyzapTakesTheBackPressWhileItsAdShows() throws Exception {
        ActivityController<UnityPlayerActivity> app = startWithNetworks();
        String printed;
        // Printed captures output only inside the try block, so the checks cannot match lines
        // printed during init.
        try (Printed out = new Printed()) {
            app.pause().stop().start().resume();
            printed = out.text();
        }
        for (String call : new String[]{"[IronSource] onPause", "[Tapjoy] onActivityStop", "[Tapjoy] onActivityStart",
                "[IronSource] onResume"}) {
            // Each forwarded call must also name the activity it was given.
            assertTrue(call, printed.contains(call + " UnityPlayerActivity"));
        }

        ADManager.getInstance().loadAd("heyzap_interstitial");
        idle();
        AdUtil.showInterstitial("heyzap_interstitial");
        idle();
        app.get().onBackPressed();
        idle();
        // Closed by the back press, before its second on screen is over.
        awaitUnity("onInterstitialAdClosed", json("platform", "Heyzap"));
        // With the ad closed, ADManager no longer handles the back press and returns false.
        assertFalse(ADManager.getInstance().onBackPressed(app.get()));
    }
}

/*
 * Robolectric tests for fetching the online ad config from a local AdConfigServer. They cover the
 * request parameters, how a newer response updates the ad objects in AdObjectPool, which failures
 * leave the config in use untouched, and which events trigger a new request. serve starts a server
 * with port 0 and points the static ConfigUrls.AD_CONFIG at it; stopServer stops it and restores
 * the URL after each test, so no test inherits another's server or URL. Answers are posted to the
 * main thread, so await repeatedly idles the main looper and polls a condition. awaitRequests adds
 * a pause to catch surplus requests.
 */
package com.fendedex.game.wordguess.ads;

import static com.fendedex.game.wordguess.ads.AdTestSupport.awaitUnity;
import static com.fendedex.game.wordguess.ads.AdTestSupport.context;
import static com.fendedex.game.wordguess.ads.AdTestSupport.idle;
import static com.fendedex.game.wordguess.ads.AdTestSupport.printed;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.provider.Settings;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.server.AdConfigServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.AdConfig;
import unnamed.AdCore;
import unnamed.AdObjectPool;
import unnamed.ConfigUrls;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private static final File CONFIG = new File("stubs/adconfig/config.json");
    /**
     * Captured before any test changes the static, so stopServer can restore it; the first
     * startAndAwaitError call runs against this URL and expects a request error.
     */
    private final String noServer = ConfigUrls.AD_CONFIG;
    private AdConfigServer server;

    private void serve(File config) throws Exception {
        server = new AdConfigServer(0, config);
        ConfigUrls.AD_CONFIG = server.getConfigUrl();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        ConfigUrls.AD_CONFIG = noServer;
    }

    /**
     * Runs what is posted to the main thread (the answer comes that way) until done, up to 5 s.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The sleep sits in the loop's update step, so the first check happens at once and each
        // later one after 20 ms; once the 5000 ms deadline passes, control falls through to fail.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /**
     * Waits for the server's count-th request, then a while for any further one.
     */
    private void awaitRequests(int count) throws InterruptedException {
        await(() -> server.getRequests() >= count);
        // Pausing 300 ms gives a surplus request time to arrive, so the equality check catches one
        // request too many as well as too few.
        Thread.sleep(300);
        assertEquals(count, server.getRequests());
    }

    private static AdObject ad(String location) {
        // Returns the first pooled ad for the location, and throws if the pool for it is empty.
        return AdObjectPool.getAds(location).get(0);
    }

    @Test
    public void initAdLibRequestsTheConfigAndAppliesANewerOne() throws Exception {
        serve(CONFIG);
        startApp();
        AdUtil.initAdLib();
        // These are taken before the response arrives, so the identity checks afterwards show
        // which objects the update kept and which it rebuilt.
        AdObject reward = ad("reward");
        AdObject interstitial = ad("interstitial");
        AdObject appBack = ad("app_back");
        await(() -> printed().contains("AD Config Got"));

        AdConfig config = AdConfig.getInstance(context());
        Map<String, String> expected = new HashMap<>();
        expected.put("country", "US");
        expected.put("language", "en");
        expected.put("appver", "2.7.8");
        expected.put("appvcode", "128");
        expected.put("appid", "com.mellavik.go.wordseek.us");
        expected.put("os", "android");
        // Adding to an empty string makes a null ANDROID_ID compare as the text null.
        expected.put("deviceid", "" + Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
        expected.put("groupid", "" + config.getGroupId());
        expected.put("usertype", "");
        assertEquals(expected, server.getLastParams());

        awaitUnity("onRewardedVideoAdloaded");
        // The reward and interstitial objects survive in place, the interstitial with its priority
        // now 2, while app_back is replaced by a new object with another id.
        assertSame(reward, ad("reward"));
        assertTrue(reward.isValid());
        assertSame(interstitial, ad("interstitial"));
        assertEquals(2, interstitial.getPriority());
        assertNotSame(appBack, ad("app_back"));
        assertEquals("YOUR_ADMOB_APP_BACK_ID_2", ad("app_back").getId());
        assertEquals(1, AdObjectPool.getAds("app_back").size());
        assertEquals(1, AdObjectPool.getAds("DialogBanner").size());
        assertEquals(1, AdObjectPool.getAds("native").size());
        assertTrue(AdCore.getInstance().isTestMode());
        assertEquals("B", config.getGroupName());
        assertTrue(config.isMultiAdEnabled());
        JSONObject served = new JSONObject(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8"));
        // The served version and data are stored as given; comparing the toString of both parsed
        // arrays makes the check ignore the file's formatting.
        assertEquals(78, config.getConfigVersion());
        assertEquals(served.getJSONArray("data").toString(), new JSONArray(config.getConfigData()).toString());

        // The next start uses the stored config without waiting for the server.
        startApp();
        AdUtil.initAdLib();
        assertEquals("YOUR_ADMOB_APP_BACK_ID_2", ad("app_back").getId());
        // This start does not wait for the server, so the key in this connect line has to come
        // from the stored config.
        assertTrue(printed().contains("[Tapjoy] connect YOUR_TAPJOY_SDK_KEY"));
    }

    /**
     * Shared check for every failure: an error is logged and no success is logged. The version
     * stays 77, the DialogBanner pool is unchanged and test mode stays off, whereas the served
     * config gives 78 and test mode on.
     */
    private static void startAndAwaitError() throws InterruptedException {
        startApp();
        AdUtil.initAdLib();
        await(() -> printed().contains("AD Config Request Error"));
        // One more idle runs anything posted after the error line, so a late success would still
        // be caught.
        idle();
        assertFalse(printed().contains("AD Config Got"));
        assertEquals(77, AdConfig.getInstance(context()).getConfigVersion());
        assertEquals(1, AdObjectPool.getAds("DialogBanner").size());
        assertFalse(AdCore.getInstance().isTestMode());
    }

    @Test
    public void failedRequestsLogAnErrorAndKeepTheConfigInUse() throws Exception {
        // Four failures in turn: no server at the original URL, HTTP 500, a changed server key,
        // and a newer version 79 whose data array is empty.
        startAndAwaitError();

        serve(CONFIG);
        server.code = 500;
        startAndAwaitError();

        server.code = 200;
        server.key = "ANOTHER_KEY";
        startAndAwaitError();

        // The old server is stopped here because serve overwrites the field and stopServer stops
        // only the last server.
        server.stop();
        File empty = File.createTempFile("adconfig", ".json");
        empty.deleteOnExit();
        Files.write(empty.toPath(), "{\"version\": 79, \"data\": []}".getBytes("UTF-8"));
        serve(empty);
        startAndAwaitError();
    }

    @Test
    public void networkReturnAndUserTypeChangeRequestAgain() throws Exception {
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        // No active network at start; one request is still made and counted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        serve(CONFIG);
        startApp();
        AdUtil.initAdLib();
        awaitRequests(1);

        // The network comes back twice, but only the first return may cause a request, so the
        // count must stay at 2 after the second.
        for (int online = 2; online <= 3; online++) {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(online));
            }
            awaitRequests(2);
        }

        // A new user type forces a request that carries it. Asking again for the same type sends
        // nothing, and setUserType stores a type without any request, so the count stays 3.
        ADManager.getInstance().requestNewUserTypeConfig("paid");
        awaitRequests(3);
        assertEquals("paid", server.getLastParams().get("usertype"));
        ADManager.getInstance().requestNewUserTypeConfig("paid");
        ADManager.getInstance().setUserType("vip");
        awaitRequests(3);
        assertEquals("vip", AdConfig.getInstance(context()).getUserType());
    }
}

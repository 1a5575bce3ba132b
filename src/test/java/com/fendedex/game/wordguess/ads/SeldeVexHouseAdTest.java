/*
 * Robolectric test of a house interstitial served by a local SeldeVexAdServer: it loads, is shown
 * through AdUtil, is clicked and closed, then a reload fails once the server is gone. The server's
 * URL reaches the ad code through the seldevex.ad.url system property, which is set before the
 * library is initialised. stopServer stops the server and clears the property after the test. The
 * interstitial activity is built by hand from the recorded intent, and its children are told apart
 * by the widths of their bitmaps.
 */
package com.fendedex.game.wordguess.ads;

import static com.fendedex.game.wordguess.ads.AdTestSupport.awaitUnity;
import static com.fendedex.game.wordguess.ads.AdTestSupport.idle;
import static com.fendedex.game.wordguess.ads.AdTestSupport.json;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.adlib.ADManager;
import com.seldevex.ads.interstitial.FGInterstitialActivity;
import com.seldevex.server.SeldeVexAdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SeldeVexHouseAdTest {
    private SeldeVexAdServer server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("seldevex.ad.url");
    }

    private static int width(ViewGroup adView, int child) {
        // Throws ClassCastException unless the child is an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) adView.getChildAt(child)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void houseAdLoadsFromTheServerAndShowsThroughAdUtil() throws Exception {
        server = new SeldeVexAdServer(0, new File("stubs/seldevex/ads.json"));
        // Set before the library is initialised and before any load.
        System.setProperty("seldevex.ad.url", server.getConfigUrl());
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        AdUtil.initAdLib();
        idle();

        ADManager.getInstance().loadAd("house_ad");
        awaitUnity("onInterstitialAdloaded", json("platform", "SeldeVex"), json("location", "house_ad"),
                json("id", "seldevex-demo"));
        AdUtil.showInterstitial("house_ad");
        awaitUnity("onShowInterstitialCallBack", json("callback_result", "true"), json("location", "house_ad"));
        awaitUnity("onInterstitialAdShown", json("platform", "SeldeVex"), json("location", "house_ad"));

        // The intent is recorded on the application's shadow, so the ad activity is started from
        // the application context.
        Intent started = shadowOf(app).getNextStartedActivity();
        FGInterstitialActivity activity = Robolectric.buildActivity(FGInterstitialActivity.class, started).setup().get();
        // FGInterstitialView: second image, main image, close mark
        ViewGroup adView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(6, width(adView, 1));   // main.png is 6x4, second.png 4x6
        assertEquals(4, width(adView, 0));

        // Clicking the main image starts an activity whose data is the ad's link.
        adView.getChildAt(1).performClick();
        assertEquals("https://www.example.com/puzzle", shadowOf(app).getNextStartedActivity().getDataString());
        // Clicking the third child, the close mark, ends the ad; the earlier click and the close
        // both reach Unity.
        adView.getChildAt(2).performClick();
        awaitUnity("onInterstitialAdClicked", json("platform", "SeldeVex"), json("location", "house_ad"));
        awaitUnity("onInterstitialAdClosed", json("platform", "SeldeVex"), json("location", "house_ad"));

        // the shown ad's data was dropped on closing, so the next load asks the (now stopped) server
        server.stop();
        ADManager.getInstance().loadAd("house_ad");
        awaitUnity("onInterstitialAdLoadFailed", json("location", "house_ad"), json("error_description", "NETWORK_ERROR"));
    }
}

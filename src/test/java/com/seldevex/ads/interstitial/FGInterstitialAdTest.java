/*
 * Tests FGInterstitialAd against a local SeldeVexAdServer stub that serves the ads in
 * stubs/seldevex/ads.json. Setup points the library at the stub through the seldevex.ad.url
 * property before SeldeVexADs.init. load() builds a fresh ad with a listener that queues each
 * callback as text, then waits for the first one. The tests cover load error codes, an ad whose
 * target app is installed, click and display limits, and a chunked HTTP response cut off midway,
 * read through HttpUtil.
 */
package com.seldevex.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.seldevex.ads.SeldeVexADs;
import com.seldevex.ads.comm.FGAdError;
import com.seldevex.ads.utils.HttpUtil;
import com.seldevex.server.SeldeVexAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FGInterstitialAdTest {
  /**
   * Callbacks may come from another thread; the blocking queue lets load() wait for them.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  private final InterstitialAdListener listener = new InterstitialAdListener() {
    @Override public void onInterstitialReady(FGInterstitialAd ad) { events.add("ready"); }
    @Override public void onInterstitialFailed(FGInterstitialAd ad, FGAdError error) { events.add("failed " + error); }
    @Override public void onInterstitialClicked(FGInterstitialAd ad) { events.add("clicked"); }
    @Override public void onInterstitialDismissed(FGInterstitialAd ad) { events.add("dismissed"); }
    @Override public void onInterstitialDisplayed(FGInterstitialAd ad) { events.add("displayed"); }
  };
  private Application app;
  private SeldeVexAdServer server;
  private FGInterstitialAd ad;

  @Before
  public void startServer() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = new SeldeVexAdServer(0, new File("stubs/seldevex/ads.json"));
    // Must be set before init and any load, since the library reads the server address from this
    // property.
    System.setProperty("seldevex.ad.url", server.getConfigUrl());
    SeldeVexADs.init(app);
  }

  @After
  public void stopServer() {
    server.stop();
    // Cleared so a later test class does not reach this server after it has stopped.
    System.clearProperty("seldevex.ad.url");
  }

  /** Loads a new ad as the platform's wrapper does; returns the listener's answer. */
  private String load(Context context, String unitId) throws InterruptedException {
    events.clear();
    ad = new FGInterstitialAd(context, unitId);
    ad.setAdListener(listener);
    ad.load();
    // Takes only the first callback; after 20 seconds without one it returns null and the
    // assertion fails.
    return events.poll(20, TimeUnit.SECONDS);
  }

  private FGInterstitialActivity startedActivity() {
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(FGInterstitialActivity.class.getName(), started.getComponent().getClassName());
    // show() only records the started intent, so the test builds the activity itself to drive its
    // clicks and back press.
    return Robolectric.buildActivity(FGInterstitialActivity.class, started).setup().get();
  }

  @Test
  public void loadFailuresReportTheirError() throws Exception {
    assertEquals("failed CODE_ERROR", load(null, "seldevex-demo"));
    assertEquals("failed INVALID_ID", load(app, null));
    assertEquals("failed SERVER_ERROR", load(app, "unknown-unit"));
    assertEquals("failed INVALID_IMAGE", load(app, "broken-image"));
    // With the server gone the connection fails, so the same unit that loads elsewhere now reports
    // NETWORK_ERROR.
    server.stop();
    assertEquals("failed NETWORK_ERROR", load(app, "seldevex-demo"));
  }

  @Test
  public void anAdForAnInstalledAppIsNotShown() throws Exception {
    PackageInfo target = new PackageInfo();
    // The test expects the demo unit's ad to target this package; once it is installed, show()
    // returns false and starts nothing.
    target.packageName = "com.example.puzzle";
    shadowOf(app.getPackageManager()).installPackage(target);

    assertEquals("ready", load(app, "seldevex-demo"));
    assertFalse(ad.show());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void theClickLimitStopsTheAd() throws Exception {
    assertEquals("ready", load(app, "click-once"));
    assertTrue(ad.show());
    FGInterstitialActivity activity = startedActivity();
    activity.onClickAd();
    activity.onBackPressed();
    // One recorded click uses up the click-once unit's limit, so a second show() is refused.
    assertFalse(ad.show());
  }

  @Test
  public void theDisplayLimitStopsTheAdAndItsLoads() throws Exception {
    assertEquals("ready", load(app, "show-twice"));
    assertTrue(ad.show());
    startedActivity().onBackPressed();
    assertTrue(ad.show());
    startedActivity().onBackPressed();
    assertFalse(ad.show());
    // The display count outlives the ad object: a brand-new load for the same unit fails with
    // LIMIT.
    assertEquals("failed LIMIT", load(app, "show-twice"));
  }

  @Test
  public void aResponseCutOffWhileItIsReadIsAFailure() throws Exception {
    try (ServerSocket cut = new ServerSocket(0)) {
      new Thread(() -> {
        try (Socket client = cut.accept()) {
          BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
          // Skips the request headers up to the blank line that ends them.
          while (!request.readLine().isEmpty()) { }
          client.getOutputStream().write(
              "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nc\r\n{\"code\":200,\r\n".getBytes());
        } catch (IOException ignored) {
          // the client has gone
        }
      }).start();
      List<String> answers = new ArrayList<>();
      HttpUtil.request("http://127.0.0.1:" + cut.getLocalPort() + "/ads", Collections.singletonMap("aid", "seldevex-demo"),
          "utf-8", new HttpUtil.RequestListener() {
            @Override public void onSuccess(int status, String body) { answers.add("success " + body); }
            @Override public void onFailure(int status, String msg) { answers.add("failure " + msg); }
          });
      // Asserted right after request() returns, so the listener must already have been called,
      // once, with a failure.
      assertEquals(Collections.singletonList("failure Premature EOF"), answers);
    }
  }
}

/*
 * Exercises AdUtil and ADManager end to end against the bundled assets config with AdMob. Each
 * test starts from a fresh library through startWithAds or startApp, triggers a load or show and
 * runs the main looper. It then waits for the matching "UnitySendMessage AdEvents" lines the
 * library prints. Callback results, shown and closed events and view attachment are checked for
 * interstitials, banners, reward video, app-back, startup, exit view and native ads, along with
 * ADManager's counters, queries and switches. awaitUnity counts every matching line since
 * startApp, so a count includes events from earlier steps in the same test.
 */
package com.fendedex.game.wordguess.ads;

import static com.fendedex.game.wordguess.ads.AdTestSupport.awaitUnity;
import static com.fendedex.game.wordguess.ads.AdTestSupport.idle;
import static com.fendedex.game.wordguess.ads.AdTestSupport.json;
import static com.fendedex.game.wordguess.ads.AdTestSupport.nativeHelper;
import static com.fendedex.game.wordguess.ads.AdTestSupport.nativeListener;
import static com.fendedex.game.wordguess.ads.AdTestSupport.printed;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startApp;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startWithAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.BannerDialog;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultExitView;
import com.fendedex.game.wordguess.UnityPlayerActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdObjectPool;
import unnamed.VideoAdItem;

@RunWith(RobolectricTestRunner.class)
public class AdUtilJobsTest {

    /**
     * Takes the view of the location's first banner item; the checks below rely on it being the
     * same view the library attached.
     */
    private static View bannerView(String location) {
        return AdObjectPool.getBannerAds(location).get(0).createView(null);
    }

    @Test
    public void initAdLibLoadsTheAssetsConfigWithAdMobAndPreloadsReward() {
        // After init the pool holds one ad per bundled location, and the reward video's preload is
        // reported to Unity with the unit id from the config.
        startWithAds();

        assertTrue(ADManager.getInstance().isInited());
        VideoAdItem reward = AdObjectPool.getVideoAds("reward").get(0);
        assertTrue(reward.getManager() instanceof AdMobPlatformManager);
        assertTrue(reward.isValid());
        assertEquals(1, AdObjectPool.getInterstitialAds("interstitial").size());
        assertEquals(1, AdObjectPool.getAppBackAds("app_back").size());
        assertEquals(1, AdObjectPool.getBannerAds("banner").size());
        awaitUnity("onRewardedVideoAdloaded", json("platform", "AdMob"), json("location", "reward"),
                json("id", "YOUR_ADMOB_REWARD_VIDEO_ID"));
        awaitUnity("onInterstitialAdloaded", json("location", "interstitial"));
    }

    @Test
    public void showInterstitialShowsThenTheAllLocationIntervalRefuses() {
        startWithAds();
        // A second init after startWithAds; the single shown event counted below shows that it
        // does not double the show.
        AdUtil.initAdLib();

        AdUtil.showInterstitial("interstitial");
        idle();
        awaitUnity("onShowInterstitialCallBack", json("callback_result", "true"), json("location", "interstitial"));
        awaitUnity("onInterstitialAdShown", json("location", "interstitial"));
        awaitUnity("onInterstitialAdClosed", json("location", "interstitial"));
        // Splitting on the event marker gives one more piece than there are events, so subtracting
        // 1 counts the shown events: exactly one.
        assertEquals(1, printed().split("AdEvents.onInterstitialAdShown ").length - 1);

        // Reloaded and shown again at once, the interstitial is refused by the interval that
        // applies across all locations, so the callback reports false.
        ADManager.getInstance().loadAd("interstitial");
        idle();
        AdUtil.showInterstitial("interstitial");
        idle();
        awaitUnity("onShowInterstitialCallBack", json("callback_result", "false"));
    }

    @Test
    public void showBannerLoadsFirstThenAttachesHidesAndRemoves() {
        UnityPlayerActivity activity = startWithAds();
        ViewGroup content = activity.findViewById(android.R.id.content);

        // No banner is loaded yet, so the callback reports false, but the banner is still loaded
        // and attached to the content view once ready.
        AdUtil.showBanner("banner");
        idle();
        awaitUnity("onShowBannerCallBack", json("callback_result", "false"), json("location", "banner"));
        View banner = bannerView("banner");
        assertSame(content, banner.getParent());
        awaitUnity("onBannerAdShown", json("location", "banner"));

        // Now the banner is loaded, so the same call reports true.
        AdUtil.showBanner("banner");
        idle();
        awaitUnity("onShowBannerCallBack", json("callback_result", "true"));

        // hideBanner only sets the banner to GONE and leaves it attached; removeBanner then
        // detaches it and reports it closed to Unity.
        ADManager.getInstance().hideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        ADManager.getInstance().removeBanner("banner");
        idle();
        assertNull(banner.getParent());
        awaitUnity("onBannerAdClosed", json("location", "banner"));
    }

    @Test
    public void bannerDialogShowsDialogBannerAboveItselfAndHidesIt() {
        UnityPlayerActivity activity = startWithAds();
        // DialogBanner is loaded before the dialog opens, so showing the dialog can put it up
        // visible at once; dismissing sets it back to GONE.
        ADManager.getInstance().loadAd("DialogBanner");
        idle();

        BannerDialog dialog = new BannerDialog(activity);
        dialog.show();
        idle();
        View banner = bannerView("DialogBanner");
        assertNotNull(banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());

        dialog.dismiss();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void showRewardVideoPlaysAndRewardsThenHasNoVideoLeft() {
        startWithAds();

        // A full play reports opened, then rewarded with amount 1 and name "reward", then closed.
        // The second call finds no video left and reports false.
        AdUtil.showRewardVideo("reward");
        idle();
        awaitUnity("onShowRewardVideoCallBack", json("callback_result", "true"), json("location", "reward"));
        awaitUnity("onRewardedVideoAdOpened", json("location", "reward"));
        awaitUnity("onRewardedVideoAdRewarded", json("location", "reward"), json("placement_reward_amount", "1"),
                json("placement_reward_name", "reward"));
        awaitUnity("onRewardedVideoAdClosed", json("location", "reward"));

        AdUtil.showRewardVideo("reward");
        idle();
        awaitUnity("onShowRewardVideoCallBack", json("callback_result", "false"));
    }

    @Test
    public void appBackAdShowsAfterScreenOffAndReturnThroughTheLoadingScreen() {
        ActivityController<UnityPlayerActivity> app = startApp();
        UnityPlayerActivity activity = app.get();
        // Home before the library is started: the return shows nothing
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        // The activity is paused and resumed only after the close-system-dialogs broadcast has
        // been handled.
        app.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AdUtil.initAdLib();
        idle();
        AdUtil.setGameLevel(50);

        // Pausing, sending screen off, then resuming counts as leaving and returning, which starts
        // AppBackLoadingActivity.
        app.pause();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        app.resume();
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppBackLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The loading activity finishes during its own setup, and the app_back interstitial is
        // then shown.
        assertTrue(Robolectric.buildActivity(AppBackLoadingActivity.class, loading).setup().get().isFinishing());
        idle();
        awaitUnity("onInterstitialAdShown", json("location", "app_back"));

        // With null, showAppBackAd still goes through the loading screen; the two calls after it
        // show directly.
        ADManager.getInstance().showAppBackAd(null);
        assertEquals(AppBackLoadingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ADManager.getInstance().showAppBackAdWithoutLoading("app_back");
        idle();
        ADManager.getInstance().showAppBackAdWithoutLoading("app_back");
        idle();
        // Two shown events in total includes the one already seen above, and no loading screen is
        // started by the direct calls.
        awaitUnity(2, "onInterstitialAdShown", json("location", "app_back"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startupAdShowsAtAppLaunch() {
        startWithAds();

        // The startup ad is reported as location "AppLaunch" with the unit id passed here.
        ADManager.getInstance().initStartupAD(AdPlatform.admob, "YOUR_ADMOB_STARTUP_ID", 1);
        idle();
        ADManager.getInstance().showStartupAD();
        awaitUnity("onInterstitialAdShown", json("location", "AppLaunch"), json("id", "YOUR_ADMOB_STARTUP_ID"));
    }

    @Test
    public void exitViewTogglesAndNativeAdsLoadShowAndReportClicksFromAdMob() {
        UnityPlayerActivity activity = startWithAds();
        ViewGroup content = activity.findViewById(android.R.id.content);

        // showExitView toggles: the first call adds a DefaultExitView as the content's last child,
        // and the second call removes it.
        ADManager.getInstance().showExitView(activity, null);
        idle();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof DefaultExitView);
        ADManager.getInstance().showExitView(activity, null);
        idle();
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof DefaultExitView);

        final List<Object> got = new ArrayList<>();
        // got is shared: index 0 gets the loaded proxy from the listener, and index 1 gets the
        // prepared view from the display helper.
        ADManager.getInstance().loadNativeAd("native", nativeListener(got));
        idle();
        assertEquals(AdPlatform.admob, ((NativeAdProxy) got.get(0)).getAdPlatform());

        ADManager.getInstance().showNativeAd("native", nativeHelper(activity, got));
        idle();
        assertTrue(got.get(1) instanceof BaseNativeAdView);
        awaitUnity(2, "onNativeAdShown", json("location", "native"));

        ((View) got.get(1)).performClick();
        awaitUnity("onNativeAdClicked", json("platform", "AdMob"), json("location", "native"));
    }

    @Test
    public void queriesAndSwitchesOfADManager() throws Exception {
        UnityPlayerActivity activity = startWithAds();
        ADManager ads = ADManager.getInstance();

        // Interstitials are preloaded by the bundled config; the banner is ready only after its
        // own loadAd.
        assertTrue(ads.isReady("interstitial"));
        assertFalse(ads.isReady("banner"));
        ads.loadAd("banner");
        idle();
        assertTrue(ads.isReady("banner"));
        assertTrue(ads.showBanner("banner"));
        bannerView("banner").performClick();
        // A single banner click counts both in the overall total and under its platform, kind and
        // location.
        assertEquals(1, ads.getAdClickCount());
        assertEquals(1, ads.getAdClickCount(AdPlatform.admob, com.brinedor.adlib.common.AdKind.banner, "banner"));
        // The expected height is 50 dp in pixels rounded to nearest; for example, at density 2.0
        // that is (int) 100.5, which is 100.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f),
                ADManager.getBannerHeightInPixels(activity));
        assertTrue(ads.isNewUser());
        assertEquals("unknown", ads.getAdGroupName());
        // The advertising id arrives off the main thread, so this polls for up to 100 × 20 ms, or
        // 2 s.
        for (int i = 0; i < 100 && ads.getAdvertiseId() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), ads.getAdvertiseId());

        // With no interval and a daily cap of 2, three load-and-show rounds give two true
        // callbacks and then one false.
        ads.setInterstitialInervalTime(0);
        ads.setInterstitialMaxShowTimes(2);
        for (int i = 0; i < 3; i++) {
            ads.loadAd("interstitial");
            idle();
            AdUtil.showInterstitial("interstitial");
            idle();
        }
        awaitUnity(2, "onShowInterstitialCallBack", json("callback_result", "true"));
        awaitUnity(1, "onShowInterstitialCallBack", json("callback_result", "false"));

        // Once ads and reward ads are switched off, the loaded reward video counts as not ready
        // and its show reports false.
        ads.setAdEnable(false);
        ads.setRewardAdEnable(false);
        assertFalse(ads.isReady("reward"));
        AdUtil.showRewardVideo("reward");
        idle();
        awaitUnity("onShowRewardVideoCallBack", json("callback_result", "false"));
    }
}

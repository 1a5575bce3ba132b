/*
 * Robolectric tests that drive the ad library's native ad path for one platform through ADManager
 * and AdUtil. They check what reaches the listener or helper and which events reach Unity. Each
 * test starts the game activity, either with ads through startWithAds or bare with a config
 * written by storeConfig, and calls idle so posted work runs. Results are then read from the got
 * list, where the AdTestSupport listener and helper record loaded proxies, shown views and error
 * strings in arrival order. lastChild finds the ad view most recently added to the activity's
 * content, so the banner and interstitial tests can click it and check its parent.
 */
package com.fendedex.game.wordguess.ads;

import static com.fendedex.game.wordguess.ads.AdTestSupport.awaitUnity;
import static com.fendedex.game.wordguess.ads.AdTestSupport.idle;
import static com.fendedex.game.wordguess.ads.AdTestSupport.json;
import static com.fendedex.game.wordguess.ads.AdTestSupport.nativeHelper;
import static com.fendedex.game.wordguess.ads.AdTestSupport.nativeListener;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startApp;
import static com.fendedex.game.wordguess.ads.AdTestSupport.startWithAds;
import static com.fendedex.game.wordguess.ads.AdTestSupport.storeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.altamob.AltamobInterstitialAdActivity;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.fendedex.game.wordguess.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FotoNativeAdTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time. Tests index
     * it by position: in the first test, entry 0 is the loaded proxy and entry 1 the shown view;
     * in the error test, both entries are error strings.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Returns the ad view that was added last to the activity's content frame, unwrapping one
     * container level if needed.
     */
    private static BaseNativeAdView lastChild(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // If the content's last child is not itself a BaseNativeAdView, the ad view is taken to be
        // that child's first child, as when a banner container wraps it; any other layout fails
        // the cast.
        return (BaseNativeAdView) (root instanceof BaseNativeAdView ? root : root.getChildAt(0));
    }

    @Test
    public void nativeAdLoadsToTheListenerAndShowsTitleAndImage() {
        UnityPlayerActivity activity = startWithAds();
        // The platform's init line must already be printed, which shows startWithAds started the
        // platform before any native load.
        assertTrue(AdTestSupport.printed().contains("[Foto] init YOUR_FOTO_APP_ID"));

        ADManager.getInstance().loadNativeAd("foto_native", nativeListener(got));
        idle();
        NativeAdProxy proxy = (NativeAdProxy) got.get(0);
        assertEquals(AdPlatform.fotoad, proxy.getAdPlatform());
        // The loaded proxy's title is expected to equal the app's label, and an image must be
        // present.
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(), proxy.getTitle());
        assertNotNull(proxy.getImage());

        ADManager.getInstance().showNativeAd("foto_native", nativeHelper(activity, got));
        idle();
        // The second callback is the built view; these checks depend on the title sitting in child
        // 0 and the image in child 2.
        BaseNativeAdView view = (BaseNativeAdView) got.get(1);
        assertEquals(proxy.getTitle(), ((TextView) view.getChildAt(0)).getText().toString());
        assertNotNull(((ImageView) view.getChildAt(2)).getDrawable());
        awaitUnity(2, "onNativeAdShown", json("platform", "Fotoad"), json("location", "foto_native"));

        // Clicking the whole view is enough to raise the click event for the location.
        view.performClick();
        awaitUnity("onNativeAdClicked", json("location", "foto_native"));
    }

    @Test
    public void nativeAdErrorsReachTheHelper() {
        startApp();
        // Location n has an id while location none has an empty value, so each show fails in a
        // different way.
        storeConfig(78, """
                [{"key":"ad","platform":"fotoad","ad_kind":"native_ad","platform_ad_kind":"native_ad","location":"n","value":"ID_N"},
                 {"key":"ad","platform":"fotoad","ad_kind":"native_ad","platform_ad_kind":"native_ad","location":"none","value":""}]""");
        AdUtil.initAdLib();
        idle();

        // A null context fails with code 2 before any id is looked at, and the real context on the
        // id-less location fails with code 1; got keeps them in call order.
        ADManager.getInstance().showNativeAd("n", nativeHelper(null, got));
        ADManager.getInstance().showNativeAd("none", nativeHelper(AdTestSupport.context(), got));
        idle();
        assertEquals("2 context is null", got.get(0));
        assertEquals("1 No placement id", got.get(1));
        // Only the id-less failure is expected to reach Unity as a load failure with code 1.
        awaitUnity("onNativeAdLoadFailed", json("location", "none"), json("error_code", "1"));
    }

    @Test
    public void bannerNativeServesShowBanner() {
        UnityPlayerActivity activity = startWithAds();

        AdUtil.showBanner("foto_banner");
        idle();
        // The immediate show callback carries false, yet the banner is still added after idle, as
        // the next checks require.
        awaitUnity("onShowBannerCallBack", json("callback_result", "false"), json("location", "foto_banner"));
        BaseNativeAdView banner = lastChild(activity);
        // With no banner class registered, the ad view sits directly in the content frame.
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        awaitUnity("onBannerAdShown", json("platform", "Fotoad"), json("location", "foto_banner"));

        banner.performClick();
        awaitUnity("onBannerAdClicked", json("location", "foto_banner"));
    }

    /**
     * Registered by the next test as the banner container for the platform; it adds nothing to the
     * base class, so only its type is checked.
     */
    public static class AppBannerView extends BaseNativeBannerView {
        public AppBannerView(Context context) {
            super(context);
        }
    }

    @Test
    public void bannerNativeShowsInTheRegisteredView() {
        UnityPlayerActivity activity = startWithAds();
        ADManager.getInstance().registerNativeBannerView(AdPlatform.fotoad, AppBannerView.class);

        AdUtil.showBanner("foto_banner");
        idle();
        awaitUnity("onBannerAdShown", json("location", "foto_banner"));
        // Once the class is registered, the ad view is wrapped in it, and lastChild reaches the
        // view through the wrapper's first child.
        assertTrue(lastChild(activity).getParent() instanceof AppBannerView);
    }

    @Test
    public void interstitialNativeShowsInAltamobActivityThatReportsDisplayedClickedClosed() {
        UnityPlayerActivity activity = startWithAds();

        AdUtil.showInterstitial("foto_interstitial");
        idle();
        // Unlike the banner, the interstitial show callback reports true.
        awaitUnity("onShowInterstitialCallBack", json("callback_result", "true"), json("location", "foto_interstitial"));
        // The ad opens a separate activity; Robolectric only records the intent, so the test
        // builds that activity itself from the same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AltamobInterstitialAdActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AltamobInterstitialAdActivity> ad = Robolectric.buildActivity(AltamobInterstitialAdActivity.class, intent).setup();
        awaitUnity("onInterstitialAdShown", json("platform", "Fotoad"), json("location", "foto_interstitial"));
        lastChild(ad.get()).performClick();
        awaitUnity("onInterstitialAdClicked", json("location", "foto_interstitial"));
        // Destroying the ad activity is what yields the closed event.
        ad.destroy();
        awaitUnity("onInterstitialAdClosed", json("location", "foto_interstitial"));
    }
}

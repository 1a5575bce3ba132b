/*
 * Events are built reflectively by class name, and a dynamic proxy stands in for the mediation
 * listener. Robolectric's main looper is advanced by hand, so posted and delayed callbacks fire
 * only when a test lets time pass. Each test therefore idles before it checks asynchronous calls.
 */
package com.brinedor.adlib.platforms.admob.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The custom events as AdMob's mediation runs them: created by class name, then a request with the
 * server parameter and a show, with the mediation listener's calls recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest {
    /**
     * A request whose only answer is the child-directed tag; the other tests pass null as the
     * request.
     */
    private static final MediationAdRequest CHILD_DIRECTED = () -> MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;

    private final List<String> calls = new ArrayList<>();
    /**
     * Records calls in order. A call without arguments is stored bare, as "onAdLoaded", and one
     * with arguments keeps only its first, as "onAdFailedToLoad 1".
     */
    private final CustomEventInterstitialListener listener = (CustomEventInterstitialListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{CustomEventInterstitialListener.class},
            (proxy, method, args) -> {
                calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                return null;
            });

    private static CustomEventInterstitial create(Class<?> type) throws Exception {
        // Loads the class by name as mediation does, so the event needs a no-argument constructor
        // reachable from here.
        return (CustomEventInterstitial) Class.forName(type.getName()).getDeclaredConstructor().newInstance();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within millis; idleFor(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertCalls(String... expected) {
        assertEquals(Arrays.asList(expected), calls);
    }

    @Test
    public void admobEventLoadsAndShowsTheAdUnit() throws Exception {
        CustomEventInterstitial event = create(AdmobCustomEvent.class);
        event.requestInterstitialAd(context(), listener, "ca-app-pub-1/2", CHILD_DIRECTED, new Bundle());
        // The load result is posted, so nothing is recorded until the looper runs.
        idleFor(0);
        assertCalls("onAdLoaded");

        event.showInterstitial();
        idleFor(0);
        assertCalls("onAdLoaded", "onAdOpened", "onAdClosed");
    }

    @Test
    public void admobEventReportsTheLoadError() throws Exception {
        // AdMob refuses an empty ad unit id (invalid request); no server parameter fails at once.
        create(AdmobCustomEvent.class).requestInterstitialAd(context(), listener, "", null, new Bundle());
        // Idling between the two requests keeps the records in request order: the first failure is
        // posted, while the second is reported during its own call.
        idleFor(0);
        create(AdmobCustomEvent.class).requestInterstitialAd(context(), listener, null, null, new Bundle());
        assertCalls("onAdFailedToLoad 1", "onAdFailedToLoad 0");
    }

    @Test
    public void applovinEventLoadsAfterItsCheckAndShows() throws Exception {
        CustomEventInterstitial event = create(ApplovinCustomEvent.class);
        event.requestInterstitialAd(context(), listener, "null", null, new Bundle());
        // One onAdLoaded comes right after the request; the second only arrives once the looper
        // has run for four seconds.
        idleFor(0);
        assertCalls("onAdLoaded");
        // The 4 s check reports the ready dialog again.
        idleFor(4000);
        assertCalls("onAdLoaded", "onAdLoaded");
        calls.clear();

        event.showInterstitial();
        idleFor(0);
        assertCalls("onAdOpened", "onAdClicked", "onAdLeftApplication");
        // Opened, clicked and left-application come at once; the close comes only after another
        // second passes.
        idleFor(1000);
        assertCalls("onAdOpened", "onAdClicked", "onAdLeftApplication", "onAdClosed");
    }

    @Test
    public void applovinErrorCodesMapToAdmobCodes() throws Exception {
        ApplovinCustomEvent event = (ApplovinCustomEvent) create(ApplovinCustomEvent.class);
        event.requestInterstitialAd(context(), listener, "p1", null, new Bundle());
        // An inner listener for the same placement feeds codes straight in, so no real load
        // failure is needed.
        ApplovinCustomEvent.AdListener appLovin = event.new AdListener("p1");
        for (int code : new int[]{-800, -103, -500, 204, -1, -400, 5}) {
            appLovin.failedToReceiveAd(code);
        }
        // In AdMob terms, 0 is internal error, 1 invalid request, 2 network error and 3 no fill.
        // Every code outside the mapped ones falls to 0, as -1, -400 and 5 show.
        assertCalls("onAdFailedToLoad 1", "onAdFailedToLoad 2", "onAdFailedToLoad 2", "onAdFailedToLoad 3",
                "onAdFailedToLoad 0", "onAdFailedToLoad 0", "onAdFailedToLoad 0");
    }
}

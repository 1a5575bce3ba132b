// Stand-in for AdMob's mediation, the side that runs custom events: under Robolectric it creates each
// custom-event class by name (as AdMob does for the custom events set up in its console), requests an
// interstitial with the class's server parameter, shows it once loaded, and prints the listener's calls.
// Arguments: class=serverParameter ...; without any, the setting mediation.events (the same, with a
// comma between them, as the start splits its options at spaces), else the ad library's two custom
// events.
package com.google.android.gms.ads.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    private static final String EVENTS = "mediation.events";
    private static final String DEFAULT_EVENTS =
            "com.brinedor.adlib.platforms.admob.custom.AdmobCustomEvent=ca-app-pub-3940256099942544/1033173712,"
                    + "com.brinedor.adlib.platforms.admob.custom.ApplovinCustomEvent=null";

    private boolean loaded;

    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader; the arguments go by a property,
        // which the caller may also set (-Dmediation.events=...).
        System.setProperty(EVENTS, args.length > 0 ? String.join(",", args) : System.getProperty(EVENTS, DEFAULT_EVENTS));
        Result result = new JUnitCore().run(MediationExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void mediate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String event : System.getProperty(EVENTS, DEFAULT_EVENTS).split(",")) {
            String[] parts = event.split("=", 2);
            String serverParameter = parts.length > 1 ? parts[1] : null;
            System.out.println("mediation: " + parts[0] + ", server parameter " + serverParameter);
            CustomEventInterstitial custom = (CustomEventInterstitial) Class.forName(parts[0])
                    .getDeclaredConstructor().newInstance();
            loaded = false;
            custom.requestInterstitialAd(context, listener(), serverParameter,
                    () -> MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, new Bundle());
            wait(5000);
            if (loaded) {
                System.out.println("mediation: showInterstitial");
                custom.showInterstitial();
                wait(2000);
            }
            custom.onDestroy();
        }
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private CustomEventInterstitialListener listener() {
        return new CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                System.out.println("listener: onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("listener: onAdFailedToLoad " + errorCode);
            }

            @Override
            public void onAdOpened() {
                System.out.println("listener: onAdOpened");
            }

            @Override
            public void onAdClicked() {
                System.out.println("listener: onAdClicked");
            }

            @Override
            public void onAdClosed() {
                System.out.println("listener: onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                System.out.println("listener: onAdLeftApplication");
            }
        };
    }
}

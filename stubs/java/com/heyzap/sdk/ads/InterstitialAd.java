// Stand-in for Heyzap's interstitial ads: fetch, isAvailable and display by ad tag.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {
    private static final Set<String> available = new HashSet<>();
    private static HeyzapAds.OnStatusListener statusListener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void fetch(String tag) {
        HeyzapAds.fetch(available, tag, statusListener);
    }

    public static boolean isAvailable(String tag) {
        return available.contains(tag);
    }

    public static void display(Activity activity, String tag) {
        // The activity is ignored here; Heyzap's SDK opens the ad over it.
        HeyzapAds.display(available, tag, statusListener, null);
    }
}

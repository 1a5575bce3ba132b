// Stand-in for Heyzap's incentivized (rewarded) ads: fetch, isAvailable and display by ad tag, with the result.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class IncentivizedAd {
    private static final Set<String> available = new HashSet<>();
    private static HeyzapAds.OnStatusListener statusListener;
    private static HeyzapAds.OnIncentiveResultListener incentiveListener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveListener = listener;
    }

    public static void fetch(String tag) {
        HeyzapAds.fetch(available, tag, statusListener);
    }

    public static boolean isAvailable(String tag) {
        return available.contains(tag);
    }

    public static void display(Activity activity, String tag) {
        // The activity is ignored and no screen opens, unlike Heyzap's SDK, which shows the ad
        // over it.
        HeyzapAds.display(available, tag, statusListener, incentiveListener);
    }
}

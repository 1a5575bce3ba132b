// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads, the API with app ids): keeps the app id; no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }
}

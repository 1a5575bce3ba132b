// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads, the API with app ids): initialize needs no work here; no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}

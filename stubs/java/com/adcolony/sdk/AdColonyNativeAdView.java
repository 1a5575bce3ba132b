// Stand-in for AdColony's native ad view: a filled ad view whose title and description name its zone.
package com.adcolony.sdk;

import android.content.Context;

public class AdColonyNativeAdView extends AdColonyAdView {
    AdColonyNativeAdView(Context context, String zoneId, AdColonyAdSize size) {
        super(context, zoneId, size);
    }

    public String getTitle() {
        return "AdColony ad " + getZoneID();
    }

    public String getDescription() {
        return "Sponsored: " + getZoneID();
    }
}

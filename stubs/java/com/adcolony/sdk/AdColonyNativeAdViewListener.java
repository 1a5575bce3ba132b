// Stand-in for AdColony's native ad view listener.
package com.adcolony.sdk;

public abstract class AdColonyNativeAdViewListener {
    public abstract void onRequestFilled(AdColonyNativeAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }
}

// Stand-in for AppLovin's ad: the object handed to the load, display and click listeners.
package com.applovin.sdk;

public interface AppLovinAd {
}

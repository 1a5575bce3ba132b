// Stand-in for IronSource's utilities: the SDK version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "6.8.4";
    }
}

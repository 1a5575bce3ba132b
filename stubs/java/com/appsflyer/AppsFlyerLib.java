// Stand-in for the AppsFlyer SDK: prints each event it is handed.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        System.out.println("[AppsFlyer] logEvent " + name + (values == null ? "" : " " + values));
    }
}

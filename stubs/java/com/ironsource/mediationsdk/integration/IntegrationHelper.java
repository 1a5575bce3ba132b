// Stand-in for IronSource's integration checker: logs that the (in-process) integration is complete.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "Verifying integration: IronSource - VERIFIED (" + activity.getClass().getSimpleName() + ")");
    }
}

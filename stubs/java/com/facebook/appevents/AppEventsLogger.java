// Stand-in for Facebook's app-events logger: prints each event and purchase it is handed.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Unlike Facebook's SDK, nothing is batched or uploaded to Facebook here.
 */
public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        System.out.println("[Facebook] logEvent " + name);
    }

    public void logEvent(String name, Bundle params) {
        System.out.println("[Facebook] logEvent " + name + " " + params);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        System.out.println("[Facebook] logPurchase " + amount + " " + currency);
    }
}

/*
 * Sends app events through the statistics library (Firebase, Logcat and EventCheckReport), then to
 * AppsFlyer and Facebook App Events. Parameters are copied into a Map<String, Object> for
 * AppsFlyer and a Bundle for Facebook. Overloads taking a mask pass it to the library, which
 * checks the Firebase bit, and check P_Appsflyer and P_Facebook here. Each SDK call has its own
 * try, so one failure does not skip the next. logEventWithPlatform instead parses JSON parameters
 * into typed values and calls Firebase directly.
 */
package com.fendedex.game.wordguess;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventLogUtil {

    /**
     * Without a mask, all three channels always run in this order: library, AppsFlyer with the
     * application context, then Facebook.
     */
    public static void logEvent(Context context, String eventName) {
        com.alsarix.statisticslib.EventLogUtil.logEvent(context, eventName);
        try {
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both SDKs get the same single pair: AppsFlyer as a one-entry map, Facebook as a one-entry
     * Bundle.
     */
    public static void logEvent(Context context, String eventName, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        com.alsarix.statisticslib.EventLogUtil.logEvent(context, eventName, key, value);
        try {
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params must be non-null; a null map throws in this loop before any channel is called.
     */
    public static void logEvent(Context context, String eventName, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        Bundle bundle = new Bundle();
        for (String key : params.keySet()) {
            String value = params.get(key);
            map.put(key, value);
            bundle.putString(key, value);
        }
        com.alsarix.statisticslib.EventLogUtil.logEvent(context, eventName, params);
        try {
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AppsFlyer gets an af_purchase event with revenue, content type, item id and currency;
     * Facebook gets a purchase amount and currency. Nothing goes through the library, so Firebase
     * and EventCheckReport see no purchase. The AppsFlyer send happens before the Facebook
     * currency is parsed, so a bad code skips only the Facebook part.
     */
    public static void  logPurchase(Context context, String itemName, String itemId, int quantity, double revenue, String currency, String transactionId, String itemType, Map<String, String> extraParams) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", itemType);
        eventValue.put("af_content_id", itemId);
        eventValue.put("af_currency", currency);
        try {
            AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // valueOf goes through Double.toString, so 4.99 stays 4.99 rather than the exact
            // binary value 4.99000000000000021316...
            BigDecimal dec = BigDecimal.valueOf(revenue);
            // Needs an ISO 4217 code such as "USD"; an unknown code throws
            // IllegalArgumentException, which the catch below absorbs.
            Currency instance = Currency.getInstance(currency);
            logger.logPurchase(dec, instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes only to the library's error-level Logcat line.
     */
    public static void logException(String exp) {
        com.alsarix.statisticslib.EventLogUtil.logException(exp);
    }

    public static void flurryLogPayment(final String itemName, final String itemId, final int quantity, final double revenue, final String currency, final String transactionId, final Map<String, String> params) {
    }

    /**
     * The price is parsed with BigDecimal(String): "4.99" works, but "4,99" throws
     * NumberFormatException, which is caught, and no purchase is logged.
     */
    public static void FBLogPurchase(Context context, String price, String currency) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            BigDecimal dec = new BigDecimal(price);
            Currency instance = Currency.getInstance(currency);
            logger.logPurchase(dec, instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: packType = P_Firebase | P_Appsflyer = 16 | 65536 = 65552 reaches Firebase and
     * AppsFlyer but not Facebook. The library's Logcat line and report happen for any mask.
     */
    public static void logEvent(Context context, int packType, String eventName) {
        com.alsarix.statisticslib.EventLogUtil.logEvent(context, packType, eventName);
        if ((packType & com.alsarix.statisticslib.EventLogUtil.P_Appsflyer) > 0) {
            try {
                AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ((packType & com.alsarix.statisticslib.EventLogUtil.P_Facebook) > 0) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logEvent(Context context, int packType, String eventName, String key, String value) {
        com.alsarix.statisticslib.EventLogUtil.logEvent(context, packType, eventName, key, value);
        if ((packType & com.alsarix.statisticslib.EventLogUtil.P_Appsflyer) > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put(key, value);
            try {
                AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((packType & com.alsarix.statisticslib.EventLogUtil.P_Facebook) > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(key,value);
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(eventName, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The map and Bundle are built before any flag is tested, even when neither AppsFlyer nor
     * Facebook is selected.
     */
    public static void logEvent(Context context, int packType, String eventName, Map<String, String> params) {
        com.alsarix.statisticslib.EventLogUtil.logEvent(context, packType, eventName, params);
        Map<String, Object> map = new HashMap<>();
        Bundle bundle = new Bundle();
        for (String key : params.keySet()) {
            String value = params.get(key);
            map.put(key, value);
            bundle.putString(key, value);
        }

        if ((packType & com.alsarix.statisticslib.EventLogUtil.P_Appsflyer) > 0) {
            try {
                AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((packType & com.alsarix.statisticslib.EventLogUtil.P_Facebook) > 0) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(eventName, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * params must be a JSON object string; a parse error is caught by the outer try, and nothing
     * is sent. Example: {"level":3,"name":"a","ok":true} puts an int, a String and a boolean into
     * the Bundle. A value of a type not matched below, such as a nested object, goes into the
     * AppsFlyer map but not into the Bundle. Unlike the other overloads, this one writes no
     * library Logcat line and makes no EventCheckReport call.
     */
    public static void logEventWithPlatform(Context activity, String eventName, String params, int platform) {
        try {

            JSONObject jsonObject = new JSONObject(params);
            Bundle bundle = new Bundle();
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);

                map.put(key, value);
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                }
            }


            // The platform mask uses the library's bit values, so the same flag constants select
            // channels here.
            if ((platform & com.alsarix.statisticslib.EventLogUtil.P_Firebase) > 0) {
                try {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    mFirebaseAnalytics.logEvent(eventName, bundle);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if ((platform & com.alsarix.statisticslib.EventLogUtil.P_Appsflyer) > 0) {
                try {
                    AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), eventName, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if ((platform & com.alsarix.statisticslib.EventLogUtil.P_Facebook) > 0) {
                try {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                    logger.logEvent(eventName, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Written only after every selected platform has been tried without a parse error.
            Log.d("firebase ", "独报送的接口 new end 事件名称");

        } catch (Exception e) {
            e.printStackTrace();

        }

    }



}

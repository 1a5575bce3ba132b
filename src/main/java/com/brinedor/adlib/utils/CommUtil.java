package com.brinedor.adlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * The ad library's device and package helpers, beside those of the statistics library
 * (getNetworkType, app install checks) that it shares.
 */
public class CommUtil extends com.alsarix.statisticslib.CommUtil {

    /**
     * Seconds since startMillis, e.g. 1.5.
     */
    public static double secondsToStart(long startMillis) {
        return (System.currentTimeMillis() - startMillis) / 1000.0;
    }

    public static String getAppVer(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static int getAppVerCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLangCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * "none", "wifi" or "mobile" for a getNetworkType value (the ConnectivityManager type plus
     * one, 0 for none).
     */
    public static String getNetworkTypeText(int networkType) {
        if (networkType == 0) {
            return "none";
        }
        return networkType == ConnectivityManager.TYPE_WIFI + 1 ? "wifi" : "mobile";
    }

    /**
     * "none" also for a null context.
     */
    public static String getNetworkTypeText(Context context) {
        return context == null ? "none" : getNetworkTypeText(getNetworkType(context));
    }

    /**
     * The device's memory in bytes.
     */
    public static class MemoryInfo {
        public long totalMem;
        public long availMem;
    }

    /**
     * The device's memory, or null when it cannot be read.
     */
    public static MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo system = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(system);
        MemoryInfo info = new MemoryInfo();
        info.totalMem = system.totalMem;
        info.availMem = system.availMem;
        return info;
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The file's text (UTF-8), or null when it cannot be read.
     */
    public static String readAssetsFile(AssetManager assets, String fileName) {
        try {
            InputStream in = assets.open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Registers AdMob as an ad platform. It checks that the MobileAds class loads, initializes the SDK
 * with an app id from config, and maps each requested platform ad kind to an item and a loader
 * that are saved together. Two static helpers serve the loaders. makeAdRequest builds requests
 * and, in test mode, tries to register the current device as a test device. parseErrorCode turns
 * request error codes into readable names for logs.
 */
package com.brinedor.adlib.platforms.admob;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;

import unnamed.AdConfig;
import unnamed.AdCore;
import unnamed.AdLoader;
import unnamed.AdLog;
import unnamed.AdMobBannerLoader;
import unnamed.AdMobInterstitialLoader;
import unnamed.AdMobInterstitialNativeAdItem;
import unnamed.AdMobNativeLoader;
import unnamed.AdMobVideoLoader;
import unnamed.BannerAdItem;
import unnamed.InterstitialAdItem;
import unnamed.NativeAdItem;
import unnamed.VideoAdItem;

/**
 * 平台：ADMOB
 */
public class AdMobPlatformManager extends APlatformManager {

    /**
     * Bundle key whose value is passed to MobileAds.initialize.
     */
    public static final String KEY_APP_ID   = "AdmobAppId";

    /**
     * Names must match the platformAdKind strings exactly; three of the native variants are listed
     * but build nothing in makeAd.
     */
    enum AdMobAdKind {
        interstitial,interstitial_native_ad,native_ad,native_ad_content,native_ad_app,native_ad_app_no_video,
        banner, reward_video
    }

    @Override
    public boolean isSdkValid() {
        boolean is = false;
        try {
            // A failed class load is printed and makes this return false rather than throw.
            Class.forName(MobileAds.class.getName());
            is = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return is;
    }

    /**
     * The Play services version, the one AdMob's SDK reports.
     */
    @Override
    public String getSDKVersion() {
        // Returned as a decimal string built from the constant the app was compiled against.
        return "" + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.admob;
    }

    @Override
    public void init(InitOptions options) {
        super.init(options);

        AdLog.logVersion("Admob广告sdk版本：play_service_code=", GooglePlayServicesUtil.class, "GOOGLE_PLAY_SERVICES_VERSION_CODE");

        // Any exception while reading config or initializing is swallowed, so a missing or bad app
        // id leaves the SDK uninitialized without any error.
        try {
            // The AdConfig bundle wins; the options' platform config is used only when that bundle
            // is missing or lacks the app id.
            Bundle bundle = AdConfig.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
            if (bundle == null || !bundle.containsKey(KEY_APP_ID)) {
                bundle = options.getPlatformConfig(getAdPlatform());
            }
            if (bundle != null && bundle.containsKey(KEY_APP_ID)) {
                String appId = bundle.getString(KEY_APP_ID);
                MobileAds.initialize(getContext(), appId);
            }
        } catch (Exception e) {}
    }

    @Override
    public void makeAd(JSONObject data, AdKind kind, String platformAdKind) {
        try {
            AdObject adObject = null;
            AdLoader adLoader = null;
            // An unknown platformAdKind throws here; the exception is logged and no ad is saved.
            AdMobAdKind adMobKind = AdMobAdKind.valueOf(platformAdKind);
            switch (adMobKind) {
                case interstitial:
                    adObject = new InterstitialAdItem(this, data, "admob_interstitial_");
                    adLoader = new AdMobInterstitialLoader(adObject);
                    break;
                case interstitial_native_ad:
                    adObject = new AdMobInterstitialNativeAdItem(this, data, "admob_interstitial_native_", AdMobInterstitialAdActivity.class);
                    adLoader = new AdMobNativeLoader(adObject);
                    break;
                case native_ad:
                    adObject = new NativeAdItem(this, data, "admob_native_");
                    adLoader = new AdMobNativeLoader(adObject);
                    break;
                // These three kinds leave both values null, which is what saveAdData then
                // receives.
                case native_ad_content:
                    break;
                case native_ad_app:
                    break;
                case native_ad_app_no_video:
                    break;
                case banner:
                    adObject = new BannerAdItem(this, data, "admob_banner_");
                    adLoader = new AdMobBannerLoader(adObject);
                    break;
                case reward_video:
                    // Unlike the other kinds, this prefix has no trailing underscore.
                    adObject = new VideoAdItem(this, data, "admob_reward_video");
                    adLoader = new AdMobVideoLoader(adObject);
                    break;
            }
            saveAdData(adLoader, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AdRequest from the given builder, or from a fresh one when the builder is null. In
     * test mode, if the request does not already treat this device as a test device, it
     * reflectively calls a static Context method on one internal Play services class, falling back
     * to a second class. Any non-null String result is added as a test device before the final
     * build.
     */
    public static AdRequest makeAdRequest(Context context, AdRequest.Builder builder) {
        if(builder == null) {
            builder = new AdRequest.Builder();
        }

        if (AdCore.getInstance().isTestMode()) {
            // build() is called here only to ask isTestDevice; that request is discarded and the
            // builder is built again at the end.
            if(!builder.build().isTestDevice(context)) {
                try {
                    String testId = null;
                    try {
                        // If the first lookup or call fails, the second class is tried; if both
                        // fail, nothing is reported, testId stays null and no device is added.
                        Method getRdid = Class.forName("com.google.android.gms.internal.zzaix").getMethod("zzV", Context.class);
                        testId = (String) getRdid.invoke(null, context);
                    } catch (Throwable t) {
                        try {
                            Method getRdid = Class.forName("com.google.android.gms.internal.zzaiy").getMethod("zzV", Context.class);
                            testId = (String) getRdid.invoke(null, context);
                        } catch (Throwable t2) {}
                    }
                    if(testId != null) {
                        builder.addTestDevice(testId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.build();
    }

    /**
     * Known AdRequest error constants map to names; any other code comes back as its decimal
     * string, for example 7 becomes "7".
     */
    public static String parseErrorCode(int code) {
        String error = "" + code;
        switch (code) {
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = "INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = "NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error = "NO_FILL";
                break;
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error = "INTERNAL_ERROR";
                break;
        }
        return error;
    }
}

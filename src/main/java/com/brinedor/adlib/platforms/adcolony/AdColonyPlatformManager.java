/*
 * Registers AdColony as an ad platform. It reports whether the SDK class loads, reads an app id
 * and an optional zone list from config, and turns each ad request into an item and loader pair
 * chosen by kind. When no zone list is configured, placement ids from incoming requests are
 * gathered into a comma-separated string. onCreate passes that string to AdColony.configure along
 * with the app id. init must run before onCreate for configuring to happen, since appId stays null
 * otherwise, and requests that arrive before any activity exists are deferred until one is
 * created.
 */
package com.brinedor.adlib.platforms.adcolony;

import android.app.Activity;
import android.os.Bundle;

import com.adcolony.sdk.AdColony;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import org.json.JSONObject;

import java.util.Arrays;

import unnamed.AdLoader;
import unnamed.AdConfig;
import unnamed.AdLog;
import unnamed.BannerAdItem;
import unnamed.BannerAdLoader;
import unnamed.InterstitialAdItem;
import unnamed.InterstitialAdLoader;
import unnamed.NativeAdItem;
import unnamed.NativeAdLoader;
import unnamed.VideoAdItem;
import unnamed.VideoAdLoader;

/**
 * 平台：ADCOLONY
 */
public class AdColonyPlatformManager extends APlatformManager {

    /**
     * Bundle keys read in init; the zone list value is one comma-separated string, split in
     * onCreate.
     */
    public static final String KEY_APP_ID   = "adcolony_appId";
    public static final String KEY_ZONE_IDS = "adcolony_zone_ids";

    /**
     * Accepted values of platformAdKind; makeAd converts the string with valueOf, so the spelling
     * must match exactly.
     */
    enum ColonyAdKind {
        interstitial, native_ad, interstitial_native, reward_video, banner
    }

    private String appId    = null;
    private String zoneIds  = null;
    /**
     * Placement ids gathered by makeAd when no zone list is configured; it starts empty so the
     * first id goes in without a leading comma.
     */
    private String placementIds = "";

    @Override
    public boolean isSdkValid() {
        boolean is = false;
        try {
            // If the class cannot be loaded, the throwable is printed and false is returned
            // instead of propagating.
            Class.forName(AdColony.class.getName());
            is = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return is;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.adcolony;
    }

    @Override
    public void init(InitOptions options) {
        super.init(options);

        AdLog.info("AdColony广告sdk版本：" + AdColony.getSDKVersion());

        // The AdConfig bundle takes precedence; the options' platform config is used only if that
        // bundle is missing or lacks the app id. If neither has it, appId and zoneIds stay null
        // and onCreate never configures.
        Bundle bundle = AdConfig.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());
        if(bundle == null || !bundle.containsKey(KEY_APP_ID)) {
            bundle = options.getPlatformConfig(getAdPlatform());
        }
        if(bundle != null && bundle.containsKey(KEY_APP_ID)) {
            appId = bundle.getString(KEY_APP_ID);
            zoneIds = bundle.getString(KEY_ZONE_IDS);
        }
    }

    @Override
    public void makeAd(JSONObject data, AdKind kind, String platformAdKind) {
        try {
            AdObject adObject = null;
            AdLoader adLoader = null;

            // Ids are gathered only when no explicit zone list exists. Example: requests with
            // values "z1", "z2", "z1" leave placementIds as "z1,z2"; duplicates and values
            // AdObject treats as no id are skipped.
            if(zoneIds == null) {
                String placementId = JSONUtils.getString(data, "value", null);
                if(!AdObject.isNoAdId(placementId) && !Arrays.asList(placementIds.split(",")).contains(placementId)) {
                    if (placementIds.isEmpty()) {
                        placementIds += placementId;
                    } else {
                        placementIds += "," + placementId;
                    }
                }
            }

            Activity activity = getActivity();
            if(activity == null) {
                // Without an activity the request is handed back to be replayed once an activity
                // is created, so no item is built now.
                delayMakeAdToActivityCreate(data);
            } else {
                // An unknown platformAdKind throws IllegalArgumentException, which the outer catch
                // logs, and nothing is saved.
                ColonyAdKind colonyKind = ColonyAdKind.valueOf(platformAdKind);
                switch (colonyKind) {
                    case interstitial:
                        adObject = new InterstitialAdItem(this, data, "adcolony_interstitial_");
                        adLoader = new InterstitialAdLoader(adObject);
                        break;
                    case native_ad:
                        adObject = new NativeAdItem(this, data, "adcolony_native_");
                        adLoader = new NativeAdLoader(adObject);
                        break;
                    case banner:
                        adObject = new BannerAdItem(this, data, "adcolony_banner_");
                        adLoader = new BannerAdLoader(adObject);
                        break;
                    case reward_video:
                        adObject = new VideoAdItem(this, data, "adcolony_video_");
                        adLoader = new VideoAdLoader(adObject);
                        break;
                    // This kind builds nothing, so saveAdData receives null for both the loader
                    // and the item.
                    case interstitial_native:
                        break;
                }
                saveAdData(adLoader, adObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Without an app id from init, AdColony is never configured here.
        if(appId != null) {
            String zones = zoneIds;
            if(zones == null) {
                zones = placementIds;
            }
            // Configures once per onCreate, with whatever ids were gathered so far; ids requested
            // later are still gathered for the next one. For example, "a,b" becomes the zones
            // ["a","b"].
            AdColony.configure(activity, appId, zones.split(","));
        }
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The library's settings and records. Switches, the stored config, the user's identity and the
 * show and click counts are kept in preferences; the rules of the applied config (sys_* keys)
 * and the platform switches of this run are kept in memory. Times are milliseconds.
 */
public class AdConfig {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static AdConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, Float> showProbabilities = new HashMap<String, Float>();
    private final Map<String, Integer> showDelays = new HashMap<String, Integer>();
    private final Map<String, Integer> intervalTimes = new HashMap<String, Integer>();
    private final Map<String, Integer> intervalCounts = new HashMap<String, Integer>();
    private final Map<String, Integer> serialMaxWaitTimes = new HashMap<String, Integer>();
    private final Map<AdKind, Integer> adKindIntervalTimes = new HashMap<AdKind, Integer>();
    private final Map<AdKind, Integer> maxShowTimes = new HashMap<AdKind, Integer>();
    private final Map<AdPlatform, Boolean> platformEnables = new HashMap<AdPlatform, Boolean>();
    private final Map<AdPlatform, Class<? extends BaseInterstitialActivity>> interstitialActivities = new HashMap<AdPlatform, Class<? extends BaseInterstitialActivity>>();
    private final Map<AdPlatform, Class<? extends BaseNativeBannerView>> nativeBannerViews = new HashMap<AdPlatform, Class<? extends BaseNativeBannerView>>();
    private int allLocationIntervalTime;
    private String appBackLocation;
    private int appBackLoadingWaitSeconds;
    private String defaultConfigJson;

    private AdConfig(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("adlib_config", Context.MODE_PRIVATE);
        loadPreferences();
        loadSettings();
    }

    public static synchronized AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    public static AdConfig create(Context context) {
        return getInstance(context);
    }

    /**
     * Gives a new install its group (1 to 100) and first-use time.
     */
    public void loadPreferences() {
        if (!prefs.contains("group_id")) {
            prefs.edit().putInt("group_id", 1 + new Random().nextInt(100))
                    .putLong("first_use_time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Puts the config rules back to their defaults, before a config is applied.
     */
    public void loadSettings() {
        showProbabilities.clear();
        showDelays.clear();
        intervalTimes.clear();
        intervalCounts.clear();
        serialMaxWaitTimes.clear();
        adKindIntervalTimes.clear();
        maxShowTimes.clear();
        allLocationIntervalTime = 0;
        appBackLocation = "app_back";
        appBackLoadingWaitSeconds = 3;
    }

    private static int get(Map<?, Integer> map, Object key, int def) {
        Integer value = map.get(key);
        return value == null ? def : value;
    }

    public boolean isAdEnable() {
        return prefs.getBoolean("ad_enable", true);
    }

    /**
     * The reward switch for (rewarded) videos, the ad switch for the other kinds.
     */
    public boolean isAdEnable(AdKind kind) {
        return kind == AdKind.video || kind == AdKind.reward_video ? isRewardAdEnable() : isAdEnable();
    }

    public void setAdEnable(boolean enable) {
        prefs.edit().putBoolean("ad_enable", enable).apply();
    }

    public boolean isRewardAdEnable() {
        return prefs.getBoolean("reward_ad_enable", true);
    }

    public void setRewardAdEnable(boolean enable) {
        prefs.edit().putBoolean("reward_ad_enable", enable).apply();
    }

    public boolean isAppBackEnable() {
        return prefs.getBoolean("app_back_enable", false);
    }

    public void setAppBackAdEnable(boolean enable) {
        prefs.edit().putBoolean("app_back_enable", enable).apply();
    }

    /**
     * Whether one show call may show several ads ("multi_ad" of the server's init_data).
     */
    public boolean isMultiAdEnabled() {
        return getInitData().optBoolean("multi_ad", false);
    }

    public boolean isPlatformEnable(AdPlatform platform) {
        Boolean enable = platformEnables.get(platform);
        return enable == null || enable;
    }

    public void setPlatformEnable(AdPlatform platform, boolean enable) {
        platformEnables.put(platform, enable);
    }

    public String getConfigData() {
        return prefs.getString("config_data", null);
    }

    public void setConfigData(String data) {
        prefs.edit().putString("config_data", data).apply();
    }

    /**
     * The local config the library was started with (InitOptions' local config data); null before
     * it starts.
     */
    public String getDefaultConfigJson() {
        return defaultConfigJson;
    }

    public void setDefaultConfigJson(String json) {
        defaultConfigJson = json;
    }

    /**
     * The config request's parameters as the test screen saved them (a JSON object); "" or null
     * when none are saved.
     */
    public String getConfigJson() {
        return prefs.getString("config_params", null);
    }

    public void setConfigJson(String json) {
        prefs.edit().putString("config_params", json).apply();
    }

    public int getConfigVersion() {
        return prefs.getInt("config_version", 0);
    }

    public void setConfigVersion(int version) {
        prefs.edit().putInt("config_version", version).apply();
    }

    /**
     * Keeps the server's init_data (null keeps the last one).
     */
    public void applyInitData(JSONObject initData) {
        if (initData != null) {
            prefs.edit().putString("init_data", initData.toString()).apply();
        }
    }

    private JSONObject getInitData() {
        try {
            return new JSONObject(prefs.getString("init_data", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The platform's keys from the server's init_data (an object under the platform's short
     * name), or null.
     */
    public Bundle getPlatformBundle(AdPlatform platform) {
        JSONObject keys = getInitData().optJSONObject(platform.getShortName());
        if (keys == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
            String key = it.next();
            bundle.putString(key, keys.optString(key));
        }
        return bundle;
    }

    /**
     * The app's manifest meta-data, where the platform's keys may be given, or null.
     */
    public Bundle getPlatformMetaData(AdPlatform platform) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getGroupId() {
        return prefs.getInt("group_id", 0);
    }

    public String getGroupName() {
        return prefs.getString("group_name", "unknown");
    }

    public void setGroupName(String name) {
        prefs.edit().putString("group_name", name).apply();
    }

    public String getUserType() {
        return prefs.getString("user_type", "");
    }

    public void setUserType(String userType) {
        prefs.edit().putString("user_type", userType).apply();
    }

    /**
     * The advertising id, once AdInitializer has read it; null before.
     */
    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString("user_id", userId).apply();
    }

    /**
     * True during the first day after the first use.
     */
    public boolean isNewUser() {
        return System.currentTimeMillis() - prefs.getLong("first_use_time", 0) < DAY_MILLIS;
    }

    public float getShowProbability(String location) {
        Float probability = showProbabilities.get(location);
        return probability == null ? 1 : probability;
    }

    public void setShowProbability(String location, float probability) {
        showProbabilities.put(location, probability);
    }

    public int getShowDelay(String location) {
        return get(showDelays, location, 0);
    }

    public void setLocationDelay(String location, int delay) {
        showDelays.put(location, delay);
    }

    public int getIntervalTime(String location) {
        return get(intervalTimes, location, 0);
    }

    public void setIntervalTime(String location, int intervalTime) {
        intervalTimes.put(location, intervalTime);
    }

    public int getIntervalCount(String location) {
        return get(intervalCounts, location, 0);
    }

    public void setIntervalCount(String location, int count) {
        intervalCounts.put(location, count);
    }

    /**
     * How long a serial chain waits for an ad of the group before loading the next; 10 s unless
     * set.
     */
    public int getSerialMaxWaitTime(String location, String serialGroup) {
        return get(serialMaxWaitTimes, location + "/" + serialGroup, 10000);
    }

    public void setSerialMaxWaitTime(String location, String serialGroup, int maxWaitTime) {
        serialMaxWaitTimes.put(location + "/" + serialGroup, maxWaitTime);
    }

    public int getAdKindIntervalTime(AdKind kind) {
        return get(adKindIntervalTimes, kind, 0);
    }

    public void setAdKindIntervalTime(AdKind kind, int intervalTime) {
        adKindIntervalTimes.put(kind, intervalTime);
    }

    /**
     * Shows of the kind allowed a day; 0 or less for no limit.
     */
    public int getMaxShowTimes(AdKind kind) {
        return get(maxShowTimes, kind, 0);
    }

    public void setMaxShowTimes(AdKind kind, int maxTimes) {
        maxShowTimes.put(kind, maxTimes);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Shows of the kind today.
     */
    public int getShowCount(AdKind kind) {
        return prefs.getInt("show_count_" + kind + "_" + today(), 0);
    }

    public void recordShown(AdKind kind) {
        prefs.edit().putInt("show_count_" + kind + "_" + today(), getShowCount(kind) + 1).apply();
    }

    /**
     * The least time between two interstitials of any locations.
     */
    public int getAllLocationIntervalTime() {
        return allLocationIntervalTime;
    }

    public void setInterstitialIntervalTime(int intervalTime) {
        allLocationIntervalTime = intervalTime;
    }

    public String getAppBackLocation() {
        return appBackLocation;
    }

    public String getAppBackAdLocation() {
        return appBackLocation;
    }

    public void setAppBackLocation(String location) {
        appBackLocation = location;
    }

    public int getAppBackLoadingWaitSeconds() {
        return appBackLoadingWaitSeconds;
    }

    public void setAppBackLoadingWaitSeconds(int seconds) {
        appBackLoadingWaitSeconds = seconds;
    }

    public void setBaiduConfigJson(String json) {
        prefs.edit().putString("baidu_config_json", json).apply();
    }

    public void setCacheLowAd(boolean cacheLowAd) {
        prefs.edit().putBoolean("cache_low_ad", cacheLowAd).apply();
    }

    public void setExternalPolicyEnable(boolean enable) {
        prefs.edit().putBoolean("external_policy_enable", enable).apply();
    }

    public int getAdClickCount() {
        return prefs.getInt("click_count", 0);
    }

    public int getAdClickCount(AdPlatform platform, AdKind kind, String location) {
        return prefs.getInt("click_count_" + platform + "_" + kind + "_" + location, 0);
    }

    public void recordClicked(AdPlatform platform, AdKind kind, String location) {
        prefs.edit().putInt("click_count", getAdClickCount() + 1)
                .putInt("click_count_" + platform + "_" + kind + "_" + location, getAdClickCount(platform, kind, location) + 1)
                .apply();
    }

    public void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> activityClass) {
        interstitialActivities.put(platform, activityClass);
    }

    /**
     * The app's activity for the platform's native interstitials, or null for the library's.
     */
    public Class<? extends BaseInterstitialActivity> getNativeInterstitialActivity(AdPlatform platform) {
        return interstitialActivities.get(platform);
    }

    public void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> viewClass) {
        nativeBannerViews.put(platform, viewClass);
    }

    /**
     * The app's view for the platform's native banners, or null for the library's.
     */
    public Class<? extends BaseNativeBannerView> getNativeBannerView(AdPlatform platform) {
        return nativeBannerViews.get(platform);
    }
}

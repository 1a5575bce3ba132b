package com.brinedor.adlib.model;

import android.app.Activity;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import org.json.JSONObject;

import java.util.Objects;

import unnamed.AdConfig;
import unnamed.AdCore;
import unnamed.AdLoader;
import unnamed.AdLog;

/**
 * One ad of the pool, made from an "ad" config entry: platform, ad_kind, platform_ad_kind,
 * location, value (the platform's ad unit id), priority (higher comes first), serial_group and
 * pre_load. Two ads are equal when those that name the ad (platform, kinds, location, id) are.
 * The loader bound by the platform loads and shows it and reports back through report().
 */
public class AdObject {
    private final PlatformManager manager;
    private final String keyPrefix;
    private JSONObject data;
    private AdPlatform platform;
    private AdKind adKind;
    private String platformAdKind;
    private String location;
    private String id;
    private int priority;
    private String serialGroup;
    private boolean preLoad;

    protected AdLoader loader;
    protected boolean loaded = false;
    private boolean loading = false;

    /**
     * @param manager   the platform that made the ad; null for an ad used only as a lookup key
     * @param keyPrefix prefix of the ad's log events, e.g. "admob_banner_"
     */
    public AdObject(PlatformManager manager, JSONObject data, String keyPrefix) {
        this.manager = manager;
        this.keyPrefix = keyPrefix;
        update(data);
    }

    /**
     * Takes the entry's new data; a bad ad_kind throws like a bad entry does at config time.
     */
    public void update(JSONObject data) {
        this.data = data;
        platform = AdPlatform.fromShortName(JSONUtils.getString(data, "platform", null));
        String kind = JSONUtils.getString(data, "ad_kind", null);
        adKind = kind == null ? null : AdKind.valueOf(kind);
        platformAdKind = JSONUtils.getString(data, "platform_ad_kind", null);
        location = JSONUtils.getString(data, "location", null);
        id = JSONUtils.getString(data, "value", null);
        priority = JSONUtils.getInt(data, "priority", 0);
        serialGroup = JSONUtils.getString(data, "serial_group", null);
        preLoad = JSONUtils.getBoolean(data, "pre_load", false);
    }

    /**
     * True when the entry names no ad id.
     */
    public static boolean isNoAdId(String id) {
        return id == null || id.isEmpty();
    }

    public JSONObject getDataJson() {
        return data;
    }

    public boolean isSameTo(AdObject other) {
        return other != null && String.valueOf(data).equals(String.valueOf(other.data));
    }

    public void setLoader(AdLoader loader) {
        this.loader = loader;
    }

    public PlatformManager getManager() {
        return manager;
    }

    public AdPlatform getPlatform() {
        return platform;
    }

    public AdKind getAdKind() {
        return adKind;
    }

    public String getPlatformAdKind() {
        return platformAdKind;
    }

    public String getLocation() {
        return location;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public String getSerialGroup() {
        return serialGroup;
    }

    public boolean isSerial() {
        return serialGroup != null && !serialGroup.isEmpty();
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    /**
     * Loaded and not yet used up by a show.
     */
    public boolean isValid() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts a load unless the ad is loaded or loading already; the SDK's load runs on the main
     * thread, as the SDKs want.
     */
    public void loadAd() {
        if (loader != null && !loaded && !loading) {
            loading = true;
            AdLog.log(keyPrefix + "load", "location", location);
            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loader.load(AdCore.getInstance().getApplicationContext());
                }
            });
        }
    }

    /**
     * Shows a full-screen ad (interstitial or video); a show uses it up until it is loaded again.
     */
    public boolean show(Activity activity) {
        boolean shown = loader != null && isValid() && loader.show(activity);
        if (shown) {
            loaded = false;
        }
        return shown;
    }

    /**
     * What the loader tells about the ad (AdCore.LOADED, CLICKED...): updates the ad's state,
     * counts clicks and passes the event on to the library's listeners.
     */
    public void report(int event, int errorCode, String errorMsg) {
        if (event == AdCore.LOADED) {
            loading = false;
            loaded = true;
        } else if (event == AdCore.LOAD_FAILED) {
            loading = false;
        } else if (event == AdCore.CLICKED) {
            AdConfig.getInstance(AdCore.getInstance().getApplicationContext()).recordClicked(platform, adKind, location);
        }
        AdLog.log(keyPrefix + AdCore.EVENT_NAMES[event], "location", location);
        AdCore.getInstance().dispatch(this, event, errorCode, errorMsg);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdObject)) {
            return false;
        }
        AdObject other = (AdObject) o;
        return platform == other.platform && adKind == other.adKind && Objects.equals(platformAdKind, other.platformAdKind)
                && Objects.equals(location, other.location) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(platform, adKind, platformAdKind, location, id);
    }
}

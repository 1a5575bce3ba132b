package com.brinedor.adlib.platforms;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdLoader;
import unnamed.AdObjectPool;

/**
 * Base of the platform managers: keeps the init options, passes lifecycle calls by default and
 * puts made ads into the pool.
 */
public abstract class APlatformManager implements PlatformManager {
    private InitOptions options;
    private Activity activity;
    /**
     * Config entries waiting until the platform can make them (an activity exists, or it is
     * connected).
     */
    private final List<JSONObject> delayedAds = new ArrayList<JSONObject>();

    @Override
    public void init(InitOptions options) {
        this.options = options;
    }

    protected Context getContext() {
        return options == null ? null : options.getContext();
    }

    /**
     * "unknown" unless the platform reads its SDK's version.
     */
    @Override
    public String getSDKVersion() {
        return "unknown";
    }

    protected Activity getActivity() {
        return activity;
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the activity and makes the entries that waited for it.
     */
    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);
        doMakeAdWhenActivityCreate();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    @Override
    public void onNetworkToAvailable() {
    }

    @Override
    public boolean isEnable() {
        return AdConfig.getInstance(getContext()).isPlatformEnable(getAdPlatform());
    }

    protected void delayMakeAdToActivityCreate(JSONObject data) {
        synchronized (delayedAds) {
            delayedAds.add(data);
        }
    }

    /**
     * Makes the waiting entries through the platform's own makeAd, with the kinds of each entry.
     */
    protected void doMakeAdWhenActivityCreate() {
        List<JSONObject> ads;
        synchronized (delayedAds) {
            ads = new ArrayList<JSONObject>(delayedAds);
            delayedAds.clear();
        }
        for (JSONObject data : ads) {
            try {
                makeAd(data, AdKind.valueOf(JSONUtils.getString(data, "ad_kind", null)), JSONUtils.getString(data, "platform_ad_kind", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the loader to its ad and pools the ad; an entry with "pre_load" starts loading at
     * once. Nulls (kinds the platform makes nothing for) and a switched-off platform are skipped.
     */
    protected void saveAdData(AdLoader loader, AdObject adObject) {
        if (loader == null || adObject == null || !isEnable()) {
            return;
        }
        adObject.setLoader(loader);
        AdObjectPool.addToPool(adObject);
        if (adObject.isPreLoad()) {
            adObject.loadAd();
        }
    }
}

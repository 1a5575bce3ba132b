/*
 * Wires the ironSource demand-only SDK into the ad library for interstitial and rewarded-video
 * ads. init finds the app key and registers one shared listener for both ad units. onCreate
 * records the activity and, on its first run only, starts the SDK for the units the config
 * enables, then replays ad requests that were deferred. makeAd builds an ad item and its loader
 * for each request, but defers the request while an app key is set and no activity has been
 * recorded yet. onResume and onPause pass the activity lifecycle on to the SDK.
 */
package com.brinedor.adlib.platforms.ironsource;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdLog;
import unnamed.AdLoader;
import unnamed.InterstitialAdItem;
import unnamed.IronSourceDemandListener;
import unnamed.IronSourceInterstitialLoader;
import unnamed.IronSourceRewardVideoLoader;
import unnamed.VideoAdItem;

/**
 * IronSource Demand平台广告管理器
 *
 * @see IronSourceInterstitialLoader
 * @see IronSourceRewardVideoLoader
 */
public class ISDemandPlatformManager extends APlatformManager {

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.iron_source_demand;
    }

    /**
     * Bundle key used to read the app key from both config sources, AdConfig's platform bundle and
     * the InitOptions platform config.
     */
    public static final String KEY_APP_KEY = "IronSource_appKey";

    /**
     * Becomes true after the first onCreate, even when there is no app key, so SDK setup and the
     * replay of deferred requests happen once per manager.
     */
    private boolean isInited = false;
    private String appKey;
    /**
     * Created in init; the same instance is registered for both ad units and passed to every
     * loader that makeAd builds, so loaders share one callback object.
     */
    private IronSourceDemandListener adListener;

    @Override
    public void init(InitOptions options) {
        super.init(options);

        // Config held by AdConfig takes precedence; the InitOptions bundle is used only
        // when that one is missing or lacks the app key.
        Bundle bundle = AdConfig.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());

        if (bundle == null || !bundle.containsKey(KEY_APP_KEY)) {
            bundle = options.getPlatformConfig(getAdPlatform());
        }

        // If neither source has the key, appKey stays null; onCreate then skips SDK init, and
        // makeAd no longer defers on a missing activity.
        if (bundle != null && bundle.containsKey(KEY_APP_KEY)) {
            appKey = bundle.getString(KEY_APP_KEY);
        }

        // The listeners are registered here in init, before onCreate calls initISDemandOnly.
        adListener = new IronSourceDemandListener();
        IronSource.setISDemandOnlyInterstitialListener(adListener);
        IronSource.setISDemandOnlyRewardedVideoListener(adListener);
    }



    @Override
    public String getSDKVersion() {
        // When the SDK class cannot be loaded, the base class's version string is returned
        // instead.
        if (isSdkValid()) {
            return IronSourceUtils.getSDKVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public boolean isSdkValid() {
        // The SDK counts as present when its IronSource class loads; any Throwable, such as
        // NoClassDefFoundError, means absent and gives false.
        try {
            Class.forName(IronSource.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void makeAd(JSONObject data, AdKind adKind, String adKindString) {
        AdObject ad = null;
        AdLoader loader = null;

        try {
            // Deferral needs an app key: with no key and no activity, the request goes on and the
            // ad is built straight away.
            if (appKey != null && getActivity() == null) {
                // 如果activity为空, 延时到onCreate中再创建广告
                delayMakeAdToActivityCreate(data);
                return;
            }

            // valueOf throws for a kind string outside ISAdKind (for example "banner") or for
            // null; the catch below swallows it, so nothing is saved.
            ISAdKind aKind = ISAdKind.valueOf(adKindString);

            switch (aKind) {
                case interstitial: {
                    ad = new InterstitialAdItem(this, data, "ironsrc_demand_interstitial_");
                    loader = new IronSourceInterstitialLoader(ad, adListener);
                }
                break;
                case reward_video: {
                    ad = new VideoAdItem(this, data, "ironsrc_demand_reward_video_");
                    loader = new IronSourceRewardVideoLoader(ad, adListener);
                }
                break;
            }

            // The loader and the ad item are saved together; each loader wraps the ad it was built
            // with.
            saveAdData(loader, ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);

        if (!isInited) {

            if (appKey != null) {
                AdLog.info("IronSourceDemand初始化");

                // Client-side callbacks are switched on in the supersonic config before the SDK is
                // initialized.
                SupersonicConfig.getConfigObj()
                        .setClientSideCallbacks(true);

                IronSource.shouldTrackNetworkState(activity, true);
                IronSource.setUserId(AdConfig.getInstance(activity).getUserId());

                AdConfig configManager = AdConfig.getInstance(activity);

                // Unit choice: video or reward_video enabled together with interstitial gives both
                // units; only a video kind gives REWARDED_VIDEO; only interstitial gives
                // INTERSTITIAL; with none enabled initISDemandOnly is not called, though
                // validateIntegration still runs.
                if ((configManager.isAdEnable(AdKind.video) || configManager.isAdEnable(AdKind.reward_video))
                        && configManager.isAdEnable(AdKind.interstitial)) {
                    IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);

                } else if (configManager.isAdEnable(AdKind.video) || configManager.isAdEnable(AdKind.reward_video)) {
                    IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);

                } else if (configManager.isAdEnable(AdKind.interstitial)) {
                    IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
                }

                IntegrationHelper.validateIntegration(activity);
            }

            isInited = true;
            // Replays the requests that makeAd deferred while no activity was set; this runs only
            // inside the first onCreate.
            doMakeAdWhenActivityCreate();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        IronSource.onPause(activity);
    }

    /**
     * Constant names must equal adKindString exactly, because makeAd looks them up with valueOf.
     */
    public enum ISAdKind {
        interstitial, reward_video
    }

}

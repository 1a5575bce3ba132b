/*
 * Connects the Tapjoy SDK to the ad library for rewarded-video and interstitial ads. init reads
 * the SDK key, with AdConfig first and InitOptions as fallback, and copies the library's debug
 * flag to Tapjoy. onCreate starts an asynchronous connect, tracked in connState. makeAd defers
 * every request until the connection succeeds, and the success callback then replays the deferred
 * requests. onStart and onStop pass activity start and stop on to Tapjoy.
 */
package com.brinedor.adlib.platforms.tapjoy;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyConnectFlag;

import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdLog;
import unnamed.AdLoader;
import unnamed.AdCore;
import unnamed.InterstitialAdItem;
import unnamed.VideoAdItem;
import unnamed.TapjoyInterstitialLoader;
import unnamed.TapjoyRewardVideoLoader;

/**
 * Tapjoy平台广告管理器
 *
 * @see TapjoyInterstitialLoader
 * @see TapjoyRewardVideoLoader
 */
public class TapjoyPlatformManager extends APlatformManager {

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.tapjoy;
    }

    /**
     * Bundle key read from both AdConfig's platform bundle and the InitOptions platform config.
     */
    public static final String KEY_SDK_Key = "tapjoy_sdk_key";

    /**
     * Stays null when no bundle has the key; onCreate then returns early and never connects, so
     * makeAd keeps deferring every request.
     */
    private String sdkKey = null;

    /**
     * 广告类型
     */
    enum TapjoyAdKind {
        reward_video, // 激励视频广告
        interstitial // 全屏插屏广告
    }

    /**
     * 连接状态: -1:未连接或连接失败, 0:连接中, 1:已连接
     */
    private int connState = -1;

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            return Tapjoy.getVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void init(InitOptions options) {
        super.init(options);

        // If the SDK is absent, this logs the base class's fallback version string.
        AdLog.info("Tapjoy广告版本：" + getSDKVersion());

        Bundle bundle = AdConfig.getInstance(options.getContext()).getPlatformBundle(getAdPlatform());

        // Config held by AdConfig wins; the InitOptions bundle is the fallback when it
        // lacks the SDK key.
        if (bundle == null || !bundle.containsKey(KEY_SDK_Key)) {
            bundle = options.getPlatformConfig(getAdPlatform());
        }

        // Only an explicit key is taken; a missing key leaves sdkKey null rather than empty.
        if (bundle != null && bundle.containsKey(KEY_SDK_Key)) {
            sdkKey = bundle.getString(KEY_SDK_Key);
        }

        Tapjoy.setDebugEnabled(AdCore.getInstance().isDebug());
    }

    @Override
    public boolean isSdkValid() {
        try {
            Class.forName(Tapjoy.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void makeAd(JSONObject data, AdKind adKind, String adKindString) {
        try {
            // Both -1 (not connected or failed) and 0 (connecting) defer the request; only 1 goes
            // on to build an ad.
            if (connState <= 0) {
                // 如果尚未连接成功, 延时到onCreate中再创建广告
                delayMakeAdToActivityCreate(data);
                return;
            }

            AdLoader loader = null;
            AdObject ad = null;
            // valueOf throws for an unknown or null kind string; the catch swallows it and nothing
            // is saved.
            TapjoyAdKind aKind = TapjoyAdKind.valueOf(adKindString);

            switch (aKind) {
                case reward_video: {
                    ad = new VideoAdItem(this, data, "tapjoy_reward_video_");
                    loader = new TapjoyRewardVideoLoader(ad);
                }
                break;
                case interstitial: {
                    ad = new InterstitialAdItem(this, data, "tapjoy_interstitial_");
                    loader = new TapjoyInterstitialLoader(ad);
                }
                break;
            }

            saveAdData(loader, ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);

        if (sdkKey == null) {
            return;
        }

        // Only -1 starts a connect. While a connect is pending, state 0 blocks a second one. A
        // failure resets the state to -1, so a later onCreate tries again.
        if (connState < 0) {
            connState = 0;

            Tapjoy.connect(activity, sdkKey, TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS,
                    new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            // Set to 1 before replaying, so makeAd calls made during the replay
                            // build ads instead of deferring again.
                            connState = 1;
                            AdLog.info("TapJoy 初始化连接成功");
                            doMakeAdWhenActivityCreate();
                        }

                        @Override
                        public void onConnectFailure() {
                            connState = -1;
                            AdLog.info("TapJoy 初始化连接失败");
                        }
                    });

        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        // Tapjoy is stopped before the base class, the reverse of onStart, where the base class
        // runs first.
        Tapjoy.onActivityStop(activity);
        super.onStop(activity);
    }

}

/*
 * Eager singleton that owns one banner, one interstitial and one rewarded plugin, and forwards
 * activity lifecycle and game-side calls to them. init must run first: it creates the plugins for
 * the given activity and parent view, sets AppLovin consent, calls ump.start and initializes
 * Mobile Ads. InitAdLib then loads each format by unit ID. Show, hide and load calls are posted to
 * the UI thread, while the ready checks and eCPM getters run on the caller's thread.
 */
package com.draletro.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;

import java.util.Map;

public class AdManager {
    private static final String TAG = "admob_manger";
    private static AdManager mManager = new AdManager();
    /**
     * The instance is created when the class loads, so every caller gets the same object.
     */
    public static AdManager getInstance() {
        return mManager;
    }

    private UMP ump = new UMP();
    private BannerPlugin mBanner;
    private RewardVideoPlugin mRewardVideo;
    private InterstitialPlugin mInterstitial;

    private Activity mActivity;

    public void init(Activity activity, ViewGroup parent) {
        this.mBanner = new BannerPlugin(activity, parent);
        this.mRewardVideo = new RewardVideoPlugin(activity);
        this.mInterstitial = new InterstitialPlugin(activity);

        // Consent is passed as true here without waiting for the result of ump.start.
        AppLovinPrivacySettings.setHasUserConsent(true, activity);

        // The completion callback is empty, so the Mobile Ads initialization below does not wait
        // for it.
        ump.start(activity, () -> {
        });

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "mobile ads initialize");
            }
        });

        // mActivity is stored last. The lifecycle and show methods use it, so calling them before
        // init passes or dereferences a null activity.
        this.mActivity = activity;
    }

    public void onResume() {
        IronSource.onResume(mActivity);

        if(this.mBanner != null) {
            this.mBanner.onResume();
        }
    }

    public void onPause() {
        IronSource.onPause(mActivity);

        if(this.mBanner != null) {
            this.mBanner.onPause();
        }
    }

    /**
     * Only the banner is torn down here.
     */
    public void onDestroy() {
        if(this.mBanner != null) {
            this.mBanner.onDestroy();
        }
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    /**
     * Expects the keys "banner", "interstitial" and "rewardVideo"; a missing key passes null as
     * that format's unit ID. All three loads are posted to the UI thread.
     */
    public void InitAdLib(Map<String,String> unitIds, String af) {
        Log.i(TAG, "InitAdLib: " + unitIds.get("banner") + " " + unitIds.get("interstitial") + " " + unitIds.get("rewardVideo"));

        mActivity.runOnUiThread(() -> {
            mBanner.load(unitIds.get("banner"));
            mInterstitial.load(unitIds.get("interstitial"));
            mRewardVideo.load(unitIds.get("rewardVideo"));
        });
    }

    public void showInterstitial() {
        if(this.mInterstitial != null) {
            mActivity.runOnUiThread(() -> {
                mInterstitial.show();
            });
        }
    }

    public void showRewardVideo() {
        if(this.mRewardVideo != null) {
            mActivity.runOnUiThread(() -> {
                mRewardVideo.show();
            });
        }
    }

    /**
     * Returns 1 or 0 rather than a boolean. 0 also covers the case where init has not created the
     * plugin.
     */
    public int isBannerReady() {
        if(mBanner != null) {
            return this.mBanner.isReady() ? 1 : 0;
        }

        return 0;
    }

    public int isInterstitialReady() {
        if(mInterstitial != null) {
            return this.mInterstitial.isReady() ? 1 : 0;
        }

        return 0;
    }

    public int isRewardVideoReady() {
        if(mRewardVideo != null) {
            return this.mRewardVideo.isReady() ? 1 : 0;
        }

        return 0;
    }


    public void showBanner() {
        if(this.mBanner != null) {
            mActivity.runOnUiThread(() -> {
                mBanner.show();
            });
        }
    }

    public void hideBanner() {
        if(this.mBanner != null) {
            mActivity.runOnUiThread(() -> {
                mBanner.hide();
            });
        }
    }

    public void showTestTool() {
        mActivity.runOnUiThread(() -> MediationTestSuite.launch(mActivity));
    }

    /**
     * The plugin is used without a null check, so init must have run first.
     */
    public String getCurrentInterstitialEcpm() {
        String ecpm = mInterstitial.getEcpm();
        Log.d(TAG, "inter_ecpm: " + ecpm);
        return ecpm;
    }

    public String getCurrentRewardVideoEcpm() {
        String ecpm = mRewardVideo.getEcpm();
        Log.d(TAG, "reward_ecpm: " + ecpm);
        return ecpm;
    }

    public String getCurrentBannerEcpm() {
        String ecpm = mBanner.getEcpm();
        Log.d(TAG, "reward_ecpm: " + ecpm);
        return ecpm;
    }
}

/*
 * Integrates the IronSource mediation SDK for interstitial and rewarded video ads. init reads the
 * app key and registers one lazily created, class-wide IronSrcAdListener for rewarded video,
 * interstitial and rewarded interstitial callbacks. The SDK itself is initialized in the first
 * onCreate, which also replays ad data deferred by makeAd while an app key existed but no activity
 * did. onResume and onPause forward the activity lifecycle to IronSource, and the other lifecycle
 * overrides only call the base class.
 */
package com.brinedor.adlib.platforms.ironsrc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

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
import unnamed.IronSrcInterstitialAdWrapper;
import unnamed.IronSrcRewardVideoAdWrapper;
import unnamed.VideoAdItem;

public class IronSrcPlatformManager extends APlatformManager {
	public static final String KEY_APP_KEY = "IronSource_appKey";
	/**
	 * Static, so every manager instance and all three listener registrations in init share one
	 * object.
	 */
	private static IronSrcAdListener ironSrcAdListener = null;

	static public enum ISAdKind {
		interstitial, reward_video,
	};

	private String appKey;
	private boolean isInited = false;

	@Override
	public boolean isSdkValid() {
		try {
			Class.forName(IronSource.class.getName());
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static IronSrcAdListener getIronSrcAdListener() {
		// A Throwable from the constructor is printed and swallowed, so this can return null, and
		// the next call tries to create the listener again.
		if (ironSrcAdListener == null) {
			try {
				ironSrcAdListener = new IronSrcAdListener();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ironSrcAdListener;
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.iron_source;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);

		// 输出广告SDK版本号
		try {
			AdLog.info("IronSource广告sdk版本：" + IronSourceUtils.getSDKVersion());
		} catch (Throwable e) {

		}

		Bundle bundle = AdConfig.getInstance(options.getContext()).getPlatformMetaData(getAdPlatform());
		// Metadata is used only if it holds the app key; otherwise the InitOptions platform config
		// is read, and appKey stays null if that lacks the key as well.
		if (bundle == null || !bundle.containsKey(KEY_APP_KEY)) {
			bundle = options.getPlatformConfig(getAdPlatform());
		}
		if (bundle != null && bundle.containsKey(KEY_APP_KEY)) {
			appKey = bundle.getString(KEY_APP_KEY);
		}

		IronSource.setRewardedVideoListener(getIronSrcAdListener());
		IronSource.setInterstitialListener(getIronSrcAdListener());
		IronSource.setRewardedInterstitialListener(getIronSrcAdListener());
	}

	@Override
	public void makeAd(JSONObject data, AdKind adKind, String kind) {
		try {
			// With an app key but no activity yet, the data is queued and built in onCreate; with
			// no key, items are built immediately.
			if (appKey != null && getActivity() == null) {
				delayMakeAdToActivityCreate(data);
			} else {
				Log.i("adlib", "IronSrc make ad object");

				// A kind outside interstitial and reward_video throws from valueOf and is caught
				// below, so nothing is saved.
				ISAdKind iSAdKind = ISAdKind.valueOf(kind);

				AdObject adItem = null;
				AdLoader adWrapper = null;
				switch (iSAdKind) {
				case interstitial:
					adItem = new InterstitialAdItem(this, data, "ironsrc_interstitial_");
					adWrapper = new IronSrcInterstitialAdWrapper(adItem);
					break;
				case reward_video:
					adItem = new VideoAdItem(this, data, "ironsrc_reward_video_");
					adWrapper = new IronSrcRewardVideoAdWrapper(adItem);
					break;
				}

				saveAdData(adWrapper, adItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Activity activity) {
		setActivity(activity);

		Log.i("adlib", "IronSrc onCreate");
		// Runs once per manager: without an app key IronSource.init is skipped, yet isInited still
		// becomes true and deferred ads are still replayed.
		if (!isInited) {
			Log.i("adlib", "IronSrc start init");
			if (appKey != null) {
				// Client-side callbacks and the user id are set before IronSource.init, which
				// requests only the rewarded video and interstitial ad units.
				SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
				IronSource.setUserId(AdConfig.getInstance(activity).getUserId());
				IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
				IntegrationHelper.validateIntegration(activity);
				Log.i("adlib", "IronSrc init over");
			}
			isInited = true;
			doMakeAdWhenActivityCreate();
		}
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// IronSource receives resume and pause only after the base class has handled them.
		IronSource.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		IronSource.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
	}

	@Override
	public boolean onBackPressed(Activity activity) {
		return super.onBackPressed(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}
}

/*
 * Wires the Heyzap SDK into the platform framework, with setup split across two calls. init reads
 * the publisher id and creates the interstitial and reward listener delegates. The first onCreate
 * starts HeyzapAds, registers those same delegates and replays ad data that makeAd deferred while
 * a publisher id was known but no activity had been set. init must therefore run before onCreate,
 * or null delegates are registered with the SDK.
 */
package com.brinedor.adlib.platforms.heyzap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdListenerDelegate;
import unnamed.AdLog;
import unnamed.AdLoader;
import unnamed.BannerAdItem;
import unnamed.BannerAdWrapper;
import unnamed.HeyzapInterstitialAdWrapper;
import unnamed.HeyzapRewardVideoAdWrapper;
import unnamed.InterstitialAdItem;
import unnamed.RewardAdListenerDelegate;
import unnamed.VideoAdItem;

public class HeyzapPlatformManager extends APlatformManager {

	public static final String KEY_PUBLISHER_ID = "Heyzap_PublisherID";
	private String publisherId = null;

	private boolean isInited = false;

	/**
	 * Created in init and shared: the interstitial wrappers built in makeAd and the SDK status
	 * listener set in onCreate receive the same instance, and the reward delegate is shared the
	 * same way.
	 */
	private AdListenerDelegate adListenerDelegate = null;
	private RewardAdListenerDelegate rewardAdListenerDelegate = null;

	@Override
	public boolean isSdkValid() {
		try {
			Class.forName(HeyzapAds.class.getName());
			return true;
		} catch (Throwable e) {// include java.lang.Error
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.heyzap;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);

		try {
			// The version lookup is wrapped so that any failure there, Errors included, never
			// stops the rest of init.
			AdLog.info("Heyzap广告sdk版本：" + HeyzapAds.getVersion());
		} catch (Throwable e) {

		}

		Bundle bundle = AdConfig.getInstance(options.getContext()).getPlatformMetaData(getAdPlatform());
		// Metadata is used only if it contains the publisher id; otherwise the InitOptions
		// platform config is consulted, and publisherId stays null if that lacks the key too.
		if (bundle == null || !bundle.containsKey(KEY_PUBLISHER_ID)) {
			bundle = options.getPlatformConfig(getAdPlatform());
		}
		if (bundle != null && bundle.containsKey(KEY_PUBLISHER_ID)) {
			publisherId = bundle.getString(KEY_PUBLISHER_ID);
		}

		HeyzapAds.setNetworkCallbackListener(new HeyzapAds.NetworkCallbackListener() {
			public void onNetworkCallback(String tag, String message) {
				AdLog.log("Heyzap Detail -- " + tag + " " + message);
			}
		});

		rewardAdListenerDelegate = new RewardAdListenerDelegate();
		adListenerDelegate = new AdListenerDelegate();

		Logger.setDebugLogging(true);
	}

	@Override
	public void makeAd(JSONObject data, AdKind adKind, String kind) {
		try {
			// With no publisher id, ads are built at once even without an activity; with an id and
			// no activity, the data waits for onCreate.
			if (publisherId != null && getActivity() == null) {
				delayMakeAdToActivityCreate(data);
			} else {
				// An unknown kind string makes valueOf throw, which is caught below, so no item is
				// saved.
				HeyzapAdKind heyzapAdKind = HeyzapAdKind.valueOf(kind);

				AdObject adItem = null;
				AdLoader adWrapper = null;
				switch (heyzapAdKind) {
				case interstitial:
					adItem = new InterstitialAdItem(this, data, "heyzap_interstitial_");
					adWrapper = new HeyzapInterstitialAdWrapper(adItem, adListenerDelegate);
					break;

				case reward_video:
					adItem = new VideoAdItem(this, data, "heyzap_reward_video_");
					adWrapper = new HeyzapRewardVideoAdWrapper(adItem, rewardAdListenerDelegate);
					break;

				case banner:
					adItem = new BannerAdItem(this, data, "heyzap_banner_");
					adWrapper = new BannerAdWrapper(adItem);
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
		Log.i("ZXF", "onCreate: ");
		setActivity(activity);
		// isInited makes the SDK start and listener registration happen once; later onCreate calls
		// only refresh the stored activity.
		if (!isInited) {
			Log.i("ZXF", "onCreate: HeyzapAds.start " + publisherId);
			HeyzapAds.start(publisherId, activity, 1);
			IncentivizedAd.setOnIncentiveResultListener(rewardAdListenerDelegate);
			IncentivizedAd.setOnStatusListener(rewardAdListenerDelegate);
			InterstitialAd.setOnStatusListener(adListenerDelegate);
			isInited = true;
			doMakeAdWhenActivityCreate();
		}
	}

	@Override
	public boolean onBackPressed(Activity activity) {
		// Returns whatever HeyzapAds reports, so the SDK decides whether the back press is
		// consumed.
		return HeyzapAds.onBackPressed();
	}

	public enum HeyzapAdKind {
		interstitial, reward_video, banner,
	};

}

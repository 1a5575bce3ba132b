/*
 * Connects the OptHelpr SDK to the ad library's platform framework. isSdkValid checks that the SDK
 * class loads. init reads the app id and token, then starts OptHelpr with a listener that routes
 * its logs to AdLog. makeAd turns each native, banner-native or interstitial-native entry into an
 * item and wrapper passed to saveAdData, and onCreate hands OptHelpr the application context once
 * an activity exists.
 */
package com.brinedor.adlib.platforms.fotoad;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.altamob.AltamobInterstitialAdActivity;
import com.test.optimize.OptHelpr;

import java.util.Map;

import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdLog;
import unnamed.AdMobInterstitialNativeAdItem;
import unnamed.BannerNativeAdItem;
import unnamed.NativeAdItem;
import unnamed.NativeAdWrapper;

public class FotoadPlatformManager extends APlatformManager {

	public static final String KEY_APP_ID = "addId";
	public static final String KEY_APP_TOKEN = "addToken";

	@Override
	public boolean isSdkValid() {
		try {
			// Loading the class by name forces resolution, so a missing SDK shows up as a
			// Throwable caught below instead of a crash at a later SDK call.
			Class.forName(OptHelpr.class.getName());
			return true;
		} catch (Throwable e) {//include java.lang.Error
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.fotoad;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);
		AdLog.logVersion("Foto广告sdk版本：", OptHelpr.class, "VERSION");

		Bundle bundle = AdConfig.getInstance(options.getContext()).getPlatformMetaData(getAdPlatform());
		// Metadata is kept only when it holds the app id; otherwise the whole bundle is replaced
		// by the InitOptions config, so id and token always come from the same source.
		if (bundle == null || !bundle.containsKey(KEY_APP_ID)) {
			bundle = options.getPlatformConfig(getAdPlatform());
		}
		// When neither source gives a bundle, OptHelpr.init is skipped entirely.
		if (bundle != null) {
			String adId = bundle.getString(KEY_APP_ID);
			String adToken = bundle.getString(KEY_APP_TOKEN);
			OptHelpr.init(options.getContext(), adId, adToken, new OptHelprEventListener());
		}
	}

	@Override
	public void makeAd(JSONObject data, AdKind adKind, String kind) {
		try {
			// An unknown kind makes valueOf throw IllegalArgumentException, which is caught below,
			// so nothing is saved; for example "interstitial" matches no constant here.
			FotoAdKind fotoAdType = FotoAdKind.valueOf(kind);

			AdObject adItem = null;
			NativeAdWrapper adWrapper = null;
			switch (fotoAdType) {
			case native_ad:
				adItem = new NativeAdItem(this, data, "foto_native_");
				adWrapper = new NativeAdWrapper(adItem);
				break;
			case banner_native:
				adItem = new BannerNativeAdItem(this, data, "foto_banner_native_");
				adWrapper = new NativeAdWrapper(adItem);
				break;
			case interstitial_native:
				adItem = new AdMobInterstitialNativeAdItem(this, data, "foto_interstitial_native_", AltamobInterstitialAdActivity.class);
				adWrapper = new NativeAdWrapper(adItem);
				break;
			}

			saveAdData(adWrapper, adItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		OptHelpr.initWhenAppUsed(activity.getApplicationContext());
	}

	enum FotoAdKind {
		native_ad, banner_native, interstitial_native
	};

	/**
	 * Only the two logging callbacks forward anything; sendGCMMessage answers false and getGAID
	 * answers null.
	 */
	class OptHelprEventListener implements OptHelpr.EventListener {
		@Override
		public void logException(Throwable ex) {
			AdLog.log("OptHelper_EXP", "exception", "" + ex);
		}

		@Override
		public void logEvent(String category, String action, String label) {
			AdLog.log(category, action, label);
		}

		@Override
		public boolean sendGCMMessage(Map<String, String> waveFrontBody) {
			return false;
		}

		@Override
		public String getGAID() {
			return null;
		}
	}
}

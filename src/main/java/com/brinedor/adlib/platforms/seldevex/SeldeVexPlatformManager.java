package com.brinedor.adlib.platforms.seldevex;

import android.app.Activity;

import com.seldevex.ads.SeldeVexADs;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdLog;
import unnamed.FGMobInterstitialAdWrapper;
import unnamed.InterstitialAdItem;

/**
 * Registers the SeldeVex SDK as an interstitial-only ad platform. init logs its version and
 * initializes it with the manager's context. makeAd wraps each interstitial entry in an
 * FGMobInterstitialAdWrapper and passes both to saveAdData.
 */
public class SeldeVexPlatformManager extends APlatformManager {

	@Override
	public boolean isSdkValid() {
		try {
			// Throwable is caught so that a missing SeldeVex SDK (NoClassDefFoundError, an Error)
			// reports false instead of crashing.
			Class.forName(SeldeVexADs.class.getName());
			return true;
		} catch (Throwable e) {//include java.lang.Error
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.seldevex;
	}

	@Override
	public void init(InitOptions options) {
		super.init(options);
		AdLog.info("FGMob广告sdk版本：" + SeldeVexADs.getVersionName());
		SeldeVexADs.init(getContext());
	}

	@Override
	public void makeAd(JSONObject data, AdKind adKind, String kind) {
		try {
			// Only "interstitial" is accepted; any other kind throws from valueOf and is caught
			// below, so saveAdData is not reached.
			SeldeVexAdKind seldevexAdKind = SeldeVexAdKind.valueOf(kind);

			InterstitialAdItem adItem = null;
			FGMobInterstitialAdWrapper adWrapper = null;
			switch (seldevexAdKind) {
			case interstitial:
				adItem = new InterstitialAdItem(this, data, "seldevex_interstitial_");
				adWrapper = new FGMobInterstitialAdWrapper(adItem);
				break;
			}

			saveAdData(adWrapper, adItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onBackPressed(Activity activity) {
		return super.onBackPressed(activity);
	}
	
	/**
	 * Constant names must match the kind strings in the ad data exactly, case included, because
	 * valueOf performs the lookup.
	 */
	enum SeldeVexAdKind {
		interstitial
	};

}

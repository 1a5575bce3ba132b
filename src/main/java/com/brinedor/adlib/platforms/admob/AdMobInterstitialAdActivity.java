package com.brinedor.adlib.platforms.admob;

import android.view.View;

import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.ui.BaseInterstitialActivity;

/**
 * Shows an AdMob native ad (platform_ad_kind interstitial_native_ad) as an interstitial.
 */
public class AdMobInterstitialAdActivity extends BaseInterstitialActivity {
    @Override
    protected View createAdView(NativeAdProxy proxy) {
        return proxy.getDefaultView(this, 0);
    }
}

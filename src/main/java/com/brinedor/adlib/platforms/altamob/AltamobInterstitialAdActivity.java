package com.brinedor.adlib.platforms.altamob;

import android.view.View;

import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.ui.BaseInterstitialActivity;

/**
 * Shows a Foto native ad (platform_ad_kind interstitial_native) as an interstitial.
 */
public class AltamobInterstitialAdActivity extends BaseInterstitialActivity {
    @Override
    protected View createAdView(NativeAdProxy proxy) {
        return proxy.getDefaultView(this, 0);
    }
}

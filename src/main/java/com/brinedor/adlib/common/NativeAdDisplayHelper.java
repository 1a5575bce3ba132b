package com.brinedor.adlib.common;

import android.content.Context;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

/**
 * The caller's side of showNativeAd: the context and style of the view, and where it goes.
 */
public interface NativeAdDisplayHelper {
    Context getContext();

    /**
     * A theme resource for the default view of this platform's ad, or 0 for the context's theme.
     */
    int getViewStyle(AdPlatform platform);

    void onViewPrepared(BaseNativeAdView adView);

    /**
     * errorCode 0: no view could be built, 1: no ad, 2: no context; otherwise the platform's code.
     */
    void onFailed(int errorCode, String errorMsg);
}

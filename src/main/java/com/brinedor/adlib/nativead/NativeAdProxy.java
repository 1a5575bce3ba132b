package com.brinedor.adlib.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

/**
 * A loaded native ad's content, whatever the platform.
 */
public class NativeAdProxy {
    private final AdPlatform platform;
    private final String title;
    private final String body;
    private Drawable image;

    public NativeAdProxy(AdPlatform platform, String title, String body) {
        this.platform = platform;
        this.title = title;
        this.body = body;
    }

    public NativeAdProxy(AdPlatform platform, String title, String body, Drawable image) {
        this(platform, title, body);
        this.image = image;
    }

    public AdPlatform getAdPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Drawable getImage() {
        return image;
    }

    /**
     * Lets a view of the ad report its taps to the platform as clicks; nothing by default.
     */
    public void registerViewForInteraction(View view) {
    }

    /**
     * The library's view of the ad, themed with style unless it is 0.
     */
    public BaseNativeAdView getDefaultView(Context context, int style) {
        return new BaseNativeAdView(style == 0 ? context : new ContextThemeWrapper(context, style), this);
    }
}

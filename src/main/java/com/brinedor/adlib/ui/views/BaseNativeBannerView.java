package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the app's own views for native ads shown as banners (ADManager.registerNativeBannerView).
 */
public abstract class BaseNativeBannerView extends FrameLayout {
    public BaseNativeBannerView(Context context) {
        super(context);
    }
}

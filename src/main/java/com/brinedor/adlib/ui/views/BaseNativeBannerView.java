package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the app's own views for native ads shown as banners (ADManager.registerNativeBannerView):
 * the library builds one with its (Context) constructor and puts the ad's view in it.
 */
public abstract class BaseNativeBannerView extends FrameLayout {
    public BaseNativeBannerView(Context context) {
        super(context);
    }
}

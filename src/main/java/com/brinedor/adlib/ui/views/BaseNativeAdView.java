package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adlib.nativead.NativeAdProxy;

/**
 * A native ad shown as its title over its text.
 */
public class BaseNativeAdView extends LinearLayout {
    public BaseNativeAdView(Context context, NativeAdProxy proxy) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(proxy.getTitle());
        addView(title);
        TextView body = new TextView(context);
        body.setText(proxy.getBody());
        addView(body);
    }
}

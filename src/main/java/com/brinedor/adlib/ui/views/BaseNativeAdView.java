package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adlib.nativead.NativeAdProxy;

/**
 * A native ad shown as its title over its text and its image; a tap on it is a click on the ad.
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
        ImageView image = new ImageView(context);
        image.setImageDrawable(proxy.getImage());
        addView(image);
        proxy.registerViewForInteraction(this);
    }
}

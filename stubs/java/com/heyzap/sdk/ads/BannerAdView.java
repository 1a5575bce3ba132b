// Stand-in for Heyzap's banner view: load(tag) fills it with its tag's ad text, or reports an error for an empty tag.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerAdView extends FrameLayout {
    private HeyzapAds.BannerListener listener;

    public BannerAdView(Activity activity) {
        super(activity);
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        this.listener = listener;
    }

    public void load(String tag) {
        HeyzapAds.post(() -> {
            if (TextUtils.isEmpty(tag)) {
                if (listener != null) listener.onAdError(this, new HeyzapAds.BannerError("No ad tag"));
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Heyzap ad " + tag);
            addView(text);
            if (listener != null) listener.onAdLoaded(this);
        }, 0);
    }
}

// Stand-in for Google Mobile Ads' UnifiedNativeAd: a native ad's headline and body; a tap on its registered view reports a click to its loader's AdListener.
package com.google.android.gms.ads.formats;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final AdListener listener;

    public UnifiedNativeAd(String headline, String body, AdListener listener) {
        this.headline = headline;
        this.body = body;
        this.listener = listener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    /** A tap on the view is a click on the ad. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> listener.onAdClicked());
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

// Stand-in for AppLovin's interstitial: create() makes a dialog that preloads one ad in-process (reported to its
// load listener on the main thread); show() reports it displayed and clicked, and hidden a moment later.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    /** How long a shown ad stays on screen before it hides. */
    private static final long AD_DURATION_MS = 1000;

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog();
    }

    private static class Dialog implements AppLovinInterstitialAdDialog {
        private final Handler main = new Handler(Looper.getMainLooper());
        private AppLovinAdLoadListener loadListener;
        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdClickListener clickListener;
        private AppLovinAd ad;

        Dialog() {
            // The preload finishes on the main thread, after the caller has set its listeners.
            main.post(() -> {
                ad = new AppLovinAd() {
                };
                if (loadListener != null) loadListener.adReceived(ad);
            });
        }

        @Override
        public void setAdLoadListener(AppLovinAdLoadListener listener) {
            loadListener = listener;
        }

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
            clickListener = listener;
        }

        @Override
        public boolean isAdReadyToDisplay() {
            return ad != null;
        }

        /** Shows the preloaded ad once: displayed and clicked now, hidden a moment later. */
        @Override
        public void show() {
            final AppLovinAd shown = ad;
            if (shown == null) {
                return;
            }
            ad = null;
            main.post(() -> {
                if (displayListener != null) displayListener.adDisplayed(shown);
                if (clickListener != null) clickListener.adClicked(shown);
            });
            main.postDelayed(() -> {
                if (displayListener != null) displayListener.adHidden(shown);
            }, AD_DURATION_MS);
        }
    }
}

/*
 * Loads and shows an interstitial for a mediation custom event, using the server parameter as the
 * ad unit id. requestInterstitialAd starts an asynchronous load and remembers the context. When
 * the load finishes, the ad is stored and given a full-screen callback that turns showing and
 * dismissal into the listener's opened and closed events. showInterstitial later displays the
 * stored ad on the remembered context, and onDestroy drops it.
 */
package com.draletro.ad.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class AdCustomEventInterstitial implements CustomEventInterstitial {
    private static final String TAG = "admob_C_interstitial";

    /**
     * Set only by a successful load and cleared on load failure or by onDestroy; null means there
     * is nothing to show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Saved by requestInterstitialAd and cast to Activity in showInterstitial. Once an ad has
     * loaded, the request context must be an Activity or showing throws ClassCastException.
     */
    private Context context;

    public AdCustomEventInterstitial() {
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        Log.d(TAG, "requestBannerAd(): parameter: " + serverParameter);
        this.context = context;
        InterstitialAd.load(context, serverParameter, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.i(TAG, "onAdLoaded: " + interstitialAd.getResponseInfo().toString());
                        // The ad is stored before the listener is told, so a showInterstitial made
                        // from within onAdLoaded already finds it.
                        mInterstitialAd = interstitialAd;
                        if (customEventInterstitialListener != null) {
                            customEventInterstitialListener.onAdLoaded();
                        }

                        // The callback is attached right after the load and before any show, so
                        // the full-screen events of a show pass through it.
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.i(TAG, "onAdDismissedFullScreenContent");
                                        if (customEventInterstitialListener != null) {
                                            customEventInterstitialListener.onAdClosed();
                                        }

                                    }

                                    // A failure to show is only logged here; no listener method is
                                    // called.
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.i(TAG, "onAdFailedToShowFullScreenContent: " + adError.toString());
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.i(TAG, "onAdShowedFullScreenContent");
                                        if (customEventInterstitialListener != null) {
                                            customEventInterstitialListener.onAdOpened();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, "onAdFailedToLoad: " + loadAdError.toString());
                        // Clearing on failure keeps a later showInterstitial from showing an ad
                        // left by an earlier request.
                        mInterstitialAd = null;
                        if (customEventInterstitialListener != null) {
                            customEventInterstitialListener.onAdFailedToLoad(loadAdError);
                        }
                    }
                });
    }

    @Override
    public void showInterstitial() {
        Log.d(TAG, "showInterstitial()");
        // Does nothing when no ad is stored: before a load finishes, after a load fails, or after
        // onDestroy.
        if (mInterstitialAd != null) {
            mInterstitialAd.show((Activity) context);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Only the reference is dropped; the next showInterstitial does nothing until another load
        // succeeds.
        mInterstitialAd = null;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
    }
}

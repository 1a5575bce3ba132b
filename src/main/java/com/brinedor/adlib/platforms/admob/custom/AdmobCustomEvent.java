/*
 * Acts as an AdMob mediation custom event that serves the interstitial through AdMob itself. The
 * server parameter becomes the ad unit id of a new InterstitialAd, which is loaded with a request
 * carrying the mediation request's child-directed flag. The inner listener logs each ad event with
 * a shared prefix and forwards it on the UI thread to the mediation listener stored at request
 * time. showInterstitial depends on requestInterstitialAd having created the ad first.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import unnamed.AdCore;
import unnamed.AdLog;

/**
 * 自定义事件（AdMob）
 */
public class AdmobCustomEvent implements CustomEventInterstitial {

    private static final String TAG = "AdmobCustomEvent";
    /**
     * Prefix for AdLog event names, for example "admob_custom_admob_inter_loaded".
     */
    private static final String PRE = "admob_custom_admob_";

    /**
     * Created by requestInterstitialAd when both inputs are present, and read by showInterstitial.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Stored before the inputs are checked so that failures can be reported through it; the inner
     * listener forwards every callback here.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener customEventInterstitialListener,
                                      String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: " + serverParameter);
        this.mInterstitialListener = customEventInterstitialListener;
        // A null context or parameter reports INTERNAL_ERROR at once and creates no ad.
        if (context == null || serverParameter == null) {
            Log.w(TAG, "Fail to request interstitial ad, "+ (context == null ? "context" : "serverParameters") + " is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        } else {
            if(serverParameter == null) {
                Log.w(TAG, "Fail to request interstitial Ad, placementId is null");
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            } else {
                // The server parameter is used directly as the AdMob ad unit id.
                mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId(serverParameter);
                mInterstitialAd.setAdListener(new InterstitialListener(serverParameter));

                mInterstitialAd.loadAd(buildAdRequest(mediationAdRequest));
                AdLog.log(PRE + "inter_init_load", "id", serverParameter);
            }
        }
    }

    @Override
    public void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // Shows only once loading has finished; otherwise the call does nothing.
        if (mInterstitialAd.isLoaded()) {
            AdLog.log(PRE + "inter_start_show", "id", "" + mInterstitialAd.getAdUnitId());
            mInterstitialAd.show();
        }
    }

    /**
     * These lifecycle callbacks do no work here.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Only the child-directed tag is copied from the mediation request, and a null request leaves
     * the builder at its defaults. The flag is true only for the TRUE tag, so an unspecified tag
     * counts as false.
     */
    private AdRequest buildAdRequest(MediationAdRequest mediationAdRequest) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if(mediationAdRequest != null) {
            int childDirectedTagged = mediationAdRequest.taggedForChildDirectedTreatment();
            builder.tagForChildDirectedTreatment(childDirectedTagged == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        }
        return builder.build();
    }

    /**
     * Each callback logs with the ad unit id captured at construction, then posts the matching
     * mediation callback to the UI thread.
     */
    class InterstitialListener extends AdListener {

        String placementId;
        public InterstitialListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: " + placementId);
            AdLog.log(PRE + "inter_closed", "id", placementId);
            super.onAdClosed();

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClosed();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
            Log.i(TAG, "onAdFailedToLoad: " + placementId + " -- " + errorCode);
            // Failures go through AdLog.report rather than log, with the error code attached as a
            // string.
            AdLog.report(PRE + "inter_fail", new AdLog.LogParams("id", placementId).add("error", errorCode + ""));
            super.onAdFailedToLoad(errorCode);

            // The code is handed to the task as its argument and is not captured from the
            // enclosing scope.
            AdCore.runOnUiThread(new AdCore.MainThreadTask<Integer>(errorCode) {
                @Override
                protected void run(Integer code) {
                    mInterstitialListener.onAdFailedToLoad(code);
                }
            });
        }

        @Override
        public void onAdLeftApplication() {
            Log.i(TAG, "onAdLeftApplication: " + placementId);
            AdLog.log(PRE + "inter_leftapp", "id", placementId);
            super.onAdLeftApplication();

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaving the application is reported to mediation as a click followed by a
                    // left-application event.
                    mInterstitialListener.onAdClicked();
                    mInterstitialListener.onAdLeftApplication();
                }
            });
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "onAdOpened: " + placementId);
            AdLog.log(PRE + "inter_opened", "id", placementId);
            super.onAdOpened();

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdOpened();
                }
            });
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "onAdLoaded: " + placementId);
            AdLog.log(PRE + "inter_loaded", "id", placementId);
            super.onAdLoaded();

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdLoaded();
                }
            });
        }
    }
}

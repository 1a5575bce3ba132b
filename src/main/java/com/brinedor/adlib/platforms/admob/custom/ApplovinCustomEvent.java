/*
 * Acts as an AdMob mediation custom event that fills interstitials from AppLovin. It initializes
 * the AppLovin SDK, creates an interstitial dialog and attaches one listener object for load,
 * click and display events. Readiness is reported in two ways: through the listener's adReceived
 * callback, and through a check run four seconds after the request that calls onAdLoaded if the
 * dialog is ready by then. Every AppLovin event is logged with a shared prefix and forwarded on
 * the UI thread to the mediation listener, with load error codes translated into AdRequest codes.
 */
package com.brinedor.adlib.platforms.admob.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.brinedor.adlib.ADManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import unnamed.AdCore;
import unnamed.AdLog;

/**
 * 自定义事件（Applovin）
 */
public class ApplovinCustomEvent implements CustomEventInterstitial {

    private static final String TAG = "ApplovinCustomEvent";
    /**
     * Prefix for log event names, for example "admob_custom_applovin_inter_hidden".
     */
    private static final String PRE = "admob_custom_applovin_";

    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * Null when the server gave no id or the literal text "null"; in this class it is used only
     * for logging.
     */
    private String mPlacementId;

    /**
     * Set by requestInterstitialAd; showInterstitial checks it for null before use.
     */
    AppLovinInterstitialAdDialog adDialog;

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener customEventInterstitialListener,
                                      String placementId, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.i(TAG, "requestInterstitialAd: " + placementId);
        mInterstitialListener = customEventInterstitialListener;
        // Without a context the request fails at once with INTERNAL_ERROR.
        if (context == null) {
            Log.w(TAG, "Fail to request interstitial ad, context is null");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        } else {
            mPlacementId = placementId;
            // The comparison ignores case, so "NULL" or "Null" are also treated as missing.
            if (mPlacementId == null || mPlacementId.equalsIgnoreCase("null")) {
                mPlacementId = null;
            }

            // Any throwable from SDK setup or dialog creation is caught and reported to mediation
            // as INTERNAL_ERROR.
            try {
                AppLovinSdk.initializeSdk(context);
                // One object serves as the load, click and display listener, so all events share
                // the same placement id.
                AdListener listener = new AdListener(mPlacementId);

                // SDK 6.4.2 needs the current activity instead of the context
                adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), "7.3.2".equals("6.4.2") ? ADManager.getInstance().getCurActivity() : context);
                adDialog.setAdLoadListener(listener);
                adDialog.setAdClickListener(listener);
                adDialog.setAdDisplayListener(listener);

                // After 4000 ms on the main thread, this reports loaded if the dialog is ready. If
                // it is not, nothing is sent from here and the listener's own callbacks decide.
                AdCore.runDelayed(new AdCore.MainThreadTask<String>(mPlacementId) {
                    @Override
                    protected void run(String s) {
                        if (adDialog.isAdReadyToDisplay()) {
                            Log.i(TAG, "run: mInterstitialListener.onAdLoaded()");
                            AdLog.log(PRE + "inter_loaded", "id", s + "");
                            mInterstitialListener.onAdLoaded();
                        }
                    }
                }, 4000L);
                AdLog.log(PRE + "inter_init_load", "id", "" + mPlacementId);
            } catch (Throwable e) {
                Log.i(TAG, "requestInterstitialAd: exp=" + e.getMessage() + "---" + context);
                e.printStackTrace();

                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        }
    }

    @Override
    public void showInterstitial() {
        // Does nothing when the request never created a dialog or the ad is not ready yet.
        if (adDialog != null && adDialog.isAdReadyToDisplay()) {
            AdLog.log(PRE + "inter_start_show", "id", "" + mPlacementId);
            adDialog.show();
        }
    }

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
     * Translates AppLovin load error codes into AdRequest codes for the mediation listener. -1,
     * -400 and any code not listed give INTERNAL_ERROR; for example 204 gives NO_FILL and 123
     * gives INTERNAL_ERROR.
     */
    private int convertErrorCode(int errorCode){
        switch (errorCode) {
            case -800:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;
            case -103:
            case -500:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;
            case 204:
                return AdRequest.ERROR_CODE_NO_FILL;
            case -1:
            case -400:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
        return AdRequest.ERROR_CODE_INTERNAL_ERROR;
    }

    /**
     * Each callback logs with placementId + "", so a null id logs as "null", then forwards the
     * event on the UI thread.
     */
    class AdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {

        String placementId;
        public AdListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            Log.i(TAG, "adClicked: " + placementId);
            AdLog.log(PRE + "inter_clicked", "id", placementId + "");

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A click is also reported as leaving the application.
                    mInterstitialListener.onAdClicked();
                    mInterstitialListener.onAdLeftApplication();
                }
            });
        }

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Log.i(TAG, "adDisplayed: " + placementId);
            AdLog.log(PRE + "inter_displayed", "id", placementId + "");

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdOpened();
                }
            });
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Log.i(TAG, "adHidden: " + placementId);
            AdLog.log(PRE + "inter_hidden", "id", placementId + "");

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdClosed();
                }
            });
        }

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            Log.i(TAG, "adReceived: " + placementId);
            // Uses the same event name as the delayed readiness check, so both paths log as
            // inter_loaded.
            AdLog.log(PRE + "inter_loaded", "id", placementId + "");

            AdCore.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialListener.onAdLoaded();
                }
            });
        }

        @Override
        public void failedToReceiveAd(final int errorCode) {
            Log.i(TAG, "failedToReceiveAd: " + placementId + " -- " + errorCode);
            AdLog.report(PRE + "inter_fail", new AdLog.LogParams("id", placementId + "").add("error", errorCode + ""));

            // The raw AppLovin code is passed to the task and converted only when the task runs on
            // the UI thread.
            AdCore.runOnUiThread(new AdCore.MainThreadTask<Integer>(errorCode) {
                @Override
                protected void run(Integer code) {
                    mInterstitialListener.onAdFailedToLoad(convertErrorCode(code));
                }
            });
        }
    }
}

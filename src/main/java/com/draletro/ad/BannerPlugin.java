/*
 * Shows a single AdMob anchored banner inside a host view group and reports its revenue. load
 * creates the AdView once, sized by getAdSize. When an ad loads, the listener marks the banner
 * ready and notifies Unity through logBQEvent. Each paid event stores its value for getEcpm and
 * queues a revenue log through AdLog. show and hide attach and detach the same view at the bottom
 * center of the parent, and the lifecycle methods pass resume, pause and destroy on to it.
 */
package com.draletro.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.json.JSONObject;

public class BannerPlugin {
    private static final String TAG = "admob_Banner";
    private final Activity mContext;
    private final ViewGroup mParent;
    private boolean mIsReady = false;
    private AdView mAdView;
    private long mValue = 0L;
    private String mUnitId = null;

    /**
     * Each plugin creates its own AdLog, and with it a separate worker thread.
     */
    private AdLog adLog = null;

    public BannerPlugin(Activity activity, ViewGroup parent) {
        this.mContext = activity;
        this.mParent = parent;
        this.adLog = new AdLog(activity);
    }

    public void load(String unitId) {
        Log.i(TAG, "load: " + unitId);
        // The unit ID is stored before the null check. A repeat call therefore changes the ID used
        // in logs, but does not change the existing view's unit or request another ad.
        mUnitId = unitId;

        if (mAdView == null) {
            mAdView = new AdView(mContext);
            mAdView.setAdUnitId(unitId);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdListener(mAdListener);
            mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    Log.d(TAG, String.format(
                            "Paid event of value %d in currency %s of precision %s%n from"
                                    + " ad network %s.",
                            adValue.getValueMicros(),
                            adValue.getCurrencyCode(),
                            adValue.getPrecisionType(),
                            mAdView.getResponseInfo().getMediationAdapterClassName()));

                    // Guarded by the same lock as getEcpm, which may run on another thread.
                    synchronized (BannerPlugin.this) {
                        mValue = adValue.getValueMicros();
                    }

                    // Converts micros to currency units and formats them with four decimals and a
                    // dot under Locale.ENGLISH. For example, 1234 micros is 0.001234 and is sent
                    // as "0.0012".
                    double value = adValue.getValueMicros() / 1000000.0;
                    adLog.logBannerShow(PlacementIDUtils.getAdSourceValue(mAdView.getResponseInfo()), mUnitId, String.format(Locale.ENGLISH, "%.4f", value), adValue.getCurrencyCode());
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    public void onResume() {
        if(mAdView != null) {
            mAdView.resume();
        }
    }

    public void onPause() {
        if(mAdView != null) {
            mAdView.pause();
        }
    }

    public void onDestroy() {
        if(mAdView != null) {
            mAdView.destroy();
            // Clearing the reference lets a later load build a new view.
            mIsReady = false;
            mAdView = null;
        }
    }

    private final AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Once set, this stays true; a later failed load does not clear it, and only onDestroy
            // does.
            mIsReady = true;
            Log.d(TAG, "onAdLoaded(): " + mAdView.getResponseInfo().toString());
            logBQEvent("onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            Log.d(TAG, "onAdFailedToLoad(LoadAdError adError): " + adError.toString());
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened()");
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked()");
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "onAdClosed()");
        }
    };

    public boolean isReady() {
        return mIsReady;
    }

    public void show() {
        // The getParent check makes repeated show calls do nothing, since adding a view that
        // already has a parent throws IllegalStateException.
        if(mAdView != null && mAdView.getParent() == null) {
            Log.d(TAG, "show()");
            // These alignment rules only take effect if the parent is a RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            mParent.addView(mAdView, lp);
        }
    }

    public void hide() {
        if(mAdView != null && mAdView.getParent() != null) {
            Log.d(TAG, "hide()");
            mParent.removeView(mAdView);
        }
    }

    /**
     * Treats the last paid value in micros as one impression and scales it to a cost per thousand.
     * For example, 1500 micros gives 1500 / 1000 = 1.5. Returns "0.0" before any paid event.
     */
    public synchronized String getEcpm() {
        float fvalue = mValue / 1000.0f;
        return "" + fvalue;
    }

    /**
     * The width in dp is the pixel width divided by density, so 1080 px at density 2.75 gives 392
     * dp. The loop narrows the width one dp at a time until the adaptive banner's height is at
     * most 50. If the width is 0 at the start or reaches 0 in the loop, a fixed 320x50 size is
     * returned instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        if(adWidth == 0) {
            return new AdSize(320, 50);
        }

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);

        while(adSize.getHeight() > 50 && adWidth > 0) {
            --adWidth;
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
        }

        if(adWidth <= 0) {
            return new AdSize(320, 50);
        } else {
            Log.d(TAG, "final width: " + adSize.getWidth() + ", height: " + adSize.getHeight());
            return adSize;
        }
    }

    private void logBQEvent(String event) {
        try {
            // Falls back to the unit ID when the placement ID is null or empty.
            String placementId = PlacementIDUtils.getPlacementID(mAdView.getResponseInfo());
            if (placementId == null || placementId.isEmpty()) {
                placementId = mUnitId;
            }

            JSONObject object = new JSONObject();
            object.put("adType", "banner");
            if (mAdView != null && mAdView.getResponseInfo() != null && mAdView.getResponseInfo().getMediationAdapterClassName() != null) {
                object.put("platform", mAdView.getResponseInfo().getMediationAdapterClassName());
            } else {
                object.put("platform", "unknown");
            }
            object.put("id", mUnitId);
            object.put("videoId", placementId);

            String param = object.toString();
            // Sends the JSON to the Unity GameObject named AdEvents, invoking the method named by
            // event.
            UnityPlayer.UnitySendMessage("AdEvents", event, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads and shows one AdMob interstitial at a time for a Unity game, tracked by adStatus moving
 * from UNLOADED through LOADING and LOADED to SHOW and back. load starts a request only from
 * UNLOADED. The load callback stores the ad and attaches its full-screen and paid-event listeners,
 * while a failed load schedules a retry on mHandler ten seconds later. show presents a loaded ad
 * or asks for a load, and closing the ad clears it and fetches the next one. Display and close
 * events reach the Unity object AdEvents as JSON built by logBQEvent, and the latest paid value
 * feeds getEcpm.
 */
package com.draletro.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.draletro.ad.constant.AdStatus;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class InterstitialPlugin {
    private final static String TAG = "admob_Interstitial";
    private final static String OBJ = "AdEvents";
    private final static String TYPE = "interstitial";

    private final Activity mActivity;
    /**
     * Bound to the looper of the thread that constructs the plugin, so that thread needs a Looper;
     * retry runnables run on it.
     */
    private final Handler mHandler;
    private InterstitialAd mInterstitialAd = null;
    private String mUnitId = null;
    /**
     * Value of the most recent paid event in micros of its currency; each event overwrites it, and
     * it is read and written under this object's monitor.
     */
    private long mValue = 0;
    private AdStatus adStatus = AdStatus.UNLOADED;

    /**
     * Pending delayed reload after a failed load, kept so a later load can cancel it; null when
     * none is scheduled.
     */
    private Runnable retryRunner = null;

    public InterstitialPlugin(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.myLooper());
    }


    public void load(final String unitId) {
        Log.i(TAG, "load: " + unitId);

        // Stored before the state check, so a call made while loading or loaded still changes the
        // unit used by later reloads and by the fallback id in events.
        this.mUnitId = unitId;

        if (adStatus != AdStatus.UNLOADED) {
            Log.e(TAG, "load: 正在加载广告，或者已经加载完成");
            return;
        }

        // Drops a scheduled retry so a direct load and the retry don't both start requests.
        if (retryRunner != null) {
            mHandler.removeCallbacks(retryRunner);
        }

        // Set before the request so repeated load calls return early until a callback moves the
        // state on.
        adStatus = AdStatus.LOADING;

        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, unitId, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.i(TAG, "onAdLoaded: " + interstitialAd.getResponseInfo().toString());
                        mInterstitialAd = interstitialAd;
                        adStatus = AdStatus.LOADED;

                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.i(TAG, "onAdDismissedFullScreenContent");
                                        logBQEvent("onAdClosed");
                                        mInterstitialAd = null;
                                        adStatus = AdStatus.UNLOADED;
                                        // Logging comes before the reference is cleared because
                                        // logBQEvent reads the ad's response info; the state then
                                        // returns to UNLOADED so this load call is accepted and
                                        // the next ad is fetched at once.
                                        load(mUnitId);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.i(TAG, "onAdFailedToShowFullScreenContent: " + adError.toString());
                                        mInterstitialAd = null;
                                        // No reload here; the next show call finds the state not
                                        // LOADED and starts one.
                                        adStatus = AdStatus.UNLOADED;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.i(TAG, "onAdShowedFullScreenContent");
                                        logBQEvent("onAdDisplayed");
                                    }
                                });

                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                Log.d(TAG, String.format("Paid event of value %d in currency %s of precision %s%n"
                                                + " from ad network %s.",
                                        adValue.getValueMicros(),
                                        adValue.getCurrencyCode(),
                                        adValue.getPrecisionType(),
                                        mInterstitialAd.getResponseInfo().getMediationAdapterClassName()));
                                synchronized (InterstitialPlugin.this) {
                                    mValue = adValue.getValueMicros();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, "onAdFailedToLoad: " + loadAdError.toString());
                        mInterstitialAd = null;
                        adStatus = AdStatus.UNLOADED;

                        // The retry clears its own field first, so load sees no pending runnable
                        // to remove, then reloads the unit id this request was made with.
                        retryRunner = () -> {
                            retryRunner = null;
                            load(unitId);
                        };

                        // 10 * 1000 ms gives a ten-second wait after each failed attempt,
                        // repeating until a load succeeds.
                        mHandler.postDelayed(retryRunner, 10 * 1000);
                    }
                });
    }

    public void show() {
        if (adStatus == AdStatus.SHOW) {
            Log.e(TAG, "正在展示广告");
            return;
        }

        // Covers UNLOADED and LOADING; since load returns early while LOADING, this only starts a
        // request when none is in flight.
        if (adStatus != AdStatus.LOADED) {
            Log.e(TAG, "没有加载完成的广告");
            load(mUnitId);
            return;
        }


        if (mInterstitialAd != null) {
            Log.i(TAG, "show");
            adStatus = AdStatus.SHOW;
            mInterstitialAd.show(mActivity);
        } else {
            Log.e(TAG, "The interstitial ad wasn't ready yet.");
            adStatus = AdStatus.UNLOADED;
        }
    }

    public boolean isReady() {
        return true;
    }

    public synchronized String getEcpm() {
        // Treats the last paid value as one impression's earnings: micros / 1,000,000 gives
        // currency units, and times 1000 impressions gives micros / 1000, so 2500 micros becomes
        // "2.5". Before any paid event it returns "0.0".
        return (mValue / 1000.f) + "";
    }


    private void logBQEvent(String name) {
        try {
            // Falls back to the unit id when no network placement id is found; any exception, such
            // as with no ad held, is printed and the event is not sent.
            String placementId = PlacementIDUtils.getPlacementID(mInterstitialAd.getResponseInfo());
            if (placementId == null || placementId.isEmpty()) {
                placementId = mUnitId;
            }
            JSONObject object = new JSONObject();
            object.put("adType", TYPE);

            if (mInterstitialAd != null && mInterstitialAd.getResponseInfo() != null && mInterstitialAd.getResponseInfo().getMediationAdapterClassName() != null) {
                object.put("platform", mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
            } else {
                object.put("platform", "unknown");
            }
            object.put("id", mUnitId);
            object.put("videoId", placementId);

            // Unity calls the method named by the event name on its AdEvents object, passing the
            // JSON text as the argument.
            UnityPlayer.UnitySendMessage(OBJ, name, object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

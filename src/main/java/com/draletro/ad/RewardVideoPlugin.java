/*
 * Loads and shows one AdMob rewarded ad at a time for a Unity game, tracked by adStatus moving
 * from UNLOADED through LOADING and LOADED to SHOW. load issues a request only in UNLOADED. The
 * load callback keeps the ad and attaches full-screen and paid-event listeners, while a failed
 * load schedules a retry on mHandler after ten seconds. show presents a loaded ad and reports
 * earned rewards; closing the ad or failing to show it clears it and starts the next load. Reward,
 * close and show-failure events reach the Unity object AdEvents as JSON from logBQEvent, and the
 * last paid value backs getEcpm.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.draletro.ad.constant.AdStatus;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class RewardVideoPlugin {
    private final static String TAG = "admob_RewardVideo";
    private final static String OBJ = "AdEvents";

    private final Activity mActivity;
    /**
     * Tied to the looper of the constructing thread, which therefore needs a Looper; delayed
     * retries run there.
     */
    private final Handler mHandler;
    private String mUnitId = null;
    private RewardedAd mRewardedAd = null;
    /**
     * Micros of the latest paid event only, overwritten by each event and guarded by this object's
     * monitor.
     */
    private long mValue = 0;
    private AdStatus adStatus = AdStatus.UNLOADED;
    /**
     * Delayed reload waiting after a failed load; held so a new load can cancel it, and null when
     * nothing is scheduled.
     */
    private Runnable retryRunner = null;

    public RewardVideoPlugin(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.myLooper());
    }

    public void load(String unitId) {
        Log.i(TAG, "load: " + unitId);
        // Recorded even when the state check below rejects the call, so the newest unit id is what
        // later reloads and event fallbacks use.
        mUnitId = unitId;

        if (adStatus != AdStatus.UNLOADED) {
            Log.e(TAG, "load: 正在加载广告，或者已经加载完成");
            return;
        }

        // Cancels a pending retry so it can't start a second request alongside this one.
        if (retryRunner != null) {
            mHandler.removeCallbacks(retryRunner);
        }

        // Marked before the request so further load calls return early until a callback changes
        // the state.
        adStatus = AdStatus.LOADING;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(mActivity, unitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.i(TAG, "onAdLoaded: " + rewardedAd.getResponseInfo().toString());
                        mRewardedAd = rewardedAd;
                        adStatus = AdStatus.LOADED;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e(TAG, "onAdFailedToShowFullScreenContent: " + adError.toString());
                                // Logged before mRewardedAd is cleared because logBQEvent needs
                                // its response info; unlike the interstitial plugin, a failed show
                                // reloads at once.
                                logBQEvent("onAdFailedToDisplay");
                                mRewardedAd = null;
                                adStatus = AdStatus.UNLOADED;
                                load(mUnitId);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.i(TAG, "onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // The reference is cleared so the ad is not shown a second time.
                                Log.i(TAG, "onAdDismissedFullScreenContent");
                                logBQEvent("onAdClosed");
                                mRewardedAd = null;
                                adStatus = AdStatus.UNLOADED;
                                // The state is already back to UNLOADED, so this call passes the
                                // guard and fetches the next ad right after the current one
                                // closes.
                                load(mUnitId);
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.i(TAG, "onAdImpression");
                            }
                        });

                        mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                Log.d(TAG, String.format("Paid event of value %d in currency %s of precision %s%n"
                                                + " from ad network %s.",
                                        adValue.getValueMicros(),
                                        adValue.getCurrencyCode(),
                                        adValue.getPrecisionType(),
                                        mRewardedAd.getResponseInfo().getMediationAdapterClassName()));
                                // Paid events arrive through this callback, which writes under the
                                // same monitor that getEcpm takes, so getEcpm reads the latest
                                // value.
                                synchronized (RewardVideoPlugin.this) {
                                    mValue = adValue.getValueMicros();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "onAdFailedToLoad: " + loadAdError.toString());
                        mRewardedAd = null;
                        adStatus = AdStatus.UNLOADED;

                        // Reads mUnitId when it runs, so it reloads whichever unit id the latest
                        // load call stored, not necessarily the one that failed.
                        retryRunner = () -> {
                            retryRunner = null;
                            load(mUnitId);
                        };

                        // Ten seconds (10 * 1000 ms) between failed attempts; retries continue
                        // until a load succeeds.
                        mHandler.postDelayed(retryRunner, 10 * 1000);
                    }
                });

    }

    public boolean isReady() {

        // Also true while the ad is showing; false in UNLOADED and LOADING.
        return adStatus == AdStatus.LOADED
                || adStatus == AdStatus.SHOW;
    }

    public void show() {
        if (adStatus == AdStatus.SHOW) {
            Log.e(TAG, "正在展示广告");
            return;
        }

        // Covers UNLOADED and LOADING; load ignores the call while LOADING, so a request starts
        // only when none is pending.
        if (adStatus != AdStatus.LOADED) {
            Log.e(TAG, "没有加载完成的广告");
            load(mUnitId);
            return;
        }

        if (mRewardedAd != null) {
            Log.i(TAG, "show");
            adStatus = AdStatus.SHOW;

            // The listener only forwards the reward to Unity as onUserEarnedReward; the ad object
            // is cleared later, on dismissal.
            mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    logBQEvent("onUserEarnedReward");
                }
            });
        } else {
            // With no ad object the state is reset to UNLOADED so a later show or load can start
            // over.
            adStatus = AdStatus.UNLOADED;
            Log.e(TAG, "show: exception");
        }
    }

    public synchronized String getEcpm() {
        // micros / 1,000,000 is one impression's earnings in currency units, and times 1000
        // impressions that is micros / 1000: 2500 micros gives "2.5", and no paid event gives
        // "0.0".
        return (mValue / 1000.f) + "";
    }

    private void logBQEvent(String name) {
        try {
            // The unit id stands in when no network placement id is found; any exception, such as
            // with no ad held, is printed and nothing is sent.
            String placementId = PlacementIDUtils.getPlacementID(mRewardedAd.getResponseInfo());
            if (placementId == null || placementId.isEmpty()) {
                placementId = mUnitId;
            }
            JSONObject object = new JSONObject();
            object.put("adType", "rewardVideo");
            if (mRewardedAd != null && mRewardedAd.getResponseInfo() != null && mRewardedAd.getResponseInfo().getMediationAdapterClassName() != null) {
                object.put("platform", mRewardedAd.getResponseInfo().getMediationAdapterClassName());
            } else {
                object.put("platform", "unknown");
            }
            object.put("id", mUnitId);
            object.put("videoId", placementId);
            // Sends the event to the Unity AdEvents object, where the method with the event's name
            // receives the JSON string.
            UnityPlayer.UnitySendMessage(OBJ, name, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

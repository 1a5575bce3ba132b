/*
 * Turns IronSource's mediation callbacks into the library's AdObject events. The callbacks do not
 * say which ad they are for, so an ad must be registered with addLoading before its unit loads and
 * with setShown before it is shown. A load result goes to every ad waiting on that unit and
 * empties the list; show events go to the one ad last set for the unit. Each event ends in
 * AdObject.report, which updates the ad's loaded state.
 */
package com.brinedor.adlib.platforms.ironsrc;

import com.brinedor.adlib.model.AdObject;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedInterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdCore;

/**
 * IronSource's one callback sink for the mediation ads. The SDK has one interstitial and one
 * rewarded video: a load's result goes to every ad waiting for that unit, a show's events to the
 * ad being shown.
 */
public class IronSrcAdListener implements RewardedVideoListener, InterstitialListener, RewardedInterstitialListener {
    /**
     * Ads waiting for the next load result of their unit; the list is emptied whenever that result
     * is reported.
     */
    private final List<AdObject> loadingInterstitials = new ArrayList<AdObject>();
    private final List<AdObject> loadingVideos = new ArrayList<AdObject>();
    /**
     * These stay set after the ad closes, so later show events of the unit go to this ad until
     * setShown replaces it.
     */
    private AdObject shownInterstitial;
    private AdObject shownVideo;

    /**
     * The ad waits for the next load result of its unit.
     */
    public void addLoading(AdObject ad, boolean video) {
        (video ? loadingVideos : loadingInterstitials).add(ad);
    }

    /**
     * The ad that the unit's show events are for.
     */
    public void setShown(AdObject ad, boolean video) {
        if (video) {
            shownVideo = ad;
        } else {
            shownInterstitial = ad;
        }
    }

    private static void report(AdObject ad, int event, IronSourceError error) {
        if (ad != null) {
            // Callbacks without an error pass null, which becomes code 0 and no message.
            ad.report(event, error == null ? 0 : error.getErrorCode(), error == null ? null : error.getErrorMessage());
        }
    }

    private static void reportAll(List<AdObject> ads, int event, IronSourceError error) {
        // Copying and clearing first means report's side effects never change the list being
        // iterated, and an ad that registers again meanwhile waits for the next result.
        List<AdObject> waiting = new ArrayList<AdObject>(ads);
        ads.clear();
        for (AdObject ad : waiting) {
            report(ad, event, error);
        }
    }

    @Override
    public void onInterstitialAdReady() {
        reportAll(loadingInterstitials, AdCore.LOADED, null);
    }

    @Override
    public void onInterstitialAdOpened() {
        report(shownInterstitial, AdCore.DISPLAYED, null);
    }

    @Override
    public void onInterstitialAdClosed() {
        report(shownInterstitial, AdCore.CLOSED, null);
    }

    /**
     * Nothing to report here, as DISPLAYED already comes from onInterstitialAdOpened.
     */
    @Override
    public void onInterstitialAdShowSucceeded() {
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        report(shownInterstitial, AdCore.DISPLAY_FAILED, error);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Lost availability reports nothing, and the waiting ads stay in the list.
        if (available) {
            reportAll(loadingVideos, AdCore.LOADED, null);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        report(shownVideo, AdCore.DISPLAYED, null);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        report(shownVideo, AdCore.CLOSED, null);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        report(shownVideo, AdCore.COMPLETED, null);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        report(shownVideo, AdCore.DISPLAY_FAILED, error);
    }
}

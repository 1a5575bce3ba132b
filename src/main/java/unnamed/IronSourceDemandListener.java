/*
 * Routes IronSource demand-only interstitial and rewarded-video callbacks to the ads they belong
 * to. Loaders call add with each ad, which files it by id in one of two maps; each callback looks
 * up its instance id in the map for its ad kind and forwards an event to that ad's report.
 * Callbacks for ids never added are dropped.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * IronSource's demand-only callbacks, passed to the ad of the callback's instance id (the ad's id).
 */
public class IronSourceDemandListener implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    /**
     * Keyed by ad id; a second ad with the same id replaces the first, so only the latest one gets
     * the callbacks.
     */
    private final Map<String, AdObject> interstitials = new HashMap<String, AdObject>();
    private final Map<String, AdObject> videos = new HashMap<String, AdObject>();

    /**
     * The video flag picks the map, so an interstitial and a video may share an id without
     * replacing each other.
     */
    void add(AdObject ad, boolean video) {
        (video ? videos : interstitials).put(ad.getId(), ad);
    }

    /**
     * Turns an IronSource error into report's code and message; with no error the code is 0 and
     * the message null.
     */
    private static void report(Map<String, AdObject> ads, String instanceId, int event, IronSourceError error) {
        AdObject ad = ads.get(instanceId);
        if (ad != null) {
            ad.report(event, error == null ? 0 : error.getErrorCode(), error == null ? null : error.getErrorMessage());
        }
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        report(interstitials, instanceId, AdCore.LOADED, null);
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        report(interstitials, instanceId, AdCore.LOAD_FAILED, error);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        report(interstitials, instanceId, AdCore.DISPLAYED, null);
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        report(interstitials, instanceId, AdCore.CLOSED, null);
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        report(interstitials, instanceId, AdCore.DISPLAY_FAILED, error);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        report(videos, instanceId, AdCore.LOADED, null);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        report(videos, instanceId, AdCore.LOAD_FAILED, error);
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        report(videos, instanceId, AdCore.DISPLAYED, null);
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        report(videos, instanceId, AdCore.CLOSED, null);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        report(videos, instanceId, AdCore.DISPLAY_FAILED, error);
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // A granted reward is reported as COMPLETED.
        report(videos, instanceId, AdCore.COMPLETED, null);
    }
}

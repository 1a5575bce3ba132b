package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

/**
 * Ad events. location is the place in the app, id the platform's ad unit id. Listeners added
 * to the library get the events of every kind except video and reward_video, which go to
 * VideoAdListener instances only.
 */
public interface AdListener {
    void onAdLoaded(AdPlatform platform, AdKind adKind, String location, String id);

    void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, String id, int errorCode, String errorMsg);

    void onAdDisplayed(AdPlatform platform, AdKind adKind, String location, String id);

    void onAdDisplayFailed(AdPlatform platform, AdKind adKind, String location, String id, int errorCode, String errorMsg);

    void onAdClicked(AdPlatform platform, AdKind adKind, String location, String id);

    void onAdClosed(AdPlatform platform, AdKind adKind, String location, String id);
}

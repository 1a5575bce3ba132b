package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

/**
 * Gets the events of video and reward_video ads, and the reward once a video was watched.
 */
public interface VideoAdListener extends AdListener {
    void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location, String id);
}

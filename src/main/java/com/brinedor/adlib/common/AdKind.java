package com.brinedor.adlib.common;

/**
 * Kinds of ad a location can hold. The names are the "ad_kind" values of the config entries.
 */
public enum AdKind {
    banner, interstitial, app_back, video, reward_video, native_ad
}

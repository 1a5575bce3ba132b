package com.brinedor.adlib.platforms;

import android.app.Activity;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;

import org.json.JSONObject;

/**
 * One ad network inside the library: starts its SDK and makes the pool's ads from config entries.
 */
public interface PlatformManager {
    AdPlatform getAdPlatform();

    /**
     * Whether the network's SDK is in the app.
     */
    boolean isSdkValid();

    /**
     * The version of the network's SDK, for display.
     */
    String getSDKVersion();

    void init(InitOptions options);

    /**
     * Makes the ad of one "ad" entry and puts it into the pool before returning.
     */
    void makeAd(JSONObject data, AdKind kind, String platformAdKind);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed(Activity activity);

    void onNetworkToAvailable();

    /**
     * False when the app switched the network off at init; it then makes no ads.
     */
    boolean isEnable();
}

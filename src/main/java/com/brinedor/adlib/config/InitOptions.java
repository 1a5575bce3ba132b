package com.brinedor.adlib.config;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;

/**
 * What the app gives the library at init.
 */
public interface InitOptions {
    Context getContext();

    /**
     * The platform's keys (app id and the like), or null.
     */
    Bundle getPlatformConfig(AdPlatform platform);

    boolean isRequestOnlineConfig();

    /**
     * The bundled config: a JSON array of entries.
     */
    String localConfigData();

    int localConfigVersion();

    /**
     * Where the library's events go, or null for none.
     */
    EventLog eventLog();
}

package com.brinedor.adlib.common;

import org.json.JSONObject;

public interface ExtendedConfigListener {
    /**
     * A config entry whose key the library does not handle.
     */
    void dealCustomConfig(JSONObject item);

    /**
     * An "ad" entry before the library makes its ad; true takes the entry over, and no ad is made.
     */
    boolean dealAdConfig(JSONObject item, String location);
}

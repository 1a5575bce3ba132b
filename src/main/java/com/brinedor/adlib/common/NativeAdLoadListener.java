package com.brinedor.adlib.common;

import com.brinedor.adlib.nativead.NativeAdProxy;

public interface NativeAdLoadListener {
    /**
     * @return true when the ad was taken; only then is it counted as displayed
     */
    boolean onLoaded(NativeAdProxy proxy);

    void onFailed(int errorCode, String errorMsg);
}

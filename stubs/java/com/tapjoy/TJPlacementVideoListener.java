// Stand-in for Tapjoy's placement video listener (a completed video is the reward).
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoComplete(TJPlacement placement);
}

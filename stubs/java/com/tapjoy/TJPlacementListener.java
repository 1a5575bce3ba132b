// Stand-in for Tapjoy's placement listener.
package com.tapjoy;

/**
 * Lacks Tapjoy's purchase and reward request callbacks.
 */
public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);
}

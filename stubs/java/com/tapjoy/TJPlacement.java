// Stand-in for Tapjoy's placement: requestContent makes its content ready (fails for an empty name), showContent
// shows it once, playing its video, then dismisses it.
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    /**
     * Without any network request, succeeds for any non-empty name on the next main-thread turn.
     */
    public void requestContent() {
        Tapjoy.post(() -> {
            if (TextUtils.isEmpty(name)) {
                listener.onRequestFailure(this, new TJError(0, "Placement name is empty"));
                return;
            }
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        }, 0);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        Tapjoy.post(() -> {
            listener.onContentShow(this);
            if (videoListener != null) videoListener.onVideoStart(this);
        }, 0);
        // The video always completes after the fixed delay, and the stub never reports a video
        // error.
        Tapjoy.post(() -> {
            if (videoListener != null) videoListener.onVideoComplete(this);
            listener.onContentDismiss(this);
        }, Tapjoy.AD_DURATION_MS);
    }
}

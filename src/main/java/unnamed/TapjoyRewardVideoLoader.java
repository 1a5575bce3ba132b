/*
 * Extends the Tapjoy interstitial with a video listener so that a finished video reports
 * COMPLETED, the reward event. show is inherited unchanged.
 */
package unnamed;

import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

/**
 * A Tapjoy placement shown as a rewarded video: a completed video is the reward.
 */
public class TapjoyRewardVideoLoader extends TapjoyInterstitialLoader {
    public TapjoyRewardVideoLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        // super.load must run first, because it creates the placement the video listener is set
        // on; before it, placement is null.
        super.load(context);
        placement.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoStart(TJPlacement p) {
            }

            @Override
            public void onVideoComplete(TJPlacement p) {
                adObject.report(AdCore.COMPLETED, 0, null);
            }
        });
    }
}

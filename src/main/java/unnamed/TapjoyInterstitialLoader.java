/*
 * Wraps a Tapjoy placement as an ad loader. load builds the placement with a listener that turns
 * Tapjoy's callbacks into the ad object's reports, then requests content. show plays the content
 * only once it is ready. The placement field is shared with the rewarded-video subclass, which
 * attaches its own listener after load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

/**
 * A Tapjoy placement shown as an interstitial; the ad's id is the placement's name.
 */
public class TapjoyInterstitialLoader extends AdLoader {
    protected TJPlacement placement;

    public TapjoyInterstitialLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        // Each load replaces the placement, so show acts on the newest request. A request success
        // alone reports nothing; only ready content counts as LOADED.
        placement = new TJPlacement(context, adObject.getId(), new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement p) {
            }

            @Override
            public void onRequestFailure(TJPlacement p, TJError error) {
                adObject.report(AdCore.LOAD_FAILED, error.code, error.message);
            }

            @Override
            public void onContentReady(TJPlacement p) {
                adObject.report(AdCore.LOADED, 0, null);
            }

            @Override
            public void onContentShow(TJPlacement p) {
                adObject.report(AdCore.DISPLAYED, 0, null);
            }

            @Override
            public void onContentDismiss(TJPlacement p) {
                adObject.report(AdCore.CLOSED, 0, null);
            }
        });
        placement.requestContent();
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false before any load and while content is still pending, so the caller can try
        // another ad.
        if (placement == null || !placement.isContentReady()) {
            return false;
        }
        placement.showContent();
        return true;
    }
}

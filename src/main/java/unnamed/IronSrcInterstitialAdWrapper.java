/*
 * Loads and shows the IronSource mediation interstitial. The SDK's load and readiness calls take
 * no id, so the ad is handed to the platform's shared listener before each load (addLoading) and
 * before each show (setShown); the placement name is passed only to showInterstitial.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.ironsource.mediationsdk.IronSource;

/**
 * The IronSource (mediation) interstitial; the ad's id is its placement name.
 */
public class IronSrcInterstitialAdWrapper extends AdLoader {
    public IronSrcInterstitialAdWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        IronSrcPlatformManager.getIronSrcAdListener().addLoading(adObject, false);
        IronSource.loadInterstitial();
    }

    @Override
    public boolean show(Activity activity) {
        // Readiness is the SDK's single interstitial, not one tied to this placement.
        if (!IronSource.isInterstitialReady()) {
            return false;
        }
        IronSrcPlatformManager.getIronSrcAdListener().setShown(adObject, false);
        IronSource.showInterstitial(adObject.getId());
        return true;
    }
}

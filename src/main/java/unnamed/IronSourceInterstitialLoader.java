/*
 * Loads and shows an IronSource demand-only interstitial by its instance id. The constructor
 * registers the ad with the shared demand listener, which carries the SDK's callbacks back to it;
 * this class itself reports nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.ironsource.mediationsdk.IronSource;

/**
 * An IronSource demand-only interstitial; the ad's id is its instance id.
 */
public class IronSourceInterstitialLoader extends AdLoader {
    public IronSourceInterstitialLoader(AdObject adObject, IronSourceDemandListener listener) {
        super(adObject);
        listener.add(adObject, false);
    }

    @Override
    public void load(Context context) {
        IronSource.loadISDemandOnlyInterstitial(adObject.getId());
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false without showing when the SDK has no interstitial ready for this instance
        // id.
        if (!IronSource.isISDemandOnlyInterstitialReady(adObject.getId())) {
            return false;
        }
        IronSource.showISDemandOnlyInterstitial(adObject.getId());
        return true;
    }
}

/*
 * Loads and shows an IronSource demand-only rewarded video by its instance id. The constructor
 * registers the ad with the shared demand listener, which carries the SDK's callbacks back to it;
 * this class itself reports nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.ironsource.mediationsdk.IronSource;

/**
 * An IronSource demand-only rewarded video; the ad's id is its instance id.
 */
public class IronSourceRewardVideoLoader extends AdLoader {
    public IronSourceRewardVideoLoader(AdObject adObject, IronSourceDemandListener listener) {
        super(adObject);
        listener.add(adObject, true);
    }

    @Override
    public void load(Context context) {
        IronSource.loadISDemandOnlyRewardedVideo(adObject.getId());
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false without showing when the SDK has no video available for this instance id.
        if (!IronSource.isISDemandOnlyRewardedVideoAvailable(adObject.getId())) {
            return false;
        }
        IronSource.showISDemandOnlyRewardedVideo(adObject.getId());
        return true;
    }
}

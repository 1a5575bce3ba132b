/*
 * Fetches and displays a Heyzap incentivized video by its ad tag through Heyzap's static calls. No
 * listener is set in this class; the constructor hands the ad to the delegate.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.sdk.ads.IncentivizedAd;

/**
 * A Heyzap incentivized (rewarded) video; the ad's id is its ad tag.
 */
public class HeyzapRewardVideoAdWrapper extends AdLoader {
    public HeyzapRewardVideoAdWrapper(AdObject adObject, RewardAdListenerDelegate delegate) {
        super(adObject);
        delegate.add(adObject);
    }

    @Override
    public void load(Context context) {
        IncentivizedAd.fetch(adObject.getId());
    }

    @Override
    public boolean show(Activity activity) {
        // A show needs an activity and a fetched video for the tag; otherwise it returns false
        // without calling display.
        if (activity == null || !IncentivizedAd.isAvailable(adObject.getId())) {
            return false;
        }
        IncentivizedAd.display(activity, adObject.getId());
        return true;
    }
}

/*
 * Fetches and displays a Heyzap interstitial by its ad tag through Heyzap's static calls. No
 * listener is set in this class; the constructor hands the ad to the delegate.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.sdk.ads.InterstitialAd;

/**
 * A Heyzap interstitial; the ad's id is its ad tag.
 */
public class HeyzapInterstitialAdWrapper extends AdLoader {
    public HeyzapInterstitialAdWrapper(AdObject adObject, AdListenerDelegate delegate) {
        super(adObject);
        delegate.add(adObject);
    }

    @Override
    public void load(Context context) {
        InterstitialAd.fetch(adObject.getId());
    }

    @Override
    public boolean show(Activity activity) {
        // A show needs an activity and a fetched ad for the tag; otherwise it returns false
        // without calling display.
        if (activity == null || !InterstitialAd.isAvailable(adObject.getId())) {
            return false;
        }
        InterstitialAd.display(activity, adObject.getId());
        return true;
    }
}

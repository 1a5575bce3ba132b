/*
 * Routes Heyzap status callbacks to registered ads by tag. add stores an ad under its id, and each
 * callback looks that tag up and reports the matching AdCore event. A tag with no registered ad is
 * ignored.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.sdk.ads.HeyzapAds;

import java.util.HashMap;
import java.util.Map;

/**
 * Heyzap's status callbacks of one ad type, passed to the ad of the callback's tag (the ad's id).
 */
public class AdListenerDelegate implements HeyzapAds.OnStatusListener {
    /**
     * Keyed by ad id, so a second ad added with the same id replaces the first.
     */
    private final Map<String, AdObject> ads = new HashMap<String, AdObject>();

    void add(AdObject ad) {
        ads.put(ad.getId(), ad);
    }

    protected void report(String tag, int event, String errorMsg) {
        AdObject ad = ads.get(tag);
        if (ad != null) {
            // Heyzap's callbacks here carry no numeric error, so the code is always 0 and only the
            // two failure callbacks pass a message.
            ad.report(event, 0, errorMsg);
        }
    }

    @Override
    public void onShow(String tag) {
        report(tag, AdCore.DISPLAYED, null);
    }

    @Override
    public void onHide(String tag) {
        report(tag, AdCore.CLOSED, null);
    }

    @Override
    public void onFailedToShow(String tag) {
        report(tag, AdCore.DISPLAY_FAILED, "failed to show");
    }

    @Override
    public void onAvailable(String tag) {
        report(tag, AdCore.LOADED, null);
    }

    @Override
    public void onFailedToFetch(String tag) {
        report(tag, AdCore.LOAD_FAILED, "failed to fetch");
    }
}

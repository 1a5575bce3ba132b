package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

/**
 * An interstitial (or app_back) ad; a show uses it up until it is loaded again.
 */
public class InterstitialAdItem extends AdObject {
    public InterstitialAdItem(PlatformManager manager, JSONObject data, String keyPrefix) {
        super(manager, data, keyPrefix);
    }
}

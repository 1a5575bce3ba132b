package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

/**
 * A (rewarded) video ad; a show uses it up until it is loaded again.
 */
public class VideoAdItem extends AdObject {
    public VideoAdItem(PlatformManager manager, JSONObject data, String keyPrefix) {
        super(manager, data, keyPrefix);
    }

    public boolean isReadyToShow() {
        return isValid();
    }
}

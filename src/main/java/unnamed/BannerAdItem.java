package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

/**
 * A banner ad; its loaded view stays valid while shown, hidden or moved.
 */
public class BannerAdItem extends AdObject {
    public BannerAdItem(PlatformManager manager, JSONObject data, String keyPrefix) {
        super(manager, data, keyPrefix);
    }

    /**
     * The banner's view, or null when it is not loaded.
     */
    public View createView(Context context) {
        return loader != null && isValid() ? loader.createView(context) : null;
    }
}

package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

/**
 * A native ad shown as a banner: its view is the ad's default view.
 */
public class BannerNativeAdItem extends BannerAdItem {
    public BannerNativeAdItem(PlatformManager manager, JSONObject data, String keyPrefix) {
        super(manager, data, keyPrefix);
    }

    @Override
    public View createView(Context context) {
        return loader != null && isValid() ? loader.getProxy().getDefaultView(context, 0) : null;
    }
}

package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;

import org.json.JSONObject;

/**
 * A native ad shown as a banner: its view is the ad's default view, in the view the app registered
 * for its platform when there is one.
 */
public class BannerNativeAdItem extends BannerAdItem {
    public BannerNativeAdItem(PlatformManager manager, JSONObject data, String keyPrefix) {
        super(manager, data, keyPrefix);
    }

    @Override
    public View createView(Context context) {
        if (loader == null || !isValid()) {
            return null;
        }
        View adView = loader.getProxy().getDefaultView(context, 0);
        Class<? extends BaseNativeBannerView> registered = AdConfig.getInstance(context).getNativeBannerView(getPlatform());
        try {
            if (registered != null) {
                BaseNativeBannerView view = registered.getConstructor(Context.class).newInstance(context);
                view.addView(adView);
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adView;
    }
}

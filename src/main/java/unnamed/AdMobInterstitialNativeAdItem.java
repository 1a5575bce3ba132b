package unnamed;

import android.app.Activity;

import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.BaseInterstitialActivity;

import org.json.JSONObject;

/**
 * A native ad shown full screen as an interstitial (AdMob's interstitial_native_ad, Foto's
 * interstitial_native), in the activity the app registered for its platform or else in activityClass.
 */
public class AdMobInterstitialNativeAdItem extends InterstitialAdItem {
    private final Class<? extends Activity> activityClass;

    public AdMobInterstitialNativeAdItem(PlatformManager manager, JSONObject data, String keyPrefix,
                                         Class<? extends Activity> activityClass) {
        super(manager, data, keyPrefix);
        this.activityClass = activityClass;
    }

    @Override
    public boolean show(Activity activity) {
        if (loader == null || !isValid() || activity == null) {
            return false;
        }
        Class<? extends Activity> registered = AdConfig.getInstance(activity).getNativeInterstitialActivity(getPlatform());
        boolean shown = BaseInterstitialActivity.start(activity, registered != null ? registered : activityClass, this,
                loader.getProxy());
        if (shown) {
            loaded = false;
        }
        return shown;
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;

/**
 * Loads and shows one ad through its platform's SDK and reports the SDK's callbacks to the ad
 * (AdObject.report). A loader does what its kind of ad needs: show, createView or getProxy.
 */
public abstract class AdLoader {
    protected final AdObject adObject;

    public AdLoader(AdObject adObject) {
        this.adObject = adObject;
    }

    /**
     * Starts the SDK's load; the result comes later through the ad's report.
     */
    public abstract void load(Context context);

    /**
     * Shows a full-screen ad; false when it cannot be shown now.
     */
    public boolean show(Activity activity) {
        return false;
    }

    /**
     * The loaded banner's view, or null.
     */
    public View createView(Context context) {
        return null;
    }

    /**
     * The loaded native ad, or null.
     */
    public NativeAdProxy getProxy() {
        return null;
    }
}

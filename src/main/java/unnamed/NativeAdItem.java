package unnamed;

import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

/**
 * A native ad. When a load ends, its result goes to the listener of the last request; a loaded
 * ad the listener takes is displayed, which uses it up until it is loaded again.
 */
public class NativeAdItem extends AdObject {
    private NativeAdLoadListener listener;

    public NativeAdItem(PlatformManager manager, JSONObject data, String keyPrefix) {
        super(manager, data, keyPrefix);
    }

    public void setListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public NativeAdProxy getProxy() {
        return loader == null ? null : loader.getProxy();
    }

    public boolean isCanShow() {
        return getProxy() != null;
    }

    public void display() {
        loaded = false;
        report(AdCore.DISPLAYED, 0, null);
    }

    @Override
    public void report(int event, int errorCode, String errorMsg) {
        super.report(event, errorCode, errorMsg);
        if (listener != null && event == AdCore.LOADED && listener.onLoaded(getProxy())) {
            display();
        } else if (listener != null && event == AdCore.LOAD_FAILED) {
            listener.onFailed(errorCode, errorMsg);
        }
    }
}

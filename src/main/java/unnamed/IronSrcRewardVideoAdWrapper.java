package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.ironsource.mediationsdk.IronSource;

/**
 * The IronSource (mediation) rewarded video, which the SDK loads by itself: a load waits until a
 * video is available. The ad's id is its placement name.
 */
public class IronSrcRewardVideoAdWrapper extends AdLoader {
    public IronSrcRewardVideoAdWrapper(AdObject adObject) {
        super(adObject);
    }

    @Override
    public void load(Context context) {
        if (IronSource.isRewardedVideoAvailable()) {
            adObject.report(AdCore.LOADED, 0, null);
        } else {
            IronSrcPlatformManager.getIronSrcAdListener().addLoading(adObject, true);
        }
    }

    @Override
    public boolean show(Activity activity) {
        if (!IronSource.isRewardedVideoAvailable()) {
            return false;
        }
        IronSrcPlatformManager.getIronSrcAdListener().setShown(adObject, true);
        IronSource.showRewardedVideo(adObject.getId());
        return true;
    }
}

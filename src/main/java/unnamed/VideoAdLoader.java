package unnamed;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.brinedor.adlib.model.AdObject;

/**
 * An AdColony rewarded video: an interstitial of a rewarded zone. AdColony has one reward
 * listener, so the ad being shown takes it and keeps the rewards of its own zone.
 */
public class VideoAdLoader extends InterstitialAdLoader {
    public VideoAdLoader(AdObject adObject) {
        super(adObject);
    }

    @Override
    public boolean show(Activity activity) {
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                if (reward.success() && adObject.getId().equals(reward.getZoneID())) {
                    adObject.report(AdCore.COMPLETED, 0, null);
                }
            }
        });
        return super.show(activity);
    }
}

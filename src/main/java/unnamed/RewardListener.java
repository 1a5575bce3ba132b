package unnamed;

import com.brinedor.adlib.common.VideoAdListener;

/**
 * Listener given with ADManager.showRewardVideoAd: gets the video events, and the reward through
 * onVideoAdComplete.
 */
public interface RewardListener extends VideoAdListener {
}

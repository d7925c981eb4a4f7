// Stand-in for the ad SDK's TbManager (com.tb.mob), which is not served here. Ads are a service this
// build has no access to: every reward-video load reports "no ad" through the listener's onFail.
package com.tb.mob;

import android.app.Activity;

import com.tb.mob.bean.RewardPosition;
import com.tb.mob.config.TbRewardVideoConfig;

public class TbManager {

    public enum Orientation {
        VIDEO_VERTICAL
    }

    public interface RewardVideoLoadListener {
        void onFail(String message);

        void onExposure(String message);

        void onRewardVideoCached(RewardPosition rewardPosition);

        void onRewardVerify();

        void onClose();
    }

    public static void loadRewardVideo(TbRewardVideoConfig config, Activity activity, RewardVideoLoadListener listener) {
        listener.onFail("暂无广告");
    }

    /** Nothing is ever cached, so there is no ad to play. */
    public static void playRewardVideo(Activity activity, RewardPosition rewardPosition) {
    }
}

// Stand-in for the ad SDK's TbRewardVideoConfig (com.tb.mob.config), which is not served here: the
// settings of a reward-video request.
package com.tb.mob.config;

import com.tb.mob.TbManager;

public class TbRewardVideoConfig {

    private String codeId;
    private String userId;
    private String callExtraData;
    private boolean playNow;
    private TbManager.Orientation orientation;

    public static class Builder {
        private final TbRewardVideoConfig mConfig = new TbRewardVideoConfig();

        public Builder codeId(String codeId) {
            mConfig.codeId = codeId;
            return this;
        }

        public Builder userId(String userId) {
            mConfig.userId = userId;
            return this;
        }

        public Builder callExtraData(String callExtraData) {
            mConfig.callExtraData = callExtraData;
            return this;
        }

        public Builder playNow(boolean playNow) {
            mConfig.playNow = playNow;
            return this;
        }

        public Builder orientation(TbManager.Orientation orientation) {
            mConfig.orientation = orientation;
            return this;
        }

        public TbRewardVideoConfig build() {
            return mConfig;
        }
    }
}

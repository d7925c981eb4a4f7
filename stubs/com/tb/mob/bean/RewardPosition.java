// Stand-in for the ad SDK's RewardPosition (com.tb.mob.bean), which is not served here: the handle
// of a cached reward video. The stand-in SDK caches none.
package com.tb.mob.bean;

public class RewardPosition {
}

// Stands in for the IM SDK's V2TIMSDKListener: events of the IM service; callers override what they need.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    /** The signed-in user's profile was changed (setSelfInfo); info is the whole stored profile. */
    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}

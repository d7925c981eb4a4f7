/*
 * Static pass-throughs over TUILogin for setup, login and logout, and over TUICore for opening
 * screens and calling services by their registered names. Only login adds logic, a null-tolerant
 * callback wrapper. startChat maps a chat type onto a screen name and passes the chat details in a
 * Bundle.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;

import java.util.HashMap;
import java.util.Map;

public class TUIUtils {
    public static final String TAG = "TUIUtils";

    public static void init(Context context, int sdkAppId, V2TIMSDKConfig sdkConfig, V2TIMSDKListener listener) {
        TUILogin.init(context, sdkAppId, sdkConfig, listener);
    }

    public static void unInit() {
        TUILogin.unInit();
    }

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }

    /**
     * The wrapper lets callers pass a null callback: results are forwarded only when one was
     * given, so a null callback quietly drops both success and error.
     */
    public static void login(String userId, String userSig, final V2TIMCallback callback) {
        TUILogin.login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public static void logout(V2TIMCallback callback) {
        TUILogin.logout(callback);
    }

    public static void startActivity(String activityName, Bundle param) {
        TUICore.startActivity(activityName, param);
    }

    /**
     * The Bundle keys chatId, chatName and chatType are what the target screen receives. C2C opens
     * TUIC2CChatActivity, GROUP opens TUIGroupChatActivity and the value 3 opens
     * AdminChatActivity. Any other type builds the Bundle but starts nothing.
     */
    public static void startChat(String chatId, String chatName, int chatType) {
        Bundle param = new Bundle();
        param.putString("chatId", chatId);
        param.putString("chatName", chatName);
        param.putInt("chatType", chatType);
        if (chatType == V2TIMConversation.V2TIM_C2C) {
            TUICore.startActivity("TUIC2CChatActivity", param);
        } else if (chatType == V2TIMConversation.V2TIM_GROUP) {
            TUICore.startActivity("TUIGroupChatActivity", param);
        } else if (chatType == 3) {
            TUICore.startActivity("AdminChatActivity", param);
        }
    }

    /**
     * Passes the sender and the raw call data under the keys "sender" and "call_model_data" to the
     * startCall method of the service registered as TUICallingService.
     */
    public static void startCall(String sender, String callModelData) {
        Map<String, Object> param = new HashMap<>();
        param.put("sender", sender);
        param.put("call_model_data", callModelData);
        TUICore.callService("TUICallingService", "startCall", param);
    }
}

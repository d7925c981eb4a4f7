// Stands in for the chat kit's TUILogin: starts the IM service and signs in and out through it.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

public class TUILogin {
    private static Context sAppContext;

    public static void init(Context context, int sdkAppId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        sAppContext = context.getApplicationContext();
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppId, config, listener);
    }

    public static void unInit() {
        V2TIMManager.getInstance().unInitSDK();
    }

    /** The running application (also before init). */
    public static Context getAppContext() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return app;
            }
        } catch (ReflectiveOperationException e) {
            // fall back to the context given to init
        }
        return sAppContext;
    }

    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }
}

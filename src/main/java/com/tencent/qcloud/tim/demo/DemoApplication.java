/*
 * Keeps the one application object that other code reaches through instance(), starts the IM kit
 * when the process starts, and offers two shared services: a sign-out that clears the stored token
 * and reopens sign-in, and a WeChat handle built when first needed. instance() returns null until
 * onCreate has run.
 */
package com.tencent.qcloud.tim.demo;

import android.app.Application;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;

/**
 * The application: a process-wide context for UserInfo, PermissionUtils and the screens.
 */
public class DemoApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int SDK_APP_ID = 0;
    private static DemoApplication instance;
    private IWXAPI mWxApi;

    public static DemoApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before TUIUtils.init, so code that runs during init can already reach instance().
        instance = this;
        // Application.onCreate runs before any screen, so the IM kit is set up before screens use
        // it.
        TUIUtils.init(this, SDK_APP_ID, new V2TIMSDKConfig(), null);
    }

    /** Signs out (the server refused the token): clears it and opens sign-in. */
    public void logout() {
        UserInfo.getInstance().setToken("");
        // Auto sign-in is turned off together with the token, so the stored state no longer
        // describes a signed-in user.
        UserInfo.getInstance().setAutoLogin(false);
        Bundle param = new Bundle();
        // The flag tells the sign-in screen that it was reached through a sign-out.
        param.putBoolean("logout", true);
        TUIUtils.startActivity("LoginForDevActivity", param);
    }

    /**
     * The WeChat API, created and registered once, for sharing.
     */
    public IWXAPI initWx() {
        // Built only on the first call; later calls return the same handle, so registerApp runs
        // once per process.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            mWxApi.registerApp(WX_APP_ID);
        }
        return mWxApi;
    }
}

package com.tencent.qcloud.tim.demo;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application: a process-wide context for UserInfo, PermissionUtils and the screens.
 */
public class DemoApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static DemoApplication instance;
    private IWXAPI mWxApi;

    public static DemoApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The WeChat API, created and registered once, for sharing.
     */
    public IWXAPI initWx() {
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            mWxApi.registerApp(WX_APP_ID);
        }
        return mWxApi;
    }
}

/*
 * initParam must be called before the page calls goBack, since both fields start as null.
 */
package com.tencent.qcloud.tim.demo.component;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.qcloud.tim.demo.bean.UserInfo;

/**
 * The object an in-app web page reaches as bridgeObj: it tells the page the signed-in user's
 * token and lets it go back (a page back, or the screen closed on the first page).
 */
public class JSToJAVA {
    private Activity mActivity;
    private WebView mWebView;

    public void initParam(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Reads the token again on every call, so the page sees the current token after a sign-in
     * replaces it.
     */
    @JavascriptInterface
    public String getToken() {
        return UserInfo.getInstance().getToken();
    }

    /** Called by the page on the JavaScript thread, so the work goes to the UI thread. */
    @JavascriptInterface
    public void goBack() {
        mActivity.runOnUiThread(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mActivity.finish();
            }
        });
    }
}

/*
 * Every link the page opens is loaded into the same view and reported as handled, so navigation
 * never leaves the app.
 */
package com.tencent.qcloud.tim.demo.component;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links of the page in the app's own WebView instead of the phone's browser.
 */
public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

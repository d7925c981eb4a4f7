/*
 * Opens a single web page full screen, reading its address from the intent's bundle. The activity
 * closes at once when there is no address.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.webviews;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

/**
 * Shows a shop menu's web page: the address comes as "WebViewUrl" inside the "WebBundle" extra.
 */
public class WebViewActivity extends BaseLightActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_web_view);
        Bundle bundle = getIntent().getBundleExtra("WebBundle");
        String url = bundle == null ? null : bundle.getString("WebViewUrl");
        // Covers a missing bundle as well as a missing or empty address. The return keeps the view
        // setup below from running on a finishing activity.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView = findViewById(R.id.shop_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links on the page open here, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }
}

/*
 * Shows the points-exchange page inside a WebView under a title bar whose back arrow closes the
 * screen. initView prepares the title bar and then initWebView turns on JavaScript, exposes a
 * JSToJAVA object to the page as "bridgeObj", keeps navigation in this WebView through
 * MyWebViewClient and loads the shop page.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.JSToJAVA;
import com.tencent.qcloud.tim.demo.component.MyWebViewClient;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

/**
 * 积分兑换
 */
public class PointsShopActivity extends AppCompatActivity {
    /**
     * 标题栏
     */
    private TitleBarLayout mTitleBar;

    /**
     * 显示积分兑换页面
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_shop);
        initView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.point_shop_title_bar);
        // The right icon is hidden, so the back arrow is the only title-bar action.
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.setTitle("积分兑换", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initWebView();
    }

    /**
     * 初始化
     */
    private void initWebView() {
        mWebView = findViewById(R.id.ps_web_view);
        // JavaScript must be enabled before the page loads, or the page scripts and the bridge
        // below would not run.
        mWebView.getSettings().setJavaScriptEnabled(true);

        //实现与网页的交互
        JSToJAVA jsToJAVA = new JSToJAVA();
        // The bridge object gets this activity and the WebView before it is exposed to the page.
        jsToJAVA.initParam(PointsShopActivity.this, mWebView);
        // Page scripts reach the bridge through the global name "bridgeObj", so the page and this
        // name must match.
        mWebView.addJavascriptInterface(jsToJAVA, "bridgeObj");
        //自己重构WebViewClient，如此就不会使用手机浏览器访问，而是呈现在自己的WebView中
        mWebView.setWebViewClient(new MyWebViewClient());
        //加载url
        mWebView.loadUrl("https://h5-site.example/#/pages/score/index");
    }
}

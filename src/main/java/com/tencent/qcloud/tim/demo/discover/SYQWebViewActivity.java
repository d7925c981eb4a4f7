/*
 * Shows a web page inside the app. onCreate reads the intent's "title" and "url" extras once, puts
 * the title in the middle of the bar and hides the bar's right group, then loads the url into a
 * WebView that has JavaScript on and a MyWebViewClient set. The back arrow only finishes the
 * activity.
 */
package com.tencent.qcloud.tim.demo.discover;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.MyWebViewClient;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

/**
 * A web page in the app under a title bar: extras "title" (the bar's title) and "url".
 * Opened by class (RuleFragment) and by name through TUICore (MyGifItemAdapter).
 */
public class SYQWebViewActivity extends BaseLightActivity {

    private TitleBarLayout mTitleBar;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syq_web_view);
        mTitleBar = findViewById(R.id.syq_web_view_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getIntent().getStringExtra("title"), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(v -> finish());
        mWebView = findViewById(R.id.syq_web_view);
        // JavaScript is turned on before loadUrl so that the first page already runs its scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that it also sees the first load.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}

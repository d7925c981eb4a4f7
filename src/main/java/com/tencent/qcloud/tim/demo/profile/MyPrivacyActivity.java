/*
 * Screen that links to the user agreement and the privacy policy and shows a privacy switch.
 * initView sets up the title bar, whose back arrow closes the screen, and makes the two links
 * clickable. onClick opens the chosen document's web page in an outside app through a view intent.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.LineWithIconControllerView;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

public class MyPrivacyActivity extends BaseLightActivity implements View.OnClickListener{

    private TitleBarLayout mTitleBar;
    /**
     * 用户协议
     */
    public LineWithIconControllerView mPrivacyAgreement;
    /**
     * 隐私政策
     */
    public LineWithIconControllerView mPrivacyPolicy;

    /**
     * 隐私设置
     */
    public LineWithIconControllerView mPrivacySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_privacy);
        initView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.my_privacy_title_bar);
        // The right-hand title-bar controls are hidden, so the back arrow is the only action in
        // the bar.
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("用户协议及隐私政策", ITitleBarLayout.Position.MIDDLE);

        mPrivacyAgreement=findViewById(R.id.privacy_agreement);
        // setCanNav marks the row as navigable, and this activity handles its clicks in onClick.
        mPrivacyAgreement.setCanNav(true);
        mPrivacyAgreement.setOnClickListener(this);
        mPrivacyPolicy=findViewById(R.id.privacy_policy);
        mPrivacyPolicy.setCanNav(true);
        mPrivacyPolicy.setOnClickListener(this);

        mPrivacySwitch = findViewById(R.id.privacy_switch);
        // The switch is set to on each time the screen opens; this code neither reads a stored
        // value nor listens for changes.
        mPrivacySwitch.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.privacy_agreement:
                // The uri variable is declared in this case and reused by the next, because all
                // cases of a switch share one scope.
                Uri uri = Uri.parse("https://h5-site.example/assertion/app_user.html");
                // ACTION_VIEW hands the address to whichever installed app handles web links, so
                // the page opens outside this app.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.privacy_policy:
                uri = Uri.parse("https://h5-site.example/assertion/app_privacy.html");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }
}

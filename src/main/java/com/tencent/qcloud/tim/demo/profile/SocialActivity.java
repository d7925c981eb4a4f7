/*
 * Shows one of three pages (invite code, team or invitor) chosen by the "targetFragment" extra.
 * initView, run from onCreate, puts the three fragments into a FragmentAdapter on a ViewPager2
 * with swiping turned off, then sets the matching title and page. The title bar's left button
 * closes the activity.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.FragmentAdapter;
import com.tencent.qcloud.tim.demo.utils.DemoLog;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SocialActivity extends BaseLightActivity {

    private static final String TAG = "SocialActivity";
    private TitleBarLayout mTitleBar;
    private ViewPager2 mainViewPager;
    /**
     * The list order fixes the page indexes: 0 is the invite code, 1 the team and 2 the invitor,
     * matching the currentIndex values in initView.
     */
    List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        DemoLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DemoLog.i(TAG, "onNewIntent");
        // setIntent makes later getIntent calls return the new intent; the page and title chosen
        // in initView are not recalculated here.
        setIntent(intent);
    }


    private void initView() {
        setContentView(R.layout.activity_social);
        fragments = new ArrayList<>();
        fragments.add(new MyInviteCodeFragment());
        fragments.add(new MyTeamFragment());
        fragments.add(new MyInvitorFragment());

        mainViewPager = findViewById(R.id.social_main_pager);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(SocialActivity.this);
        fragmentAdapter.setFragmentList(fragments);
        // With swiping turned off, the extra is the only way the page is chosen.
        mainViewPager.setUserInputEnabled(false);
        mainViewPager.setAdapter(fragmentAdapter);
        String targetFragment=getIntent().getStringExtra("targetFragment");
        // A missing or unknown extra leaves an empty title and page 0.
        String title="";
        int currentIndex=0;
        if(TextUtils.equals(targetFragment,"myInviteCode")){
            title="我的邀请码";
            currentIndex=0;
        }else if(TextUtils.equals(targetFragment,"myTeam")) {
            title = "我的团队";
            currentIndex=1;
        }else if(TextUtils.equals(targetFragment,"myInvitor")) {
            title = "我的邀请人";
            currentIndex=2;
        }

        mTitleBar = findViewById(R.id.social_activity_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(title, ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // false jumps straight to the page without a smooth scroll; the adapter is set first, so
        // the page exists.
        mainViewPager.setCurrentItem(currentIndex,false);
    }


}

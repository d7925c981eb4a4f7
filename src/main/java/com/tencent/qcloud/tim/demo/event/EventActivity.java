/*
 * Hosts four event pages in a ViewPager2 whose swiping is turned off, so pages change only through
 * code. Each page is reached with setCurrentItem. The start page comes from the "targetFragment"
 * intent extra. Later moves come from the draw and rules fragments, which call back through
 * scrollToFragment once setScrollListener has given them this activity. The order of the fragments
 * list fixes the page index that every caller relies on.
 */
package com.tencent.qcloud.tim.demo.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.interfaces.IScrollToFragment;
import com.tencent.qcloud.tim.demo.main.FragmentAdapter;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

import java.util.ArrayList;
import java.util.List;

public class EventActivity extends BaseLightActivity implements View.OnClickListener, IScrollToFragment {

    private ViewPager2 mainViewPager;
    List<Fragment> fragments;


     @Override
     protected void onCreate(Bundle savedInstanceState)
     {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.activity_event);

         initView();
     }

    /**
     * 跳转页面
     * @param page 目标页序号
     */
    @Override
    public void scrollToFragment(int page){
         // 设置屏幕切换
        mainViewPager.setCurrentItem(page, false);
    }

    public void initView() {

        // 设置四个主界面
        fragments = new ArrayList<>();
        // The order added here fixes the page indices: 0 lucky draw, 1 gifts, 2 rules, 3 missions.
        // The draw page's rule button calls scrollToFragment(2), so the rules page must stay
        // third.
        LuckyDrawFragment mLuckyDraw = new LuckyDrawFragment();
        mLuckyDraw.setScrollListener(this);
        fragments.add(mLuckyDraw);
        MyGiftFragment mMyGif = new MyGiftFragment();
        fragments.add(mMyGif);
        RuleFragment mRule = new RuleFragment();
        mRule.setScrollListener(this);
        fragments.add(mRule);
        MissionFragment mMission = new MissionFragment();
        fragments.add(mMission);


        mainViewPager = findViewById(R.id.event_main_pager);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(this);
        fragmentAdapter.setFragmentList(fragments);

        // 不可水平滑动
        mainViewPager.setUserInputEnabled(false);
        // 设置预加载数量
        mainViewPager.setOffscreenPageLimit(4);
        // The offscreen limit of 4 covers all four pages, so each one can be created and kept
        // without the user visiting it.
        mainViewPager.setAdapter(fragmentAdapter);
        // 根据传入的目标页决定初始显示页面，默认显示首页
        String target = getIntent().getStringExtra("targetFragment");

        // A missing extra gives null, and TextUtils.equals treats null as unequal to both names,
        // so the start page falls back to 0.
        int currFragment = 0;
        if(TextUtils.equals(target, "myGif")){
            currFragment = 1;
        }else if(TextUtils.equals(target, "myMission")){
            currFragment = 3;
        }
        mainViewPager.setCurrentItem(currFragment, false);
    }

    @Override
    public void onClick(View v) {

    }

}

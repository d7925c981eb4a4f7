/*
 * Hosts four account pages in a ViewPager2 whose swiping is turned off, so the page changes only
 * through setCurrentItem: once at start from the launching intent, and afterwards through
 * scrollToFragment, which the select-account and recharge pages call back into. The
 * "targetFragment" extra picks the starting page, and an int "type" extra of 3 then forces the
 * last page. Closing the activity also closes the loading dialog that the change-account page may
 * leave open during an account switch.
 */
package com.tencent.qcloud.tim.demo.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.interfaces.IScrollToFragment;
import com.tencent.qcloud.tim.demo.main.FragmentAdapter;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerActivity extends BaseLightActivity implements View.OnClickListener, IScrollToFragment {

    private ViewPager2 mainViewPager;
    List<Fragment> fragments;

    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        initView();
        toZfb();
    }


    /**
     * Jumps without animation. page is an index into the list built in initView, e.g. 3 for the
     * last page added.
     */
    @Override
    public void scrollToFragment(int page) {
        mainViewPager.setCurrentItem(page, false);
    }

    private void initView() {
        // The order of insertion below fixes the page indices used by the target lookup and by
        // scrollToFragment callers: change account 0, select account 1, recharge 2, then the last
        // page 3.
        fragments = new ArrayList<>();

        Fragment changeAccountFragment = new ChangeAccountFragment();
        fragments.add(changeAccountFragment);

        SelectAccountFragment selectAccountFragment = new SelectAccountFragment();
        selectAccountFragment.setScrollListener(this);
        fragments.add(selectAccountFragment);

        RechargeFragment rechargeFragment = new RechargeFragment();
        rechargeFragment.setScrollListener(this);
        fragments.add(rechargeFragment);

        Fragment zfbFragment = new ZhifubaoFragment();
        fragments.add(zfbFragment);

        mainViewPager = findViewById(R.id.account_manager_main_pager);
        FragmentAdapter mAdapter = new FragmentAdapter(this);
        mAdapter.setFragmentList(fragments);
        mainViewPager.setUserInputEnabled(false);
        // A limit of 4 with only four pages keeps every page created, so moving between them does
        // not rebuild a page's views.
        mainViewPager.setOffscreenPageLimit(4);

        mainViewPager.setAdapter(mAdapter);
        Intent intent = getIntent();
        String target = intent.getStringExtra("targetFragment");
        type = intent.getIntExtra("type", 0);
        // A missing or unknown target leaves the first page, e.g. no extra at all opens page 0.
        int position = 0;
        if (TextUtils.equals(target, "changeAccount")) {
            position = 0;
        } else if (TextUtils.equals(target, "selectAccount")) {
            position = 1;
        } else if (TextUtils.equals(target, "recharge")) {
            position = 2;
        } else if (TextUtils.equals(target, "zfb")) {
            position = 3;
        }
        mainViewPager.setCurrentItem(position, false);
    }

    private void toZfb() {
        // Runs after initView, which reads type and creates the pager. Type 3 overrides any
        // target, so target "recharge" with type 3 still ends on page 3.
        if (mainViewPager != null && type == 3) {
            mainViewPager.setCurrentItem(3, false);
        }
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TipsUtils.dismissLoadingDialog();
    }


}

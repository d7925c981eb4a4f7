/*
 * Shows the main listing screen and a right-hand filter drawer, but wires its views only after
 * three data loads finish. onCreateView returns the inflated layout at once and registers nested
 * listeners for area, then form, then category data; only the category callback runs initView, on
 * the UI thread. initView links the post button to PostActivity and the search field to
 * SearchInfoActivity, and connects ConditionSlider to StickyNavLayout. The fragment registers
 * itself as StickyNavLayout's drawer toggler.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.csdn.roundview.RoundLinearLayout;
import com.tachikoma.core.utility.UIThreadUtil;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.CateBean;
import com.tencent.qcloud.tim.demo.bean.CateListBean;
import com.tencent.qcloud.tim.demo.component.ConditionSlider;
import com.tencent.qcloud.tim.demo.component.StickyNavLayout;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadAreaListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadCateListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadFormListener;
import com.tencent.qcloud.tim.demo.component.interfaces.IToggleDrawer;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.RelationTabBean;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * Implements IToggleDrawer so StickyNavLayout can open, close or toggle the right drawer.
 */
public class SYBFragment extends BaseFragment implements IToggleDrawer {
    private View mBaseView;
    private RoundLinearLayout mPostBtn;
    private EditText mSearchET;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mRightDrawerLayout;
    private ConditionSlider mConsiderSlider;
    private StickyNavLayout mStickyNavLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBaseView = inflater.inflate(R.layout.fragment_syb, container, false);
        // Each listener is registered only inside the previous one's callback, so initView runs
        // after area, form and category data have all loaded; the view fields stay null until
        // then.
        Util.setOnAreaDataLoadedListener(new ILoadAreaListener() {
            @Override
            public void onAreaDataLoaded(ArrayList<RelationTabBean> list) {
                Util.setOnFormDataLoadedListener(new ILoadFormListener() {
                    @Override
                    public void onFormDataLoaded(ArrayList<CateListBean> list) {
                        Util.setOnCateDataLoadedListener(new ILoadCateListener() {
                            @Override
                            public void onCateDataLoaded(ArrayList<CateBean> list) {
                                UIThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initView();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        return mBaseView;
    }

    private void initView() {

        mPostBtn = mBaseView.findViewById(R.id.post_project_btn);
        mPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PostActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mSearchET = mBaseView.findViewById(R.id.syb_info_search_tv);
        // Gaining focus acts as a tap: it opens the search screen and clears focus so the next
        // focus opens it again.
        mSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Bundle bundle = new Bundle();
                    TUICore.startActivity("SearchInfoActivity", bundle);
                    mSearchET.clearFocus();
                }

            }
        });
        mDrawerLayout = mBaseView.findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the content behind the drawer from being dimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mRightDrawerLayout = mBaseView.findViewById(R.id.right_drawer_layout);
        mConsiderSlider = mBaseView.findViewById(R.id.condition_slider);
        mStickyNavLayout = mBaseView.findViewById(R.id.syb_sticky_nav_layout);
        mStickyNavLayout.setToggleDrawer(this);
        // Changes made in the condition slider are sent to the sticky navigation layout.
        mConsiderSlider.setListener(mStickyNavLayout);

    }

    @Override
    public void toggleDrawer() {
        // Closes the right drawer if it is open and opens it otherwise.
        if (mDrawerLayout.isDrawerOpen(mRightDrawerLayout)) {
            mDrawerLayout.closeDrawer(mRightDrawerLayout);
        } else {
            mDrawerLayout.openDrawer(mRightDrawerLayout);
        }
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(mRightDrawerLayout);
    }

    @Override
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mRightDrawerLayout);
    }
}

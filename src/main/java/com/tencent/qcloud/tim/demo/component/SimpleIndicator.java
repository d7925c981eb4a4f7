/*
 * Builds a horizontal row of single-select title tabs plus a toggleable filter button, and reports
 * clicks to an ISimpleIndicatorListener. setTitles creates one IndicatorItemView per title, marks
 * the first one active and keeps them all in mItemList. A tab click deactivates every tab, resets
 * the filter button to off and activates the clicked tab. The filter button flips isOn, swaps its
 * text color and icon, then notifies the listener. Call setFontSize before setTitles for it to
 * affect tab text, and attach a listener first, or the filter button ignores clicks.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.interfaces.ISimpleIndicatorListener;

import java.util.ArrayList;

/**
 * 分类标签指示器，右侧带筛选按钮
 */
public class SimpleIndicator extends LinearLayout {

    private String[] mTitles;
    private LinearLayout mIndicatorContainer;
    private int mFontSize;
    /**
     * Every tab created by setTitles, in title order; walked on each tab click and by
     * clearAllIndicator to drop the active state.
     */
    private ArrayList<IndicatorItemView> mItemList = new ArrayList<>();
    private ISimpleIndicatorListener mListener;
    private LinearLayout mConditionBtn;
    private ImageView mConditionIcon;
    private TextView mConditionTv;
    /**
     * Filter toggle state; false matches the gray text and default icon, which clearAllIndicator
     * and every tab click restore.
     */
    private boolean isOn = false;
    private Context mContext;

    public SimpleIndicator(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public SimpleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public SimpleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.simple_indictor_layout, this);

        mIndicatorContainer = findViewById(R.id.nav_indicator_container);
        //默认13sp
        mFontSize = 13;
        mConditionBtn = findViewById(R.id.id_nv_indicator_condition_btn);
        mConditionIcon = findViewById(R.id.condition_icon);
        mConditionTv = findViewById(R.id.condition_text);

        mConditionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached the click is dropped entirely, so isOn and the icon
                // stay as they were.
                if (mListener != null) {
                    Log.e("筛选按钮", "点击");
                    // Flipped before the visuals are chosen: from off, the first click sets true
                    // and shows the primary color with the active icon; a second click returns to
                    // gray.
                    isOn = !isOn;
                    if (isOn) {
                        mConditionTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                        mConditionIcon.setImageResource(R.drawable.nav_icon_screen_active);
                    } else {
                        mConditionTv.setTextColor(getResources().getColor(R.color.text_gray1));
                        mConditionIcon.setImageResource(R.drawable.nav_icon_screen_default);
                    }
                    mListener.onConditionBtnClick();

                }
            }
        });
    }

    public void setFontSize(int size) {
        mFontSize = size;
    }

    public void setIndicatorListener(ISimpleIndicatorListener listener) {
        mListener = listener;
    }

    /**
     * Leaves no tab selected and the filter button off, unlike a tab click, which keeps one tab
     * active.
     */
    public void clearAllIndicator() {
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setActive(false);
        }
        mConditionTv.setTextColor(getResources().getColor(R.color.text_gray1));
        mConditionIcon.setImageResource(R.drawable.nav_icon_screen_default);
        isOn = false;
    }

    /**
     * Only index 0 starts active; an empty array adds nothing. Each call appends to the container
     * and to mItemList without removing earlier tabs.
     */
    public void setTitles(String[] tabTitles) {
        mTitles = tabTitles;

        for (int i = 0; i < mTitles.length; ++i) {
            // Captured as final so each tab's listener reports its own title through
            // onIndicatorClick.
            final String title = mTitles[i];
            IndicatorItemView item = new IndicatorItemView(mContext);
            // Font size is read at creation, so a later setFontSize does not resize tabs that
            // already exist.
            item.setTitleTextSize(mFontSize);
            item.setTitle(title, i);

            if (i != 0) {
                item.setActive(false);
            } else {
                item.setActive(true);
            }

            mIndicatorContainer.addView(item);
            //设置各个Indicator的点击事件
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndicatorItemView itemView = (IndicatorItemView) v;
                    //先清空所有Indicator的状态，再设置新的选中状态
                    //非条件选项
                    for (int i = 0; i < mItemList.size(); i++) {
                        mItemList.get(i).setActive(false);
                    }
                    //条件选择 恢复未选中状态
                    mConditionTv.setTextColor(getResources().getColor(R.color.text_gray1));
                    mConditionIcon.setImageResource(R.drawable.nav_icon_screen_default);
                    isOn = false;

                    itemView.setActive(true);
                    if (mListener != null) {
                        mListener.onIndicatorClick(title);
                    }
                }
            });
            // The list is read only when a tab is clicked, so by then it holds every tab,
            // including ones added after this listener was set.
            mItemList.add(item);
        }


    }
}

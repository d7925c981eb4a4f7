// Stands in for the chat kit's TitleBarLayout: a title bar built in code, a left group (back
// placeholder and "返回"), a centred title, and a right group (title and icon, empty until set).
package com.tencent.qcloud.tuicore.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class TitleBarLayout extends RelativeLayout implements ITitleBarLayout {
    private LinearLayout mLeftGroup;
    private LinearLayout mRightGroup;
    private TextView mLeftTitle;
    private TextView mCenterTitle;
    private TextView mRightTitle;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(ScreenUtil.getPxByDp(48));
        setBackgroundColor(Color.WHITE);
        int pad = ScreenUtil.getPxByDp(12);

        mLeftGroup = group(ALIGN_PARENT_START, pad);
        mLeftIcon = new ImageView(context);
        GradientDrawable back = new GradientDrawable();
        back.setColor(Color.GRAY);
        back.setSize(ScreenUtil.getPxByDp(8), ScreenUtil.getPxByDp(16));
        mLeftIcon.setImageDrawable(back);
        mLeftGroup.addView(mLeftIcon);
        mLeftTitle = text(16);
        mLeftTitle.setText("返回");
        mLeftGroup.addView(mLeftTitle);

        mCenterTitle = text(18);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mCenterTitle, center);

        mRightGroup = group(ALIGN_PARENT_END, pad);
        mRightTitle = text(16);
        mRightGroup.addView(mRightTitle);
        mRightIcon = new ImageView(context);
        mRightGroup.addView(mRightIcon);
    }

    private LinearLayout group(int alignRule, int pad) {
        LinearLayout group = new LinearLayout(getContext());
        group.setGravity(Gravity.CENTER_VERTICAL);
        group.setPadding(pad, 0, pad, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        params.addRule(CENTER_VERTICAL);
        addView(group, params);
        return group;
    }

    private TextView text(int sp) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(ScreenUtil.getPxByDp(4), 0, ScreenUtil.getPxByDp(4), 0);
        return view;
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title, Position position) {
        if (position == Position.LEFT) {
            mLeftTitle.setText(title);
        } else if (position == Position.RIGHT) {
            mRightTitle.setText(title);
        } else {
            mCenterTitle.setText(title);
        }
    }

    @Override
    public LinearLayout getLeftGroup() {
        return mLeftGroup;
    }

    @Override
    public LinearLayout getRightGroup() {
        return mRightGroup;
    }

    @Override
    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    @Override
    public ImageView getRightIcon() {
        return mRightIcon;
    }

    @Override
    public TextView getMiddleTitle() {
        return mCenterTitle;
    }

    @Override
    public TextView getRightTitle() {
        return mRightTitle;
    }

    @Override
    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
    }
}

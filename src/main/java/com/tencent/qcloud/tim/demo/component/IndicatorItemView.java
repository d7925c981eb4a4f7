/*
 * Both constructors inflate the layout into the view itself, so the title and the line exist
 * before any setter is called. setActive switches the colour and the line together, so a tab never
 * shows one without the other.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

/**
 * One tab of SimpleIndicator: a title with a line under it; the active tab shows the line and the
 * primary colour.
 */
public class IndicatorItemView extends LinearLayout {
    private TextView mTitle;
    private View mLine;

    public IndicatorItemView(Context context) {
        super(context);
        initViews();
    }

    public IndicatorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.indicator_item_layout, this);
        mTitle = findViewById(R.id.indicator_item_title);
        mLine = findViewById(R.id.indicator_item_line);
    }

    /** Size in sp. */
    public void setTitleTextSize(int size) {
        // A plain int goes to setTextSize, which reads it in sp.
        mTitle.setTextSize(size);
    }

    public void setTitle(String title, int index) {
        mTitle.setText(title);
    }

    public void setActive(boolean active) {
        mTitle.setTextColor(getResources().getColor(active ? R.color.colorPrimary : R.color.text_gray1));
        // INVISIBLE rather than GONE keeps the line's space, so a tab's height stays the same when
        // it gains or loses focus.
        mLine.setVisibility(active ? VISIBLE : INVISIBLE);
    }
}

/*
 * Inflates info_tag_layout into itself from either constructor, so the label exists before
 * setString is called. This holds whether the view is built in code or from XML.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

/**
 * One value of a multi-value row of the info detail, shown as a tag.
 */
public class InfoTagView extends LinearLayout {
    private TextView mLabel;

    public InfoTagView(Context context) {
        super(context);
        initViews();
    }

    public InfoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.info_tag_layout, this);
        mLabel = findViewById(R.id.info_tag_label);
    }

    public void setString(String str) {
        mLabel.setText(str);
    }
}

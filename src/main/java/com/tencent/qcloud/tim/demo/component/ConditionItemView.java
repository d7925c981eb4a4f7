/*
 * Selectable chip with a text label: setLabel shows the text and keeps it in mStr, setPosition
 * records an index in mPosition, and setStatus swaps background and text colours to mark
 * selection. The two public fields let other code read back which chip it is.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundLinearLayout;
import com.tencent.qcloud.tim.demo.R;

public class ConditionItemView extends LinearLayout {
    private RoundLinearLayout mContainer;
    private TextView mLabel;
    private Context mContext;

    public String mStr;
    /**
     * Stays 0 until setPosition is called.
     */
    public int mPosition = 0;

    public ConditionItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public ConditionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public ConditionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /**
     * Every constructor calls this; inflate attaches the layout to this view, so its children can
     * be found on it right after.
     */
    public void initViews() {
        inflate(getContext(), R.layout.condition_item_layout, this);
        mContainer = findViewById(R.id.condition_item_container);
        mLabel = findViewById(R.id.condition_item_label);
    }

    public void setLabel(String str) {
        mStr = str;
        mLabel.setText(str);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setStatus(boolean select) {
        // Unselected is white with primary-coloured text; selected reverses the two.
        if (!select) {
            //unselected
            mContainer.setBackgroundColor(getResources().getColor(R.color.white));
            mLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            //selected
            mContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mLabel.setTextColor(getResources().getColor(R.color.white));
        }
    }

}

// Stands in for the chat kit's LineControllerView: a tappable settings row, built in code, showing
// the name given by android:text in the layout.
package com.tencent.qcloud.tuicore.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class LineControllerView extends LinearLayout {
    private TextView mNameText;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtil.getPxByDp(48));
        setBackgroundColor(Color.WHITE);
        int pad = ScreenUtil.getPxByDp(16);
        setPadding(pad, 0, pad, 0);
        setClickable(true);
        // Only a name is shown; the chat kit's row also offers content text, an arrow and a
        // switch.
        mNameText = new TextView(context);
        mNameText.setTextColor(Color.BLACK);
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mNameText.setText(array.getText(0));
        array.recycle();
        addView(mNameText);
    }
}

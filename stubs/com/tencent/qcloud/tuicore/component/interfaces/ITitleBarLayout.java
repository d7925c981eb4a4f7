// Stands in for the chat kit's ITitleBarLayout: what a screen's title bar offers.
package com.tencent.qcloud.tuicore.component.interfaces;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface ITitleBarLayout {

    /** Where a title goes. */
    enum Position {
        LEFT,
        MIDDLE,
        RIGHT
    }

    void setOnLeftClickListener(View.OnClickListener listener);

    void setOnRightClickListener(View.OnClickListener listener);

    void setTitle(String title, Position position);

    LinearLayout getLeftGroup();

    LinearLayout getRightGroup();

    ImageView getLeftIcon();

    ImageView getRightIcon();

    TextView getMiddleTitle();

    TextView getRightTitle();

    void setRightIcon(int resId);
}

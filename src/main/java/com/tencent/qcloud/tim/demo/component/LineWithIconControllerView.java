/*
 * Builds one settings-style row from XML attributes: a name, an optional icon, either a content
 * text or an on/off switch, an optional bottom divider and an optional right arrow. The
 * constructor inflates the row layout and reads the styled attributes into fields. It then hands
 * them to setUpView, which looks up each child view once and applies those values. After
 * construction, the public setters change the same child views directly, so they rely on setUpView
 * having already run. The isSwitch attribute decides whether the content container or the switch
 * is visible, and the two are never shown together.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class LineWithIconControllerView extends LinearLayout {
    /**
     * Row label, read from the name attribute. It is null when the attribute is absent, which
     * leaves the name text empty.
     */
    private String mName;
    /**
     * Key read from the iconName attribute; setUpView maps it to one of a fixed set of drawables.
     */
    private String mIconName;
    /**
     * Last content set, either from the subject attribute or by setContent. getContent reads the
     * text view, not this field.
     */
    private String mContent;
    /**
     * Whether the right arrow shows. It comes from the canNav attribute and is updated by
     * setCanNav.
     */
    private boolean mIsJump;
    private boolean mIsBottom;
    /**
     * When true, the row shows the switch and hides the content container.
     */
    private boolean isSwitch;
    private TextView mContentText;
    private ImageView mLinerIcon;
    private ImageView mNavArrowView;
    private TextView mNameText;
    private Switch mSwitchView;

    public LineWithIconControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls in setUpView search this row.
        LayoutInflater.from(context).inflate(R.layout.line_with_icon_controller_view, this);
        // Default style attribute and default style resource are both 0, so only values written on
        // the XML tag apply; a missing boolean falls back to false.
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.LineWithIconControllerView, 0, 0);
        try {
            mName = typeArr.getString(R.styleable.LineWithIconControllerView_name);
            mIconName = typeArr.getString(R.styleable.LineWithIconControllerView_iconName);
            mContent = typeArr.getString(R.styleable.LineWithIconControllerView_subject);
            mIsBottom = typeArr.getBoolean(R.styleable.LineWithIconControllerView_isBottom, false);
            mIsJump = typeArr.getBoolean(R.styleable.LineWithIconControllerView_canNav, false);
            isSwitch = typeArr.getBoolean(R.styleable.LineWithIconControllerView_isSwitch, false);
            // Runs inside try so that recycle in finally still releases the TypedArray if a view
            // lookup throws.
            setUpView();
        } finally {
            typeArr.recycle();
        }
    }

    private void setUpView() {
        mNameText = findViewById(R.id.name);
        mNameText.setText(mName);
        mLinerIcon = findViewById(R.id.icon);
        // TextUtils.equals accepts null, so a missing iconName, or one not in this list, sets no
        // image and the layout's own icon stays.
        if (TextUtils.equals(mIconName, "icon_001")) {
            mLinerIcon.setImageResource(R.drawable.icon_001);
        } else if (TextUtils.equals(mIconName, "icon_002")) {
            mLinerIcon.setImageResource(R.drawable.icon_002);
        } else if (TextUtils.equals(mIconName, "icon_003")) {
            mLinerIcon.setImageResource(R.drawable.icon_003);
        } else if (TextUtils.equals(mIconName, "icon_004")) {
            mLinerIcon.setImageResource(R.drawable.icon_004);
        } else if (TextUtils.equals(mIconName, "icon_005")) {
            mLinerIcon.setImageResource(R.drawable.icon_005);
        } else if (TextUtils.equals(mIconName, "icon_006")) {
            mLinerIcon.setImageResource(R.drawable.icon_006);
        } else if (TextUtils.equals(mIconName, "icon_010")) {
            mLinerIcon.setImageResource(R.drawable.icon_010);
        } else if (TextUtils.equals(mIconName, "icon_011")) {
            mLinerIcon.setImageResource(R.drawable.icon_011);
        } else if (TextUtils.equals(mIconName, "icon_012")) {
            mLinerIcon.setImageResource(R.drawable.icon_012);
        } else if (TextUtils.equals(mIconName, "icon_013")) {
            mLinerIcon.setImageResource(R.drawable.icon_013);
        } else if (TextUtils.equals(mIconName, "icon_014")) {
            mLinerIcon.setImageResource(R.drawable.icon_014);
        } else if (TextUtils.equals(mIconName, "icon_015")) {
            mLinerIcon.setImageResource(R.drawable.icon_015);
        } else if (TextUtils.equals(mIconName, "icon_016")) {
            mLinerIcon.setImageResource(R.drawable.icon_016);
        } else if (TextUtils.equals(mIconName, "icon_017")) {
            mLinerIcon.setImageResource(R.drawable.icon_017);
        } else if (TextUtils.equals(mIconName, "icon_018")) {
            mLinerIcon.setImageResource(R.drawable.icon_018);
        } else if (TextUtils.equals(mIconName, "icon_019")) {
            mLinerIcon.setImageResource(R.drawable.icon_019);
        } else if (TextUtils.equals(mIconName, "icon_020")) {
            mLinerIcon.setImageResource(R.drawable.icon_020);
        } else if (TextUtils.equals(mIconName, "icon_021")) {
            mLinerIcon.setImageResource(R.drawable.icon_021);
        } else if (TextUtils.equals(mIconName, "icon_022")) {
            mLinerIcon.setImageResource(R.drawable.icon_022);
        } else if (TextUtils.equals(mIconName, "icon_023")) {
            mLinerIcon.setImageResource(R.drawable.icon_023);
        } else if (TextUtils.equals(mIconName, "icon_024")) {
            mLinerIcon.setImageResource(R.drawable.icon_024);
        } else if (TextUtils.equals(mIconName, "icon_025")) {
            mLinerIcon.setImageResource(R.drawable.icon_025);
        } else if (TextUtils.equals(mIconName, "icon_026")) {
            mLinerIcon.setImageResource(R.drawable.icon_026);
        } else if (TextUtils.equals(mIconName, "icon_027")) {
            mLinerIcon.setImageResource(R.drawable.icon_027);
        } else if (TextUtils.equals(mIconName, "icon_028")) {
            mLinerIcon.setImageResource(R.drawable.icon_028);
        } else if (TextUtils.equals(mIconName, "icon_029")) {
            mLinerIcon.setImageResource(R.drawable.icon_029);
        } else if (TextUtils.equals(mIconName, "icon_030")) {
            mLinerIcon.setImageResource(R.drawable.icon_030);
        } else if (TextUtils.equals(mIconName, "icon_031")) {
            mLinerIcon.setImageResource(R.drawable.icon_031);
        } else if (TextUtils.equals(mIconName, "icon_032")) {
            mLinerIcon.setImageResource(R.drawable.icon_032);
        }
        mContentText = findViewById(R.id.content);
        mContentText.setText(mContent);
        // Divider under the row, shown only for isBottom rows; GONE also frees its space.
        View bottomLineView = findViewById(R.id.bottomLine);
        bottomLineView.setVisibility(mIsBottom ? View.VISIBLE : View.GONE);
        mNavArrowView = findViewById(R.id.rightArrow);
        mNavArrowView.setVisibility(mIsJump ? View.VISIBLE : View.GONE);
        // The content container and the switch get opposite visibility from isSwitch. For example,
        // isSwitch true hides the container and shows the switch.
        RelativeLayout contentText = findViewById(R.id.contentText);
        contentText.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        mSwitchView = findViewById(R.id.btnSwitch);
        mSwitchView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns what the text view currently shows, including text set later by setContent.
     */
    public String getContent() {
        return mContentText.getText().toString();
    }

    public void setContent(String content) {
        mContent = content;
        mContentText.setText(content);
    }

    public void setSingleLine(boolean isSingle) {
        mContentText.setSingleLine(isSingle);
    }

    /**
     * Shows or hides the arrow and resizes the content text to match. With the arrow, the text
     * gets a fixed width of 120 dp, converted to pixels, and cannot be selected. Without the
     * arrow, it wraps its text and can be selected. Call only after construction, since it uses
     * the views found in setUpView.
     */
    public void setCanNav(boolean canNav) {
        mIsJump = canNav;
        mNavArrowView.setVisibility(canNav ? View.VISIBLE : View.GONE);
        if (canNav) {
            // The existing params are edited and set back, so their layout-specific type is kept
            // and the view lays out again with the new width.
            ViewGroup.LayoutParams layoutPrams = mContentText.getLayoutParams();
            layoutPrams.width = ScreenUtil.getPxByDp(120);
            layoutPrams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContentText.setLayoutParams(layoutPrams);
            mContentText.setTextIsSelectable(false);
        } else {
            ViewGroup.LayoutParams layoutPrams = mContentText.getLayoutParams();
            layoutPrams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutPrams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContentText.setLayoutParams(layoutPrams);
            mContentText.setTextIsSelectable(true);
        }
    }

    public boolean isChecked() {
        return mSwitchView.isChecked();
    }

    /**
     * CompoundButton calls its change listener when the state actually changes, so calling this
     * after setCheckListener also fires that listener.
     */
    public void setChecked(boolean checked) {
        mSwitchView.setChecked(checked);
    }

    /**
     * Replaces any listener set earlier; passing null removes it.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchView.setOnCheckedChangeListener(listener);
    }
}

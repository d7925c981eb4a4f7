/*
 * Shows one category as an icon plus a title and keeps its CateBean for later reads. setDataBean
 * fills both views from the bean, and until it runs getDataBean returns null. setActive marks
 * selection by recoloring only the title text.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.csdn.roundview.RoundLinearLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.CateBean;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

/**
 * 分类按钮
 */
public class CateButtonView extends LinearLayout {

    private ImageView mIcon;
    private TextView mCateTitle;
    private RoundLinearLayout mContainer;
    private CateBean mBean;
    private Context mContext;

    public CateButtonView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public CateButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public CateButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cate_button_layout, this);
        mIcon = findViewById(R.id.cate_icon);
        mCateTitle = findViewById(R.id.cate_title);
    }

    /**
     * The icon address is built by appending bean.icon to a fixed base path. The Glide request
     * falls back to menu_icon_default if loading fails, and the title comes from bean.title. A
     * null bean throws on the first field access.
     */
    public void setDataBean(CateBean bean) {
        mBean = bean;
        GlideEngine.loadImage(mIcon, "https://app.example/" + mBean.icon);
        Glide.with(TUILogin.getAppContext()).load("https://app.example/" + mBean.icon)
                .apply(new RequestOptions().error(R.drawable.menu_icon_default))
                .into(mIcon);
        mCateTitle.setText(mBean.title);
    }

    /**
     * 设置选中状态
     */
    public void setActive(boolean active) {
        // Two fixed opaque ARGB colors tell the active and inactive title apart; the icon is never
        // changed.
        if (active) {
            mCateTitle.setTextColor(0xFF035CD5);
        } else {
            mCateTitle.setTextColor(0xFF181818);
        }
    }

    public CateBean getDataBean() {
        return mBean;
    }
}

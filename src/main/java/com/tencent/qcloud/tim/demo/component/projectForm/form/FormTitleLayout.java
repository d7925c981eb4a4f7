/*
 * Form row for a title text plus a brand caption. The brand starts from the UserInfo singleton,
 * and tapping it opens "EditBrandActivity" through TUICore with the current brand. An
 * "on_brand_change" event carrying a "brand" entry updates it via setBrand. The subscription is
 * made in init, so every constructed instance listens, and it is dropped when the view is
 * detached. The title itself is read live from the EditText by getValue.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.ITUIChatService;

import java.util.Map;

public class FormTitleLayout extends LinearLayout implements IFormLayout, View.OnClickListener, ITUIChatService {

    private FormBean mBean;
    private TextView mTitleTV;
    private TextView mBrandTV;
    private EditText mET;
    private TextView mRedDot;
    private String mValue = "";
    private String mBrand = "";

    public FormTitleLayout(Context context) {
        super(context);
        init();
    }

    public FormTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.form_title_layout, this);
        mTitleTV = findViewById(R.id.from_title_tv);
        mBrandTV = findViewById(R.id.from_brand_tv);
        mET = findViewById(R.id.form_title_et);
        mRedDot = findViewById(R.id.form_red_dot);

        // Only a non-empty stored brand is taken. It is shown as is, without the brackets that
        // setBrand adds.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getBrand())) {
            mBrand = UserInfo.getInstance().getBrand();
            mBrandTV.setText(mBrand);
        }

        mBrandTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("brand", mBrand);
                TUICore.startActivity("EditBrandActivity", bundle);
            }
        });
        // Registered at construction rather than in setDataBean, so brand events reach this row
        // even before it has a bean. onNotifyEvent does not use mBean.
        TUICore.registerEvent("on_brand_change", "onBrandChange", this);
    }

    public void setBrand(String brand) {
        mBrand = brand;
        // Example: brand "abc" is shown as "【abc】" while mBrand keeps "abc". That plain value is
        // what getBrand returns and what the edit screen receives.
        mBrandTV.setText("【" + brand + "】");
    }

    public String getBrand() {
        return mBrand;
    }

    @Override
    public void setDataBean(FormBean bean) {
        mBean = bean;
        mTitleTV.setText(mBean.paramName);
        mET.setHint(mBean.hint);
        mRedDot.setVisibility(bean.isRequire ? VISIBLE : GONE);
    }

    @Override
    public FormBean getDataBean() {
        return mBean;
    }

    @Override
    public void setValue(String value) {
        mValue = value;
        mET.setText(value);
    }

    @Override
    public String getValue() {
        // Reads the typed title each time, overwriting the cached mValue.
        mValue = mET.getText().toString();
        return mValue;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TUICore.unRegisterEvent(this);
    }

    @Override
    public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        if (TextUtils.equals("on_brand_change", key)) {
            // The "brand" entry must be a String or null. A missing entry gives null, which string
            // concatenation displays as "【null】".
            setBrand((String) param.get("brand"));
        }
    }

    @Override
    public Object onCall(String method, Map<String, Object> param) {
        return null;
    }
}

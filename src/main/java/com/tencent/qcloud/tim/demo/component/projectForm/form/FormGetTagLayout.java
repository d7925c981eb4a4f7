/*
 * Form row that shows a tag value and opens GetTagActivity when tapped, passing the current tags
 * and the field's param. It also listens on TUICore for an event named "on_<param>_change" and
 * copies the event's "value" entry into the row. The subscription is made in setDataBean and
 * dropped when the view is detached. setDataBean must run before the row is tapped, because
 * onClick reads mBean.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;
import com.tencent.qcloud.tim.demo.syb.GetTagActivity;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.ITUIChatService;

import java.util.Map;

public class FormGetTagLayout extends LinearLayout implements IFormLayout, View.OnClickListener, ITUIChatService {

    private FormBean mBean;
    private Context mContext;
    private TextView mLabel;
    private TextView mValueTV;

    private TextView mRedDot;
    private String mValue = "";

    public FormGetTagLayout(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public FormGetTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public FormGetTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_get_tag_layout, this);
        mLabel = findViewById(R.id.from_get_tag_label);
        mValueTV = findViewById(R.id.from_get_tag_value);
        mRedDot = findViewById(R.id.form_get_tag_red_dot);
        this.setOnClickListener(this);
    }

    @Override
    public void setDataBean(FormBean bean) {
        mBean = bean;
        mLabel.setText(mBean.paramName);
        mValueTV.setHint(mBean.hint);

        mRedDot.setVisibility(bean.isRequire ? VISIBLE : GONE);

        // The key is built from the bean's param; for example, param "tags" gives
        // "on_tags_change". onNotifyEvent rebuilds the same key to match incoming events.
        TUICore.registerEvent("on_" + bean.param + "_change", bean.param, this);
    }

    @Override
    public FormBean getDataBean() {
        return mBean;
    }

    @Override
    public void setValue(String value) {
        mValue = value;
        mValueTV.setText(value);

    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(mContext, GetTagActivity.class);
        // The current value travels under "tags" and the field name under "param". If nothing has
        // been set yet, the value sent is the initial empty string.
        intent.putExtra("tags", mValue);
        intent.putExtra("param", mBean.param);
        mContext.startActivity(intent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops this listener from TUICore, which pairs with the registration in setDataBean.
        TUICore.unRegisterEvent(this);
    }

    @Override
    public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        // Events that arrive before setDataBean are ignored, because the expected key depends on
        // mBean.param.
        if (mBean == null) {
            return;
        }
        if (TextUtils.equals("on_" + mBean.param + "_change", key)) {
            // The "value" entry must be a String or null; any other type fails the cast.
            String value = (String) param.get("value");
            setValue(value);
        }
    }

    @Override
    public Object onCall(String method, Map<String, Object> param) {
        // Only events are used; calls through this service interface return null.
        return null;
    }
}

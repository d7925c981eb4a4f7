/*
 * Form row whose value is chosen elsewhere. Depending on the bean's getDataType, a tap opens a
 * single-choice, multi-choice or relation selection activity, or a year-month-day picker. Results
 * come back either directly from the date picker or through a TUICore event named
 * "on_<param>_change", registered in setDataBean and dropped on detach. For the "area_id" field
 * two forms are kept: mIDValue holds the raw id pairs that getValue returns and the relation
 * activity receives, while mValue holds area names for display.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;
import com.tencent.qcloud.tim.demo.syb.SelectMultiplyDataActivity;
import com.tencent.qcloud.tim.demo.syb.SelectRelationDataActivity;
import com.tencent.qcloud.tim.demo.syb.SelectSingleDataActivity;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.ITUIChatService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FormSelectDataItemLayout extends LinearLayout implements IFormLayout, View.OnClickListener, ITUIChatService {

    private FormBean mBean;
    private Context mContext;
    private TextView mLabel;
    private TextView mSelectValue;

    private TextView mRedDot;
    private String mValue = "";
    /**
     * Set only for "area_id" or when an event supplies "idValue"; it stays null until then.
     */
    private String mIDValue;

    public FormSelectDataItemLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FormSelectDataItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FormSelectDataItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.form_select_data_item_layout, this);
        mLabel = findViewById(R.id.from_select_data_label);
        mSelectValue = findViewById(R.id.from_select_data_value);
        mRedDot = findViewById(R.id.form_red_dot);
        this.setOnClickListener(this);
    }

    @Override
    public void setDataBean(FormBean bean) {
        mBean = bean;
        mLabel.setText(mBean.paramName);
        mRedDot.setVisibility(bean.isRequire ? VISIBLE : GONE);

        TUICore.registerEvent("on_" + bean.param + "_change", bean.param, this);
    }

    @Override
    public FormBean getDataBean() {
        return mBean;
    }

    @Override
    public void setValue(String value) {
        // Null or empty input is ignored, so this method never clears the shown value.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        mValue = value;
        if (mBean.param.equals("area_id")) {
            // value holds "x|areaId" pairs separated by commas; show the area names
            mIDValue = value;
            mValue = "";
            // Example: "a|3,b|5" keeps that whole string in mIDValue and shows Util.getAreaById(3)
            // + "," + Util.getAreaById(5). Each part must contain a "|" followed by an integer, or
            // the indexing or parseInt throws.
            String[] pairs = value.split("\\,");
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("\\|");
                if (i == 0) {
                    mValue = Util.getAreaById(Integer.parseInt(pair[1]));
                } else {
                    mValue = mValue + "," + Util.getAreaById(Integer.parseInt(pair[1]));
                }
            }
        }

        mSelectValue.setText(mValue);
    }

    @Override
    public String getValue() {
        // For "area_id", callers get the id string, not the names on screen. It is null until an
        // id value has been set.
        if (mBean.param.equals("area_id")) {
            return mIDValue;
        }
        return mValue;
    }


    @Override
    public void onClick(View v) {
        // Taps before setDataBean do nothing.
        if (mBean == null) {
            return;
        }
        // Types 1 to 3 send the same extras to different activities, and type 4 opens the date
        // picker. With any other type, a tap does nothing.
        if (mBean.getDataType == 1) {
            Intent intent = new Intent(mContext, SelectSingleDataActivity.class);
            intent.putExtra("jsonUrl", mBean.jsonUrl);
            intent.putExtra("title", mBean.paramName);
            intent.putExtra("param", mBean.param);
            intent.putExtra("defaultValue", mValue);
            mContext.startActivity(intent);
        } else if (mBean.getDataType == 2) {
            Intent intent = new Intent(mContext, SelectMultiplyDataActivity.class);
            intent.putExtra("jsonUrl", mBean.jsonUrl);
            intent.putExtra("title", mBean.paramName);
            intent.putExtra("param", mBean.param);
            intent.putExtra("defaultValue", mValue);
            mContext.startActivity(intent);
        } else if (mBean.getDataType == 3) {
            Intent intent = new Intent(mContext, SelectRelationDataActivity.class);
            intent.putExtra("jsonUrl", mBean.jsonUrl);
            intent.putExtra("title", mBean.paramName);
            intent.putExtra("param", mBean.param);
            // The relation picker gets the raw id pairs for "area_id", because mValue there holds
            // display names.
            if (mBean.param.equals("area_id")) {
                intent.putExtra("defaultValue", mIDValue);
                Log.e("mValue", mValue);
            } else {
                intent.putExtra("defaultValue", mValue);
            }
            mContext.startActivity(intent);
        } else if (mBean.getDataType == 4) {
            showDate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TUICore.unRegisterEvent(this);
    }

    @Override
    public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        if (mBean == null) {
            return;
        }
        if (TextUtils.equals("on_" + mBean.param + "_change", key)) {
            String value = (String) param.get("value");
            String idValue = (String) param.get("idValue");
            // A missing "idValue" leaves the previous id string in place.
            if (idValue != null) {
                mIDValue = idValue;
            }
            // For "area_id" the id string is the input, since setValue rebuilds the names from it.
            // The "value" entry is not used in this case.
            if (mBean.param.equals("area_id")) {
                setValue(idValue);
            } else {
                // Assigned before setValue, so an empty or null value still reaches mValue.
                // setValue then returns early and leaves the shown text unchanged.
                mValue = value;
                setValue(value);
            }
        }
    }

    private void showDate() {
        // Builds a picker limited to year, month and day; the six setType flags run from year to
        // second. The chosen date goes through getTime and setValue, so it updates mValue and the
        // label but not mIDValue.
        TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = getTime(date);
                setValue(time);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setSubmitColor(Color.DKGRAY)//确定按钮文字颜色
                .setCancelColor(Color.DKGRAY)//取消按钮文字颜色
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    private String getTime(Date date) {
        // Formats as a four-digit year, two-digit month and two-digit day joined by hyphens, using
        // the default locale. A new formatter is created on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public Object onCall(String method, Map<String, Object> param) {
        return null;
    }
}

/*
 * Screen for editing the user's brand name and industry. It builds two form rows into a scroll
 * container and prefills them from the "brand" and "industry" Intent extras. On save it validates
 * both values, then posts them with the token and a timestamp header. A 200 reply stores the
 * values, and a refreshed token if one arrived, in UserInfo, broadcasts a brand-change event
 * through TUICore and closes the screen.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormSelectDataItemLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormSingleInputValueLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.IFormLayout;
import com.tencent.qcloud.tim.demo.profile.EditProfileActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;

public  class EditBrandActivity extends Activity {

    private TitleBarLayout mTitleBar;
    private LinearLayout mContent;
    private ArrayList<IFormLayout> mChildren;
    /**
     * Package-private and created in initFrom; updateBrand and its network callback read its
     * current value.
     */
    FormSingleInputValueLayout mBrandLayout;
    FormSelectDataItemLayout mIndustryLayout;
    private TextView mSaveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The layout must be inflated before any findViewById, and initFrom needs mContent already
     * found because it adds rows to it.
     */
    private void initViews() {
        setContentView(R.layout.activity_edit_brand);
        mTitleBar = findViewById(R.id.edit_brand_title_bar);
        mTitleBar.setTitle("编辑品牌名称", ITitleBarLayout.Position.MIDDLE);
        // Hides the title bar's right-side controls, so saving happens only through the separate
        // save button.
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContent = findViewById(R.id.form_scroll_view_content);

        initFrom();

        mSaveBtn = findViewById(R.id.save_brand_btn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBrand();
            }
        });

    }

    /**
     * Runs three checks in order; the first that fails shows a toast and returns, so no request is
     * sent for invalid input.
     */
    private void updateBrand() {


        if (TextUtils.isEmpty(mBrandLayout.getValue())) {
            ToastUtil.toastShortMessage("请设置品牌名称");
            return;
        }
        // Any whitespace anywhere fails, including a single inner or trailing space. For example,
        // "Acme Co" and "Acme " are both rejected.
        if (Pattern.compile("\\s+").matcher(mBrandLayout.getValue()).find()) {
            ToastUtil.toastShortMessage("品牌名称中不能包含空格");
            return;
        }
        if (TextUtils.isEmpty(mIndustryLayout.getValue())) {
            ToastUtil.toastShortMessage("请设置所属行业");
            return;
        }


        Log.e("brand",mBrandLayout.getValue()+"111");


        // Headers and params are chained onto the instance that getInstance returns, then post
        // sends them.
        ItHeiMaHttp build = ItHeiMaHttp.getInstance();
        build.addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .addParam("brand", mBrandLayout.getValue() + "")
                .addParam("industry", mIndustryLayout.getValue() + "");
        build.post("https://api.shop.example/app_v2/member/user_edit", new WSCallBack<EditProfileActivity.UpdateUserInfoBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastShortMessage("更新用户信息失败");
            }

            @Override
            public void onSuccess(EditProfileActivity.UpdateUserInfoBean bean) {
                Log.d("更新php用户信息结果:", String.format("code:%d  data:%s", bean.code, bean.data.toString()));
                // Replies with any other code do nothing here: no toast, and the screen stays
                // open.
                if (bean.code == 200) {

                    // Replaces the stored token only when the reply carries a non-empty one, so an
                    // empty field keeps the current token.
                    if (!TextUtils.isEmpty(bean.refreshToken)) {
                        UserInfo.getInstance().setToken(bean.refreshToken);
                    }
                    // Values are read from the form again at reply time, so they are whatever the
                    // rows hold when the response arrives.
                    UserInfo.getInstance().setBrand(mBrandLayout.getValue());
                    UserInfo.getInstance().setIndustry(mIndustryLayout.getValue());

                    HashMap<String, Object> param = new HashMap<>();
                    param.put("brand", mBrandLayout.getValue());
                    param.put("industry", mIndustryLayout.getValue());
                    // UserInfo is updated first, so listeners that read UserInfo on this event
                    // already see the new brand and industry.
                    TUICore.notifyEvent("on_brand_change", "onBrandChange", param);

                    finish();
                }
            }
        });
    }


    /**
     * Creates the brand input row and the industry selection row, adds them to mContent in that
     * order, then applies the Intent extras.
     */
    private void initFrom() {
        /**
         * 品牌
         */
        mBrandLayout = new FormSingleInputValueLayout(EditBrandActivity.this);
        FormBean companyName = new FormBean("title", "品牌名称", "", 7, false, true, "请输入公司、产品或品牌简称", "");
        mBrandLayout.setDataBean(companyName);
        mContent.addView(mBrandLayout);


        /**
         * 所属行业
         */
        mIndustryLayout = new FormSelectDataItemLayout(EditBrandActivity.this);
        // Unlike the brand row, this one gets a path string where the brand row has an empty
        // string.
        FormBean industry = new FormBean("title", "所属行业", "json/industry.json", 2, true, true, "", "");
        mIndustryLayout.setDataBean(industry);
        mContent.addView(mIndustryLayout);

        Intent intent = getIntent();
        String brand = intent.getStringExtra("brand");
        String industryValue = intent.getStringExtra("industry");
        // A missing extra yields null, which goes straight to setValue.
        mBrandLayout.setValue(brand);
        mIndustryLayout.setValue(industryValue);
    }
}

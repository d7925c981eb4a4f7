/*
 * Shows one category row (icon, title, description) and, when clicked, sends the user to
 * PostFormActivity. Each click first checks that the profile in UserInfo is complete; if it is
 * not, a dialog offers to open EditProfileActivity. Otherwise the length of the bean's subCate
 * array picks the path. With no entries the form opens directly using the stored selectedSubCate.
 * With two entries a bottom sheet appears, and its buttons set selectedSubCate to 0 or 1 before
 * opening the form. The constructors cast the context to Activity, and setDataBean must run before
 * the first click.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.csdn.roundview.RoundLinearLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.CateBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.syb.PostFormActivity;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ToastUtil;

/**
 * 分类列表Item
 */
public class CateItem extends LinearLayout {

    private ImageView mIcon;
    private TextView mCateTitle;
    private TextView mCateDes;
    private RoundLinearLayout mContainer;
    private CateBean mBean;
    private Activity mContext;

    public CateItem(Context context) {
        super(context);
        // Throws ClassCastException for a context that is not an Activity, such as the application
        // context; the Activity starts PostFormActivity and hosts the dialogs.
        mContext = (Activity) context;
        initViews();
    }

    public CateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        initViews();
    }

    public CateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cate_item_layout, this);
        mIcon = findViewById(R.id.cate_icon);
        mCateTitle = findViewById(R.id.cate_title);
        mCateDes = findViewById(R.id.cate_des);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An incomplete profile stops the click here; checkUserInfo has already shown a
                // toast naming the first missing field.
                if (!checkUserInfo()) {
                    TUIKitDialog dialog = new TUIKitDialog(mContext);
                    dialog.builder()
                            .setCancelable(true)
                            .setCancelOutside(true)
                            .setTitle("请先完善个人信息")
                            .setDialogWidth(0.75f)
                            .setPositiveButton(StringUtils.getString(R.string.sure),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the profile editor through TUICore by name
                                            // with an empty Bundle; no result is waited for.
                                            TUICore.startActivity("EditProfileActivity", new Bundle());
                                        }
                                    })
                            .setNegativeButton(StringUtils.getString(R.string.cancel),
                                    new OnClickListener() {
                                        // The negative button only closes the dialog.
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                            .show();
                    return;
                }
                //没有下级分类时直接进入填写表单的界面，有两个下级分类时弹窗给用户选择
                if (mBean.subCate.length == 0) {
                    // The form gets the category and whatever selectedSubCate the bean already
                    // holds, unchanged here.
                    Intent intent = new Intent(mContext, PostFormActivity.class);
                    intent.putExtra("cate", mBean.cate);
                    intent.putExtra("selectedSubCate", mBean.selectedSubCate);
                    mContext.startActivity(intent);
                } else if (mBean.subCate.length == 2) {
                    BottomSheetDialog sheet = new BottomSheetDialog(mContext);
                    View sheetView = LayoutInflater.from(mContext).
                            inflate(R.layout.bottom_popup_sheet_layout, null);
                    sheet.setContentView(sheetView);
                    sheet.show();
                    // The library's sheet container gets a transparent background, so only the
                    // inflated layout's own background shows.
                    sheet.getWindow().findViewById(R.id.design_bottom_sheet).
                            setBackgroundResource(android.R.color.transparent);

                    Button button = sheetView.findViewById(R.id.pop_btn_1);
                    // Button labels come from subCate[0] and subCate[1], matching the indices 0
                    // and 1 written back below.
                    button.setText(mBean.subCate[0]);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sheet is dismissed first so it is gone when the user returns
                            // from the form. The chosen index is stored on the shared bean before
                            // being sent as an extra.
                            sheet.dismiss();
                            mBean.selectedSubCate = 0;
                            Intent intent = new Intent(mContext, PostFormActivity.class);
                            intent.putExtra("cate", mBean.cate);
                            intent.putExtra("selectedSubCate", mBean.selectedSubCate);
                            mContext.startActivity(intent);
                        }
                    });

                    Button button1 = sheetView.findViewById(R.id.pop_btn_2);
                    button1.setText(mBean.subCate[1]);
                    button1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sheet.dismiss();
                            mBean.selectedSubCate = 1;
                            Intent intent = new Intent(mContext, PostFormActivity.class);
                            intent.putExtra("cate", mBean.cate);
                            intent.putExtra("selectedSubCate", mBean.selectedSubCate);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * 检查用户信息，个人基本信息是否完善
     *
     * @return true已经完善，false没完善
     */
    private boolean checkUserInfo() {
        // Fields are checked in order: nickname, position, brand, then company. The first empty
        // one shows a toast and returns false, so each click reports only one missing field.
        if (TextUtils.isEmpty(UserInfo.getInstance().getNickName())) {
            ToastUtil.toastShortMessage("未设置昵称");
            return false;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getPosition())) {
            ToastUtil.toastShortMessage("未设置工作职位");
            return false;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getBrand())) {
            ToastUtil.toastShortMessage("未设置职业品牌");
            return false;
        }
        // Company is required only when userType is 1; every other user type passes without it.
        if (UserInfo.getInstance().getUserType() == 1 &&
                TextUtils.isEmpty(UserInfo.getInstance().getCompany())) {
            ToastUtil.toastShortMessage("未设置公司名称");
            return false;
        }
        return true;
    }

    /**
     * Replaces the bean that later clicks read. The icon address is a fixed base path plus
     * bean.icon, and the title and description come straight from the bean.
     */
    public void setDataBean(CateBean bean) {
        mBean = bean;
        GlideEngine.loadImage(mIcon, "https://app.example/" + mBean.icon);
        mCateTitle.setText(mBean.title);
        mCateDes.setText(mBean.des);
    }

}

/*
 * Lets the user edit an existing project through a form built at run time. The project id and
 * category come from the launching Intent, and the project's current details are fetched first;
 * only then is the category's form definition turned into rows, each filled from those details and
 * kept in mChildren. On a tap of the title bar's right icon, publish walks mChildren to check
 * required values and posts every row's value, along with the id, category and sub-category, as
 * one form body. Picture rows call back through getPicture. The picked image is downscaled,
 * written to a JPEG file, and uploaded with a token fetched first, and the resulting URL is shown
 * on the slot that asked. The upload steps share state through targetItem and mUploadImageFile,
 * which onActivityResult sets before the token request and uploadFile reads afterwards.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.CateListBean;
import com.tencent.qcloud.tim.demo.bean.FormBean;
import com.tencent.qcloud.tim.demo.bean.GetQiniuTokenBean;
import com.tencent.qcloud.tim.demo.bean.UpLoadBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadFormListener;
import com.tencent.qcloud.tim.demo.component.projectForm.UploadItemView;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormCheckboxItemLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormGetTagLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormInputValueItemLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormSelectDataItemLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormSingleInputValueLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormTitleLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormUploadPicLayout;
import com.tencent.qcloud.tim.demo.component.projectForm.form.IFormLayout;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.PermissionUtils;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IFormPresenter so that the picture row can hand image requests back to this activity
 * through getPicture.
 */
public class EditInfoActivity extends Activity implements IFormPresenter {
    private TitleBarLayout mTitleBar;
    private LinearLayout mContent;
    /**
     * Holds every row built by initFrom, in display order. publish walks it twice, once to check
     * values and once to send them, so a row that is not added here is neither checked nor sent.
     */
    private ArrayList<IFormLayout> mChildren;
    /**
     * Request code for the gallery pick; onActivityResult matches on it.
     */
    private final int PICTURE = 2000;
    private final int CAMERA = 2001;
    private final int CROP = 2002;
    /**
     * Stays null until the detail request succeeds. publish returns early while it is null, and
     * initFrom reads each row's starting value from it.
     */
    ProjectDetailBean mDetailBean;
    /**
     * Set only when the form has an images row; a successful upload calls createAddBtn on it.
     */
    FormUploadPicLayout mFormUploadPicLayout;
    /**
     * Category from the launching Intent, 0 when the extra is absent. loadData compares it with
     * CateListBean.cate to choose which form to build.
     */
    private int mCate;
    /**
     * Taken from the loaded details. A value of 0 builds the form list and any other value builds
     * form1; the same value is posted back on publish.
     */
    private int mSelectedSubCate = 0;

    /**
     * The picture slot that last asked for an image. Every later upload callback reports loading,
     * success or failure to this one slot, so a new pick replaces the slot being tracked.
     */
    private UploadItemView targetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reuses the post-form layout; initView looks up the title bar and the content container
        // in it.
        setContentView(R.layout.activity_post_form);
        initView();
    }

    private void initView() {
        mChildren = new ArrayList<>();
        mTitleBar = findViewById(R.id.post_form_title_bar);
        // Placeholder title; loadData replaces it with the matched category's name.
        mTitleBar.setTitle("编辑信息", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setRightIcon(R.drawable.icon_post);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditInfoActivity.this.finish();
            }
        });
        // The right icon is the submit button for the whole form.
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        mContent = findViewById(R.id.form_scroll_view_content);
        Intent intent = getIntent();
        // With no extra the value is 0, which then matches only a category whose cate is 0.
        mCate = intent.getIntExtra("cate", 0);
        String projectId = intent.getStringExtra("id");
        // The form is not built here. It waits until the details arrive, because each row is
        // filled from them.
        getProjectInfo(projectId);

    }

    /**
     * Requests one resource's details, sending the stored token and the current time in
     * milliseconds as headers. On success the JSON data object is mapped onto ProjectDetailBean
     * and loadData runs. On a transport failure a message is shown and the screen closes.
     */
    private void getProjectInfo(String projectId) {
        // String concatenation turns a null token into the text null instead of throwing.
        String token = "" + UserInfo.getInstance().getToken();
        ItHeiMaHttp
                .getInstance()
                .addHeads("Content-Type", "application/json")//header请求
                .addParam("resourceId", "" + projectId)//普通的请求拼接
                .addHeads("token", "" + token)//header请求
                .addHeads("timestamp", "" + System.currentTimeMillis())//header请求
                .get("https://backend.example/app_v2/resource/resourceDetail", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        TipsUtils.dismissLoadingDialog();
                        ToastUtil.toastLongMessage("获取项目详情失败");
                        // Closing on failure leaves no half-built form on screen.
                        EditInfoActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(String response) {
                        TipsUtils.dismissLoadingDialog();
                        // runOnUiThread makes the parsing and view work below run on the main
                        // thread, whichever thread delivers the callback.
                        EditInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("获取项目详情", "" + response);
                                    JSONObject responseJson = new JSONObject(response);
                                    String refresh_token = responseJson.optString("refresh_token");
                                    String msg = "" + responseJson.opt("msg");
                                    // opt returns null when data is absent; the cast still
                                    // succeeds, and data.toString below then throws into the
                                    // catch, which only prints the trace.
                                    JSONObject data = (JSONObject) responseJson.opt("data");
                                    // The cast requires code to be a JSON integer. A missing or
                                    // non-integer code throws, and the catch swallows it with no
                                    // message shown.
                                    int code = (int) responseJson.opt("code");
                                    if (code == 200) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ProjectDetailBean>() {
                                        }.getType();
                                        //				使用反序列化，将json串转换成实体类
                                        mDetailBean = gson.fromJson(data.toString(), type);
                                        // The saved sub-category decides which of the category's
                                        // two form lists loadData builds.
                                        mSelectedSubCate = mDetailBean.selectedSubCate;
                                        loadData();
                                    } else {
                                        ToastUtil.toastLongMessage("获取项目详情失败," + msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Registers a listener with Util that receives the category list. When the list arrives, the
     * entry whose cate equals mCate sets the title and supplies the form definition. If no entry
     * matches, only a short message naming mCate is shown and the form stays empty.
     */
    private void loadData() {
        Util.setOnFormDataLoadedListener(new ILoadFormListener() {
            @Override
            public void onFormDataLoaded(ArrayList<CateListBean> catListJson) {
                // View changes are posted to the main thread, since the listener's calling thread
                // is not fixed here.
                EditInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isFind = false;
                        // Linear scan in list order; the first category whose cate matches wins,
                        // and break stops the loop.
                        for (int i = 0; i < catListJson.size(); i++) {
                            CateListBean item = catListJson.get(i);
                            if (item.cate == mCate) {
                                // 找到对应的分类，显示对应的表单
                                isFind = true;
                                mTitleBar.setTitle(item.name, ITitleBarLayout.Position.MIDDLE);
                                // For example, mSelectedSubCate 0 builds from item.form, while 1
                                // or 2 builds from item.form1.
                                if (mSelectedSubCate == 0) {
                                    initFrom(item.form);
                                } else {
                                    initFrom(item.form1);
                                }
                                break;
                            }
                        }
                        if (!isFind) {
                            ToastUtil.toastShortMessage("没有找到项目类型为" + mCate + "的json数据");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds rows in the order of list, and each FormBean.param selects both the row type and the
     * detail field. A param that matches no case produces no row, so that field is not shown,
     * checked or sent by publish.
     */
    private void initFrom(ArrayList<FormBean> list) {

        for (int i = 0; i < list.size(); i++) {
            FormBean itemBean = list.get(i);
            // Each case copies the matching field of mDetailBean into its view.
            switch (itemBean.param) {
                case "title": {
                    // Only this case creates a FormTitleLayout. publish relies on that when it
                    // casts a row whose param is title in order to read its brand.
                    FormTitleLayout itemLayout = new FormTitleLayout(EditInfoActivity.this);
                    // The row keeps its FormBean, and publish later reads param, isRequire and
                    // paramName back from it.
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.title);
                    mContent.addView(itemLayout);
                    // Adding the row to mChildren as well as to mContent is what lets publish see
                    // it.
                    mChildren.add(itemLayout);
                    break;
                }
                case "area_id": {
                    // Selection rows receive the stored choice as a string, the same as text rows.
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.area_id);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "address": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.address);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "billingCycle": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.billingCycle);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "images": {
                    // If the definition listed images twice, this field would keep only the last
                    // row, and uploads would add buttons there.
                    mFormUploadPicLayout = new FormUploadPicLayout(EditInfoActivity.this);
                    // Only the picture row gets the presenter, so its slots can call getPicture on
                    // this activity.
                    mFormUploadPicLayout.setPresenter(this);
                    mFormUploadPicLayout.setDataBean(itemBean);
                    // An empty or null images string leaves the row with no preset pictures.
                    if (!TextUtils.isEmpty(mDetailBean.images)) {
                        mFormUploadPicLayout.setValue(mDetailBean.images);
                    }
                    mContent.addView(mFormUploadPicLayout);
                    mChildren.add(mFormUploadPicLayout);
                    break;
                }
                case "budget": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.budget);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "payType": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.payType);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "requireDetail": {
                    FormInputValueItemLayout itemLayout = new FormInputValueItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.requireDetail);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "supplyType": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.supplyType);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "supplyDetail": {
                    FormInputValueItemLayout itemLayout = new FormInputValueItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.supplyDetail);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "userCount": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.userCount);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "dau": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.dau);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "tags": {
                    FormGetTagLayout itemLayout = new FormGetTagLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.tags);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "endTime": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.endTime);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "size": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.size);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "num": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.num);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "shipping": {
                    // The checkbox row is also given its value as a string taken from the details.
                    FormCheckboxItemLayout itemLayout = new FormCheckboxItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.shipping);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "productCategory": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.productCategory);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "productMaterial": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.productMaterial);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "customer": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.customer);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "requireType": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.requireType);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "settleType": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.settleType);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "settleCycle": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.settleCycle);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "industryName": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.industryName);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }

                case "dailySales": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.dailySales);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "starTime": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.starTime);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "shippingRequirement": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.shippingRequirement);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "chargingMode": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.chargingMode);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "deposit": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.deposit);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "initialFees": {
                    FormSingleInputValueLayout itemLayout = new FormSingleInputValueLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.initialFees);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "character": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.character);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
                case "saleMode": {
                    FormSelectDataItemLayout itemLayout = new FormSelectDataItemLayout(EditInfoActivity.this);
                    itemLayout.setDataBean(itemBean);
                    itemLayout.setValue(mDetailBean.saleMode);
                    mContent.addView(itemLayout);
                    mChildren.add(itemLayout);
                    break;
                }
            }
        }
    }

    /**
     * 编辑发帖
     */
    private void publish() {
        // Without the loaded details (not yet arrived, or refused) there is no info to send.
        if (mDetailBean == null) {
            return;
        }
        // The title bar is made unclickable while checks or the request run. The validation, VIP
        // and failure paths below make it clickable again; a successful edit closes the screen
        // instead.
        mTitleBar.setClickable(false);
        TipsUtils.showLoadingDialog(EditInfoActivity.this);
        //遍历检查表单的必填项是否完整
        boolean isOk = true;
        // Stops at the first problem, so only one message shows at a time. For example, with rows
        // title and budget, budget required and empty, the only message names budget's paramName.
        for (int i = 0; i < mChildren.size(); i++) {
            IFormLayout formLayout = mChildren.get(i);
            FormBean dataBean = formLayout.getDataBean();
            if (dataBean.isRequire) {
                if (TextUtils.isEmpty(formLayout.getValue())) {
                    ToastUtil.toastShortMessage("请填写" + dataBean.paramName);
                    isOk = false;
                    mTitleBar.setClickable(true);
                    TipsUtils.dismissLoadingDialog();
                    break;
                }
            }
            // Title rows are checked for a brand even when title itself is not marked required.
            if (formLayout.getDataBean().param.equals("title")) {
                if (TextUtils.isEmpty(((FormTitleLayout) formLayout).getBrand())) {
                    ToastUtil.toastShortMessage("请填写品牌");
                    isOk = false;
                    mTitleBar.setClickable(true);
                    TipsUtils.dismissLoadingDialog();
                    break;
                }
            }
        }
        if (!isOk) {
            return;
        }

        // A VIP state of 0 stops the submit and offers a prompt; any other value goes on to send
        // the form.
        if (UserInfo.getInstance().getVipState() == 0) {
            // Nothing is sent here, so the loading dialog closes and the title bar takes taps again
            // however the prompt is closed.
            TipsUtils.dismissLoadingDialog();
            mTitleBar.setClickable(true);
            //提示是否开通vip会员
            TUIKitDialog ss = new TUIKitDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle("请先开通VIP会员")
                    .setDialogWidth(0.75f)
                    .setPositiveButton(getString(com.tencent.qcloud.tim.demo.R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The positive button opens the account screen by name through
                            // TUICore, asking for its recharge page with type 0.
                            Bundle bundle = new Bundle();
                            bundle.putString("targetFragment", "recharge");
                            bundle.putInt("type", 0);
                            TUICore.startActivity("AccountManagerActivity", bundle);
                        }
                    })
                    .setNegativeButton(getString(com.tencent.qcloud.tim.demo.R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes the prompt; the loading dialog is closed already.
                            TipsUtils.dismissLoadingDialog();
                        }
                    });
            ss.show();
        } else {
            //提交数据
            FormBody.Builder builder = new FormBody.Builder();

            // Each row adds its param and current value, and a title row adds brand just before
            // its title. For example, rows title and budget give brand, title and budget, followed
            // by id, cate and selectedSubCate.
            for (int i = 0; i < mChildren.size(); i++) {
                IFormLayout formLayout = mChildren.get(i);
                FormBean dataBean = formLayout.getDataBean();
                if (dataBean.param.equals("title")) {
                    builder.add("brand", "" + ((FormTitleLayout) formLayout).getBrand());
                }
                builder.add(dataBean.param, formLayout.getValue());
            }

            // id and cate come from the loaded details rather than the Intent, so the edit targets
            // the record the server returned.
            builder.add("id", "" + mDetailBean.id);
            builder.add("cate", "" + mDetailBean.cate);
            builder.add("selectedSubCate", "" + mSelectedSubCate);

            // The token header here comes from TUICore.userToken, a different source from the
            // UserInfo token used to load the details.
            final Request request = new Request.Builder()
                    .url("https://backend.example/app_v2/resource/resourceEdit")
                    .header("User-Agent", "OkHttp Headers.java")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("token", TUICore.userToken)
                    .addHeader("timestamp", "" + System.currentTimeMillis())
                    .post(builder.build())
                    .build();

            final OkHttpClient client = new OkHttpClient();
            // enqueue runs the call on OkHttp's worker threads, so every callback below moves its
            // view changes to the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once here on the worker thread; an OkHttp body cannot be
                    // read a second time.
                    final String repString = response.body().string();
                    if (response.isSuccessful()) {
                        EditInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipsUtils.dismissLoadingDialog();
                                try {
                                    JSONObject responseJson = new JSONObject(repString);
                                    String refresh_token = responseJson.optString("refresh_token");
                                    // A non-empty refresh token replaces the stored one on every
                                    // HTTP-successful reply, whether or not the code below is 200.
                                    if (!TextUtils.isEmpty(refresh_token)) {
                                        UserInfo.getInstance().setToken(refresh_token);
                                    }
                                    // The same integer-cast rule as the detail request applies; a
                                    // bad code lands in the catch below, which only prints the
                                    // trace.
                                    int code = (int) responseJson.opt("code");
                                    if (code == 200) {
                                        ToastUtil.toastShortMessage("编辑成功");
                                        Map<String, Object> map = new HashMap<>();
                                        // Listeners registered for on_refresh_list through TUICore
                                        // are told to reload before this screen closes; the map
                                        // carries no data.
                                        TUICore.notifyEvent("on_refresh_list", "onRefreshList", map);
                                        EditInfoActivity.this.finish();
                                    } else {
                                        mTitleBar.setClickable(true);
                                        // The server's msg is shown as it is. A missing msg gives
                                        // a null cast, which is allowed.
                                        String msg = (String) responseJson.opt("msg");
                                        ToastUtil.toastShortMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // A non-2xx status is treated like a network failure: the same message is
                        // shown and the title bar is made clickable again.
                        EditInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipsUtils.dismissLoadingDialog();
                                mTitleBar.setClickable(true);
                                ToastUtil.toastShortMessage("编辑项目失败");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    EditInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipsUtils.dismissLoadingDialog();
                            mTitleBar.setClickable(true);
                            ToastUtil.toastShortMessage("编辑项目失败");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void deletePicture(String path) {

    }

    /**
     * Remembers the asking slot in targetItem, then opens the system gallery for images; the pick
     * returns in onActivityResult under PICTURE. Without file permission only a message is shown,
     * but targetItem has still been replaced.
     */
    @Override
    public void getPicture(UploadItemView item) {
        targetItem = item;
        if (PermissionUtils.checkFilePermission(this)) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICTURE);
        } else {
            ToastUtil.toastShortMessage("手机操作权限限制，无法获取头像");
        }
    }

    /**
     * Fetches an upload token, then starts uploadFile with it. A failed token request shows a
     * message and frees the slot.
     */
    private void getUploadToken() {
        Log.d("getUploadToken", "获取七牛token--------------");
        ItHeiMaHttp
                .getInstance()
                .addHeads("Content-Type", "application/json")
                .get("https://backend.example/app_v2/base/qiniu_token", new WSCallBack<GetQiniuTokenBean>() {
                    @Override
                    public void onSuccess(GetQiniuTokenBean bean) {
                        // A non-200 code ends the upload here, shows the server's message and
                        // marks the slot failed.
                        if (bean.code != 200) {
                            ToastUtil.toastShortMessage(bean.msg);
                            targetItem.setFailed();
                        } else {
                            Log.d("返回结果:",
                                    String.format("code:%d  data:%s", bean.code,
                                            bean.data.toString()));

                            // A non-empty refresh token replaces the stored user token before the
                            // upload starts.
                            if (!TextUtils.isEmpty(bean.refreshToken)) {
                                UserInfo.getInstance().setToken(bean.refreshToken);
                            }

                            // uploadFile reads mUploadImageFile, which onActivityResult set before
                            // asking for this token.
                            uploadFile(bean);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtil.toastShortMessage("上传图片失败");
                        targetItem.setFailed();
                    }
                });
    }

    /**
     * 缩放Bitmap满足所要求的图片大小 从文件流中返回bitmap可以降低bitmap所占内存大小
     */
    private Bitmap getCompressBitmap(String filePathName) {
        // 数值越高，图片像素越低
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // First pass: with inJustDecodeBounds set, decodeFile fills in only outWidth and outHeight
        // and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePathName, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int destWH = 100;
        // The sample size is based on the smaller side.
        if (w < h) {
            destWH = w;
        } else {
            destWH = h;
        }
        // Worked example: for a 3000x4000 image the smaller side is 3000 and 3000/400 = 7. The
        // decoder rounds this down to the power of two 4, so the result is 750x1000. For 720x1280,
        // 720/400 = 1, so the image decodes at full size.
        int inSampleSize = destWH / 400;
        if (inSampleSize <= 1) {
            inSampleSize = 1;
        }

        opts.inSampleSize = inSampleSize;
        // Second pass: clearing the flag makes decodeFile return real pixels at the chosen sample
        // size, or null if the file cannot be decoded.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePathName, opts);
    }

    private File mUploadImageFile;

    /**
     * @param bean 七牛上传token
     */
    public void uploadFile(GetQiniuTokenBean bean) {
        Log.d("uploadFile", "开始上传--------------" + bean.getUploadURL());
        Log.d("key", "key--------------" + mUploadImageFile.getAbsolutePath());
        String url = bean.getUploadURL();
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();

        // 创建表单请求体
        RequestBody fileBody = RequestBody.create(
                MediaType.parse("image/jpg"),
                mUploadImageFile
        );
        // The key part sent is the file's local absolute path; the URL shown later uses the key
        // from the server's reply instead.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", bean.getToken())
                .addFormDataPart("key", mUploadImageFile.getAbsolutePath())
                .addFormDataPart("file", mUploadImageFile.getAbsolutePath(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("七牛上传结果", "onFailure: " + e.getMessage());
                ToastUtil.toastShortMessage("上传图片失败");
                // onFailure runs on an OkHttp worker thread, so the slot is updated on the main
                // thread.
                EditInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        targetItem.setFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is read once and parsed with Gson into UpLoadBean.
                String resString = response.body().string();
                Log.d("七牛上传结果：", resString);
                UpLoadBean upLoadBean = new Gson().fromJson(resString, UpLoadBean.class);
                // An empty or missing error field counts as success.
                if (TextUtils.isEmpty(upLoadBean.error)) {
                    // Joins the https scheme, the token bean's domain and the returned key with a
                    // slash between them.
                    String picURL = "https://" + bean.getDomain() + "/" + upLoadBean.key;
                    Log.d("avatar:", picURL);
                    EditInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The slot is updated only when targetItem is set, and a new add
                            // button is then requested from the picture row.
                            if (targetItem != null) {
                                targetItem.setUploaded(picURL);
                                mFormUploadPicLayout.createAddBtn();
                            }
                        }
                    });
                } else {
                    ToastUtil.toastShortMessage(upLoadBean.error);
                    EditInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            targetItem.setFailed();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick is handled here. A cancelled pick or one with no data does
        // nothing, and the slot keeps its current state.
        if (requestCode == PICTURE) {
            if (resultCode == RESULT_OK && null != data) {
                //获取图片
                Log.e("获取图片", "");
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Looks up the picked item's file path through the media DATA column, which is
                // read from the first row of the cursor.
                Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String imgPath = cursor.getString(column_index);
                // The downscaled bitmap is both shown in the slot and written out as the file to
                // upload.
                Bitmap bitmap = getCompressBitmap(imgPath);

                targetItem.setBitmap(bitmap);
                targetItem.showLoading();
                // 获取资源展示的真实sd卡的位置

                String rootPath = Environment.getExternalStorageDirectory() + "/syb_dir/";
                File file = new File(rootPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The file is named after the current time in milliseconds, and any existing file
                // with that name is deleted first.
                String fileName = System.currentTimeMillis() + ".jpg";
                File temFile = new File(rootPath, fileName);
                // Set before the token request, because uploadFile reads it once the token
                // arrives.
                mUploadImageFile = temFile;
                if (temFile.exists()) {
                    temFile.delete();
                }

                try {
                    temFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(temFile);
                    // Writes the bitmap as a JPEG at quality 90; this file, not the original
                    // picked file, is what gets uploaded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    System.out.println("file size:" + mUploadImageFile.length());
                    // The token request starts only after the JPEG is written. If writing throws,
                    // the slot is marked failed instead.
                    getUploadToken();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toastShortMessage("上传图片失败");
                    targetItem.setFailed();
                }
            }

        }
    }


    /**
     * 项目详情
     */
    public class ProjectDetailBean {
        /**
         * Gson fills these fields from the detail JSON by matching field names, so renaming a
         * field stops it receiving its value. initFrom reads them as row values, and publish reads
         * id and cate.
         */
        String id;
        String title;
        String cate;
        String cateName;
        String area_id;
        String address;
        String adType;
        String billingCycle;
        String industry;
        String industryName;
        String images;
        String budget;
        String payType;
        String requireDetail;
        String supplyType;
        String supplyDetail;
        int userType;
        String userCount;
        String dau;
        String tags;
        String endTime;
        String size;
        String num;
        String shipping;
        String productCategory;
        String productMaterial;
        String customer;
        String requireType;
        String starTime;
        String dailySales;
        String chargingMode;
        String deposit;
        String saleMode;
        String character;
        String shippingRequirement;
        String settleType;
        String settleCycle;
        /**
         * Stays 0 when the JSON lacks it, which selects the form list rather than form1.
         */
        int selectedSubCate;
        String initialFees;

    }

}

/*
 * Builds a posting form for one category from downloaded form data, checks it, and sends it as a
 * form-encoded POST, and also picks, shrinks and uploads images for the form's picture field.
 * Start-up runs onCreate, then initView, which reads the "cate" extra, then loadData, whose
 * listener picks the matching CateListBean and hands its form or form1 list to initFrom; initFrom
 * adds one view per entry to both mContent and mChildren. The title bar's right icon calls
 * publish, which validates mChildren in order, checks the VIP state and then posts every child's
 * value. Images go from getPicture through the gallery result in onActivityResult, which writes a
 * JPEG, then to getUploadToken and then uploadFile, which marks the requesting slot uploaded or
 * failed. The fields targetItem and mUploadImageFile carry the image being handled between these
 * asynchronous steps.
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
import java.util.ArrayList;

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
 * Implements IFormPresenter so the picture-field layout can call back into getPicture and
 * deletePicture.
 */
public class PostFormActivity extends Activity implements IFormPresenter {

    private TitleBarLayout mTitleBar;
    private LinearLayout mContent;
    /**
     * Form views in the same order as the FormBean list; publish walks this list both to validate
     * and to build the request body.
     */
    private ArrayList<IFormLayout> mChildren;
    /**
     * Category id from the "cate" extra, 0 if absent; it selects the matching CateListBean and is
     * posted as "cate".
     */
    private int mCate;

    /**
     * Request code for the gallery pick; onActivityResult acts only on this code.
     */
    private final int PICTURE = 2000;//相册
    private final int CAMERA = 2001;//相机
    private final int CROP = 2002;//裁剪
    /**
     * JPEG written from the picked image; uploadFile reads it for both the file part and the "key"
     * part.
     */
    private File mUploadImageFile;

    /**
     * Upload slot that asked for the current picture; set in getPicture and moved to loading,
     * uploaded or failed as the upload chain runs.
     */
    private UploadItemView targetItem;

    /**
     * 0 selects the category's form list and any other value selects form1; it is also posted as
     * "selectedSubCate".
     */
    private int mSelectedSubCate = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_form);
        initView();
    }

    private void initView() {
        mChildren = new ArrayList<>();

        mTitleBar = findViewById(R.id.post_form_title_bar);
        // Placeholder title, replaced by the category name once the form data arrives.
        mTitleBar.setTitle("发布信息", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setRightIcon(R.drawable.icon_post);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        mContent = findViewById(R.id.form_scroll_view_content);

        // Must be read before loadData, because the loaded-data callback compares each category
        // against mCate.
        mCate = getIntent().getIntExtra("cate", 0);

        loadData();
    }

    private void loadData() {
        mSelectedSubCate = getIntent().getIntExtra("selectedSubCate", 0);
        // The callback's UI work is moved onto the main thread, because it adds views and changes
        // the title.
        Util.setOnFormDataLoadedListener(new ILoadFormListener() {
            @Override
            public void onFormDataLoaded(ArrayList<CateListBean> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean found = false;
                        // Linear search where the first category whose cate equals mCate wins; if
                        // none matches, no form is built and a toast names the missing type.
                        for (int i = 0; i < list.size(); i++) {
                            CateListBean data = list.get(i);
                            if (data.cate == mCate) {
                                found = true;
                                mTitleBar.setTitle(data.name, ITitleBarLayout.Position.MIDDLE);
                                // For example, selectedSubCate 0 builds from data.form, and
                                // selectedSubCate 1 or 2 builds from data.form1.
                                if (mSelectedSubCate == 0) {
                                    initFrom(data.form);
                                } else {
                                    initFrom(data.form1);
                                }
                                break;
                            }
                        }
                        if (!found) {
                            ToastUtil.toastShortMessage("没有找到项目类型为" + mCate + "的json数据");
                        }
                    }
                });
            }
        });
    }

    /**
     * The param of each FormBean picks the widget type. Every created view goes both into mContent
     * for display and into mChildren for publishing. A param not listed here falls to default, so
     * it is neither shown nor sent.
     */
    private void initFrom(ArrayList<FormBean> list) {
        for (int i = 0; i < list.size(); i++) {
            FormBean data = list.get(i);
            switch (data.param) {
                case "title": {
                    FormTitleLayout layout = new FormTitleLayout(this);
                    layout.setDataBean(data);
                    mContent.addView(layout);

                    mChildren.add(layout);
                    break;
                }
                case "images": {
                    // Kept in a field so uploadFile can call createAddBtn after a successful
                    // upload; if the list holds several "images" entries, the field ends up
                    // pointing at the last one.
                    mFormUploadPicLayout = new FormUploadPicLayout(this);
                    mFormUploadPicLayout.setPresenter(this);
                    mFormUploadPicLayout.setDataBean(data);
                    mContent.addView(mFormUploadPicLayout);

                    mChildren.add(mFormUploadPicLayout);
                    break;
                }
                // Params with a single free-text value.
                case "budget":
                case "num":
                case "deposit":
                case "userCount":
                case "initialFees":
                case "size":
                case "address":
                case "dau":
                case "dailySales": {
                    FormSingleInputValueLayout layout = new FormSingleInputValueLayout(this);
                    layout.setDataBean(data);
                    mContent.addView(layout);

                    mChildren.add(layout);
                    break;
                }
                // Params whose value is chosen from a list.
                case "starTime":
                case "endTime":
                case "saleMode":
                case "adType":
                case "productCategory":
                case "character":
                case "productMaterial":
                case "industryName":
                case "supplyType":
                case "requireType":
                case "settleCycle":
                case "billingCycle":
                case "settleType":
                case "chargingMode":
                case "customer":
                case "shippingRequirement":
                case "payType":
                case "area_id":
                // The tags, checkbox and multi-line detail params are handled by the cases below.
                case "industry": {
                    FormSelectDataItemLayout layout = new FormSelectDataItemLayout(this);
                    layout.setDataBean(data);
                    mContent.addView(layout);

                    mChildren.add(layout);
                    break;
                }
                case "shipping": {
                    FormCheckboxItemLayout layout = new FormCheckboxItemLayout(this);
                    layout.setDataBean(data);
                    mContent.addView(layout);

                    mChildren.add(layout);
                    break;
                }
                case "tags": {
                    FormGetTagLayout layout = new FormGetTagLayout(this);
                    layout.setDataBean(data);
                    mContent.addView(layout);

                    mChildren.add(layout);
                    break;
                }
                case "supplyDetail":
                case "requireDetail": {
                    FormInputValueItemLayout layout = new FormInputValueItemLayout(this);
                    layout.setDataBean(data);
                    mContent.addView(layout);

                    mChildren.add(layout);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Makes two passes over mChildren, first to validate and then to build the body, and sends
     * only if validation passes and the VIP check allows it.
     */
    private void publish() {
        // The title bar is made unclickable and a loading dialog shown; the validation, VIP,
        // network-failure, HTTP-error and non-200-code paths all restore both.
        mTitleBar.setClickable(false);
        TipsUtils.showLoadingDialog(this);
        boolean isBreak = false;
        for (int i = 0; i < mChildren.size(); i++) {
            IFormLayout layout = mChildren.get(i);
            // Checking stops at the first required field whose value is empty, and the toast names
            // that field by its paramName.
            if (layout.getDataBean().isRequire) {
                //必填项
                if (TextUtils.isEmpty(layout.getValue())) {
                    ToastUtil.toastShortMessage("请填写" + layout.getDataBean().paramName);
                    isBreak = true;
                    mTitleBar.setClickable(true);
                    TipsUtils.dismissLoadingDialog();
                    break;
                }
            }
            //有品牌
            if (layout.getDataBean().param.equals("title")) {
                if (TextUtils.isEmpty(((FormTitleLayout) layout).getBrand())) {
                    ToastUtil.toastShortMessage("请填写品牌");
                    isBreak = true;
                    mTitleBar.setClickable(true);
                    TipsUtils.dismissLoadingDialog();
                    break;
                }
            }
        }

        // Nothing is sent after a failed check; the dialog and title bar were already restored
        // inside the loop.
        if (isBreak) return;


        // A VIP state of 0 stops publishing and shows a dialog instead of sending the form.
        if (UserInfo.getInstance().getVipState() == 0) {
            // Nothing is sent here, so the loading dialog closes and the title bar takes taps again
            // however the prompt is closed.
            TipsUtils.dismissLoadingDialog();
            mTitleBar.setClickable(true);
            new TUIKitDialog(PostFormActivity.this)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle("请先开通VIP会员")
                    .setDialogWidth(0.75f)
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens AccountManagerActivity with targetFragment "recharge" and type
                            // 0.
                            Bundle bundle = new Bundle();
                            bundle.putString("targetFragment", "recharge");
                            bundle.putInt("type", 0);
                            TUICore.startActivity("AccountManagerActivity", bundle);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TipsUtils.dismissLoadingDialog();
                        }
                    })
                    .show();
            return;
        }

        // Second pass: each child's value goes under its own param name, and the title entry also
        // adds a "brand" field just before its own.
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < mChildren.size(); i++) {
            IFormLayout layout = mChildren.get(i);
            FormBean data = layout.getDataBean();
            //有品牌
            if (data.param.equals("title")) {
                // The brand was checked as non-empty in the first pass, so this sends the text the
                // user typed.
                builder.add("brand", "" + ((FormTitleLayout) layout).getBrand());
            }
            String param = data.param;
            String val = layout.getValue();
            builder.add(param, val);
            Log.e("传参：", data.param + ":" + val);

        }
        // After the form fields come the category and sub-category, so the server gets one field
        // per form entry plus brand, cate and selectedSubCate.
        builder.add("cate", "" + mCate);
        Log.e("传参：", "cate:" + mCate);
        builder.add("selectedSubCate", "" + mSelectedSubCate);
        Log.e("传参：", "selectedSubCate:" + mSelectedSubCate);

        // Headers carry the session token from TUICore.userToken and the current time in
        // milliseconds; the body is the form built above.
        Request request = new Request.Builder()
                .url("https://api.example/app_v2/resource/resourceAdd")
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", TUICore.userToken)
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .post(builder.build())
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue runs the callbacks on an OkHttp worker thread, so every view and dialog change
        // below is posted to the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.dismissLoadingDialog();
                        mTitleBar.setClickable(true);
                        ToastUtil.toastShortMessage("发布项目失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, and the resulting string is captured for
                // the UI-thread runnable.
                String repString = response.body().string();
                Log.e("发布项目", repString);
                if (response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipsUtils.dismissLoadingDialog();
                            try {
                                JSONObject object = new JSONObject(repString);
                                // A non-empty refresh_token in the reply replaces the stored user
                                // token.
                                String refreshToken = object.optString("refresh_token");
                                if (!TextUtils.isEmpty(refreshToken)) {
                                    UserInfo.getInstance().setToken(refreshToken);
                                }

                                // Code 200 means success, which shows a toast and closes the
                                // activity; any other code shows the server's msg and makes the
                                // title bar clickable again.
                                int code = (int) object.opt("code");
                                if (code == 200) {
                                    ToastUtil.toastShortMessage("发布项目成功");
                                    finish();
                                } else {
                                    mTitleBar.setClickable(true);
                                    String msg = (String) object.opt("msg");
                                    ToastUtil.toastShortMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipsUtils.dismissLoadingDialog();
                            mTitleBar.setClickable(true);
                            ToastUtil.toastShortMessage("发布项目失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Remembers which slot asked for the image and opens the gallery only if the file permission
     * check passes; otherwise only a toast is shown and no result will arrive.
     */
    @Override
    public void getPicture(UploadItemView targetItem) {
        this.targetItem = targetItem;

        if (PermissionUtils.checkFilePermission(this)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICTURE);
        } else {
            ToastUtil.toastShortMessage("手机操作权限限制，无法获取头像");
        }
    }

    @Override
    public void deletePicture(String picURL) {

    }

    /**
     * Fetches an upload token, and on code 200 stores any refreshToken and passes the reply to
     * uploadFile; any other code or a request failure marks targetItem failed.
     */
    private void getUploadToken() {
        Log.d("getUploadToken", "获取七牛token--------------");
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .get("https://api.example/app_v2/base/qiniu_token", new WSCallBack<GetQiniuTokenBean>() {
                    @Override
                    public void onSuccess(GetQiniuTokenBean res) {

                        if (res.code != 200) {
                            ToastUtil.toastShortMessage(res.msg);
                            targetItem.setFailed();
                        } else {
                            Log.d("返回结果:", String.format("code:%d  data:%s", res.code, res.data.toString()));

                            if (!TextUtils.isEmpty(res.refreshToken)) {
                                UserInfo.getInstance().setToken(res.refreshToken);
                            }

                            uploadFile(res);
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
     * Sends a multipart POST to the URL given in the token reply, with the token, a key equal to
     * the local file's absolute path, and the JPEG as the file part.
     */
    public void uploadFile(GetQiniuTokenBean bean) {
        Log.d("uploadFile", "开始上传--------------" + bean.getUploadURL());
        Log.d("uploadFile", "token--------------" + !TextUtils.isEmpty(bean.getToken()));
        Log.d("key", "key--------------" + mUploadImageFile.getAbsolutePath());

        String url = bean.getUploadURL();
        OkHttpClient client = new OkHttpClient.Builder().build();

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), mUploadImageFile);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", bean.getToken())
                .addFormDataPart("key", mUploadImageFile.getAbsolutePath())
                .addFormDataPart("file", mUploadImageFile.getAbsolutePath(), fileBody)
                .build();

        Request request = new Request.Builder().url(url)
                .post(multipartBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("七牛上传结果", "onFailure: " + e.getMessage());
                // The toast is shown on the worker thread here, while only the slot update is
                // posted to the UI thread.
                ToastUtil.toastShortMessage("上传图片失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        targetItem.setFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.d("七牛上传结果：", responseText);

                UpLoadBean upLoadBean = new Gson().fromJson(responseText, UpLoadBean.class);
                if (TextUtils.isEmpty(upLoadBean.error)) {
                    String picURL = "https://" + bean.getDomain() + "/" + upLoadBean.key;
                    Log.d("avatar:", picURL);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the slot shows the uploaded URL, and the picture layout's
                            // createAddBtn runs after it.
                            if (targetItem != null) {
                                targetItem.setUploaded(picURL);
                                mFormUploadPicLayout.createAddBtn();
                            }
                        }
                    });
                } else {
                    ToastUtil.toastShortMessage(upLoadBean.error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            targetItem.setFailed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Set by initFrom when the form has an "images" entry; uploadFile uses it after a successful
     * upload.
     */
    FormUploadPicLayout mFormUploadPicLayout;

    /**
     * 根据图片的绝对路径压缩图片
     */
    private Bitmap getCompressBitmap(String filePath) {
        // The first decode reads only the size. The sample size is the shorter side divided by
        // 400, with a floor of 1: a 3000x4000 image gives 3000/400 = 7, while a 300x500 image
        // gives 0, which becomes 1. Android's decoder rounds inSampleSize down to a power of two,
        // so 7 decodes at 1/4 scale.
        BitmapFactory.Options options = new BitmapFactory.Options();
        //这里设置true，那么BitmapFactory.decodeFile(String path, Options opt) ：并不会真的返回一个Bitmap给你 ，它仅仅会把它的宽，高 取回给你
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        //从options中获取宽高(图片宽高)
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        //获取缩小比例
        int scale = (bitmapWidth >= bitmapHeight ? bitmapHeight : bitmapWidth) / 400;
        //设置缩小比例
        options.inSampleSize = scale < 1 ? 1 : scale;
        //真正解码图片
        options.inJustDecodeBounds = false;
        //根据图片绝对路径获取BitMap对象
        return BitmapFactory.decodeFile(filePath, options);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful gallery pick that returned data.
        if (requestCode == PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            Log.e("获取图片", "");

            if (data != null) {

                Bitmap bitmap;
                if (data.getData() != null) {

                    Uri uri = data.getData();
                    // Gets the file path of the picked image from the media store's DATA column,
                    // then decodes a shrunk bitmap from that path.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String img_path = cursor.getString(actual_image_column_index);
                    bitmap = getCompressBitmap(img_path);
                    // The slot shows the preview and a loading state before the upload starts.
                    targetItem.setBitmap(bitmap);
                    targetItem.showLoading();
                    //上传文件
                    String path = Environment.getExternalStorageDirectory() + "/syb_dir/";
                    File parent = new File(path);
                    if (!parent.exists()) {
                        parent.mkdir();
                    }
                    String fileName = System.currentTimeMillis() + ".jpg";
                    mUploadImageFile = new File(path, fileName);
                    if (mUploadImageFile.exists()) {
                        mUploadImageFile.delete();
                    }

                    try {
                        mUploadImageFile.createNewFile();
                        FileOutputStream out = new FileOutputStream(mUploadImageFile);
                        // Re-encodes the bitmap as JPEG at quality 90 into mUploadImageFile, then
                        // starts the token-then-upload chain.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        System.out.println("file size:" + mUploadImageFile.length());
                        getUploadToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.toastShortMessage("上传图片失败");
                        targetItem.setFailed();
                    }

                }


            }
        }
    }
}

/*
 * Lets the user pick an image from the gallery, crop it to a square, upload it and hand the
 * resulting web address back to the caller. Control runs through three hops: initView opens the
 * picker at once, onActivityResult turns a picked image into a crop request and a finished crop
 * into getUploadToken, and that request's callback feeds uploadFile. The upload's response ends
 * the activity with RESULT_OK and the address under the extra "URL". The fields mDesUri and
 * mFileName, set when the pick returns, tie the steps together: the crop writes to that file and
 * the upload reads it back by name.
 */
package com.tencent.qcloud.tim.demo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.GetQiniuTokenBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuigroup.ui.page.GroupInfoFragment;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SelectPictureActivity extends Activity implements View.OnClickListener {

    private TitleBarLayout mTitleBar;
    private Context mContext;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the gallery result
     * (PICTURE) from the crop result (CROP) by them.
     */
    private final int PICTURE = 1000;
    private final int CAMERA = 1001;
    private final int CROP = 1002;

    private ImageView mPic;
    private TextView mInfo;
    /**
     * File URI the crop tool writes into; it is set on each pick and read again once the crop
     * returns.
     */
    private Uri mDesUri;
    /**
     * Name of the cropped file in the external cache, reused as the upload key and as the last
     * part of the final address.
     */
    private String mFileName;
    private String mIconUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_picture_activity);

        // Base context, used later as the package context of the result Intent.
        mContext = getBaseContext();
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String defaultImg = intent.getStringExtra("avatar");

        mTitleBar = this.findViewById(R.id.select_picture_title_bar);
        // Only the back arrow and title are used, so the right-hand group is hidden.
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(title, ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPic = this.findViewById(R.id.picture_pic_iv);
        // Tapping the image reopens the gallery, so the user can choose again after backing out of
        // a pick or crop.
        mPic.setOnClickListener(this);
        // Shows the caller's current avatar, if one was passed, until a new image is picked.
        if (!TextUtils.isEmpty(defaultImg))
            GlideEngine.loadImage(mPic, Uri.parse(defaultImg));
        mInfo = this.findViewById(R.id.picture_info_tv);
        mInfo.setText("点击选择头像");

        // The picker opens straight away, without waiting for a tap.
        selectPicture();
    }

    public void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICTURE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picture_pic_iv: {
                selectPicture();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a missing result Intent leaves the activity as it is, still showing
        // the old image.
        if (requestCode == PICTURE && resultCode == RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();
                // The current time in milliseconds makes each pick's name distinct: "face", then
                // the millis, then ".jpg".
                mFileName = String.format("face%d.jpg", System.currentTimeMillis());

                mDesUri = Uri.fromFile(new File(getExternalCacheDir(), mFileName));

                // Asks a crop activity to take the picked image and write its output to mDesUri
                // rather than return it inside the result.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mDesUri);

                // 设置裁剪框的宽高比例
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // 设置返回值的格式
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
                // 设置输出结果的宽高
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);

                // 是否缩放-是的
                intent.putExtra("scale", true);
                // 是否去黑边-是的
                intent.putExtra("scaleUpIfNeeded", true);
                // 是否返回bitmap对象
                intent.putExtra("return-data", false);

                startActivityForResult(intent, CROP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CROP && resultCode == RESULT_OK) {
            // Resolves the crop output to a file path; the preview is loaded either way, but the
            // upload starts only when the path is non-empty.
            String path = Util.getPath(mDesUri, this);
            GlideEngine.loadImage(mPic, path);
            mInfo.setText("正在上传...");
            if (!TextUtils.isEmpty(path))
                getUploadToken();
        }
    }

    /**************************** 七牛云上传图片流程 ****************************/
    private void getUploadToken() {
        // Fetches upload credentials with a JSON GET; a response code other than 200 shows the
        // server message and stops, otherwise uploadFile gets the same bean.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .get("https://app.example/app_v2/base/qiniu_token", new WSCallBack<GetQiniuTokenBean>() {
                    @Override
                    public void onSuccess(GetQiniuTokenBean bean) {
                        if (bean.code != 200) {
                            ToastUtil.toastShortMessage(bean.msg);
                        } else {
                            Log.d("返回结果:", String.format("code:%d  data:%s", bean.code, bean.data.toString()));
                            // A non-empty refresh token replaces the stored user token before the
                            // upload begins.
                            if (!TextUtils.isEmpty(bean.refreshToken))
                                UserInfo.getInstance().setToken(bean.refreshToken);
                            uploadFile(bean);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    /**
     * Posts the cropped file as a multipart form with the fields token, key and file to the URL
     * the bean gives; the key is the file name, so the stored object is named after the cache
     * file.
     */
    public void uploadFile(GetQiniuTokenBean bean) {
        String url = bean.getUploadURL();

        OkHttpClient client = new OkHttpClient.Builder().build();

        MediaType type = MediaType.parse("image/jpg");
        // Rebuilt from mFileName, so it points at the same cache file the crop wrote to through
        // mDesUri.
        File file = new File(getExternalCacheDir(), mFileName);
        RequestBody body = RequestBody.create(type, file);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", bean.getToken())
                .addFormDataPart("key", mFileName)
                .addFormDataPart("file", mFileName, body)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        // enqueue runs the request asynchronously and reports to the callback below; nothing here
        // waits on it.
        Call mcall = client.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Upload failures are only logged; the screen keeps showing the uploading text.
                Log.e("tag", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("七牛上传结果：", json);
                // An empty error field means success; a reply without that field keeps the default
                // "" and counts as success too.
                UpLoadBean upLoadBean = new Gson().fromJson(json, UpLoadBean.class);
                if (TextUtils.isEmpty(upLoadBean.error)) {
                    mIconUrl = "https://" + bean.getDomain() + "/" + upLoadBean.key;
                    Log.d("avatar:", mIconUrl);
                    Intent intent = new Intent(mContext, GroupInfoFragment.class);
                    intent.putExtra("URL", mIconUrl);
                    // The caller reads the address from the "URL" extra of this result.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.toastShortMessage(upLoadBean.error);
                }
            }
        });
    }


    /**
     * Shape of the upload reply as parsed by Gson: the stored object's key, or an error message.
     */
    public static class UpLoadBean {
        public String key;
        public String error = "";
    }

    public static class UpdateUserInfoBean {
        public int code;
        public String msg;
        public Object data;
        /**
         * Maps the JSON field refresh_token onto refreshToken.
         */
        @SerializedName("refresh_token")
        public String refreshToken;
    }
}

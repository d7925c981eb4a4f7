/*
 * Shows the user's invite card, which holds an avatar, nickname, account label, a QR code and a
 * list of reward tips, and lets the user share the invite link to a chat or the timeline or save
 * the card to the gallery. On view creation it fills the profile parts from UserInfo and requests
 * share info; the share buttons stay disabled until a 200 reply supplies the link and QR image.
 * That reply is kept as an untyped data object in ShareInfoBean, and each getter converts it to
 * shareInfoData through a Gson round trip. A non-200 reply is treated as an expired token and
 * leads to a re-login dialog. Saving renders the card view to a bitmap and writes it as a JPEG
 * under the DCIM folder, then asks the media scanner to index the file.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.csdn.roundview.RoundImageView;
import com.csdn.roundview.RoundLinearLayout;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class MyInviteCodeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SendToWXActivity";
    /**
     * Side length in pixels of the square thumbnail attached to a shared link.
     */
    private static final int THUMB_SIZE = 150;
    public View mBaseView;
    public Button mBtnSentToVX, mBtnSentToTimeLine;
    public TextView mSave;
    public RoundLinearLayout mMainView;
    public RoundImageView mAvatar;
    public TextView mNickName;
    public TextView mAccount;
    public ProgressBar mProgressBar;
    public ImageView mQRCodeImage;
    /**
     * Invite link taken from the share-info reply; it is null until a 200 reply arrives.
     */
    public String mShareUrl;

    public LinearLayout mRewardInfoLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.my_code_fragment, container, false);
        initView();
        return mBaseView;
    }

    public void initView() {
        mMainView = mBaseView.findViewById(R.id.qrCode_view);
        mAvatar = mBaseView.findViewById(R.id.social_my_avatar);
        // An empty or null avatar string falls back to the bundled default icon instead of parsing
        // an empty URI.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getAvatar())) {
            GlideEngine.loadImage(mAvatar,Uri.parse( UserInfo.getInstance().getAvatar()));
        } else {
            GlideEngine.loadImage(mAvatar,R.drawable.default_user_icon);
        }
        mNickName = mBaseView.findViewById(R.id.social_my_nickname);
        mNickName.setText(UserInfo.getInstance().getNickName());
        mAccount = mBaseView.findViewById(R.id.social_my_account);
        // The account label combines a fixed prefix with the username from UserInfo.
        mAccount.setText(String.format("事业号：%s",UserInfo.getInstance().getUserName()));
        mProgressBar = mBaseView.findViewById(R.id.my_code_progressBar);
        mQRCodeImage = mBaseView.findViewById(R.id.my_QRCode);
        mBtnSentToVX = mBaseView.findViewById(R.id.btn_share_to_vx);
        mBtnSentToTimeLine = mBaseView.findViewById(R.id.btn_share_to_timeline);
        mSave = mBaseView.findViewById(R.id.save_to_gallery);
        mRewardInfoLinearLayout = mBaseView.findViewById((R.id.reward_info_Linear_layout));
        // Both share buttons start disabled because mShareUrl is not set until initData gets a 200
        // reply, and sharing before that would send a link with no URL.
        mBtnSentToVX.setEnabled(false);
        mBtnSentToTimeLine.setEnabled(false);
        mBtnSentToVX.setOnClickListener(this);
        mBtnSentToTimeLine.setOnClickListener(this);
        mSave.setOnClickListener(this);

        initData();
    }

    /**
     * Sends a GET with the token and a millisecond timestamp as headers. On code 200 it reveals
     * the avatar, hides the spinner, enables sharing, stores the link, decodes the QR image and
     * rebuilds the tip list.
     */
    public void initData() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token",UserInfo.getInstance().getToken())
                .addHeads("timestamp",System.currentTimeMillis()+"")
                .get("https://app-host.example/app_v2/member/share_info", new WSCallBack<ShareInfoBean>() {
                    @Override
                    public void onSuccess(ShareInfoBean getShareInfoBean) {
                        if (getShareInfoBean.code==200){
                            Log.d("更新php用户信息结果:", String.format("code:%d  data:%s",getShareInfoBean.code,getShareInfoBean.data.toString()));
                            mAvatar.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            mBtnSentToVX.setEnabled(true);
                            mBtnSentToTimeLine.setEnabled(true);
                            mShareUrl = getShareInfoBean.getURL();
                            UserInfo.getInstance().setShareURL(mShareUrl);
                            // The image string must contain a comma: for a value shaped like
                            // data:image/png;base64,<payload>, only the part after the first comma
                            // is Base64-decoded.
                            byte[] decodedString = android.util.Base64.decode(getShareInfoBean.getBase64String().split(",")[1], android.util.Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            mQRCodeImage.setImageBitmap(decodedByte);
                            mQRCodeImage.setVisibility(View.VISIBLE);
                            // The token is replaced only when the reply carries a non-empty
                            // refresh token; otherwise the current token is kept.
                            if (!TextUtils.isEmpty(getShareInfoBean.refreshToken)) {
                                UserInfo.getInstance().setToken(getShareInfoBean.refreshToken);
                            }

                            // Existing tips are cleared first so a repeated load does not append a
                            // second copy of the list.
                            mRewardInfoLinearLayout.removeAllViews();
                            // getShareInfoData() runs a fresh Gson conversion on each loop check
                            // and each read, and tip must be non-null for size() to succeed.
                            for (int i=0 ; i<getShareInfoBean.getShareInfoData().tip.size(); i++) {
                                String tipString = getShareInfoBean.getShareInfoData().tip.get(i);
                                TextView tv = new TextView(mBaseView.getContext());
                                tv.setText("★" + tipString);
                                tv.setTextSize(10);
                                tv.setTextColor(mBaseView.getResources().getColor(R.color.text_gray1));
                                mRewardInfoLinearLayout.addView(tv);
                            }
                        }else {
                            Log.d("返回结果:", String.valueOf(getShareInfoBean.msg));
                            ToastUtil.toastShortMessage("errCode:" + getShareInfoBean.code);
                            // Every non-200 code, not only an expiry code, opens the re-login
                            // dialog.
                            logOut();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.d("我的邀请码", "onFailure");
                    }
                });
    }

    //Token过期，重新登录
    private void logOut(){
        // The host activity is captured when the dialog is built and may be null if the fragment
        // is detached, which is why the later finish call is guarded.
        FragmentActivity activity = getActivity();
        new TUIKitDialog(activity).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle("token已过期，请重新登录")
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The IM logout runs on a named background thread; the token clearing and
                        // navigation below go ahead without waiting for it.
                        Thread logoutThread = new Thread(()->{
                            V2TIMCallback callback = new V2TIMCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(int code, String desc) {
                                    ToastUtil.toastLongMessage("logout fail: " + code + "=" + desc);
                                }
                            };
                            TUIUtils.logout(callback);
                        });
                        logoutThread.setName("Logout-Thread");
                        logoutThread.start();
                        // The token is emptied and auto-login turned off before the login screen
                        // is opened with a logout flag of true.
                        UserInfo.getInstance().setToken("");
                        UserInfo.getInstance().setAutoLogin(false);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("logout", true);
                        TUIUtils.startActivity("LoginForDevActivity", bundle);
                        if (activity != null){
                            activity.finish();
                        }
                    }
                }).
                setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // The chat button passes 0 and the timeline button passes 1 to shareToVX.
        switch (v.getId()) {
            case R.id.btn_share_to_vx:
                shareToVX(0);
                break;
            case R.id.btn_share_to_timeline:
                shareToVX(1);
                break;
            case R.id.save_to_gallery:
                saveScreenshotFromView();
                break;
            default:
                break;
        }
    }



    // 生成微信请求的唯一标识
    private String buildTransaction(final String type) {
        // Builds the transaction id as the type followed by the current time in milliseconds, for
        // example "webpage" plus the millisecond count; a null type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Typed form of the share reply's data: link, Base64 image and tip lines. toString leaves out
     * the tips.
     */
    public static class shareInfoData {
        public String url;//返回链接
        public String image; // 图片为base64字符串格式
        public ArrayList<String> tip;

        public shareInfoData(String url, String image, ArrayList<String> tip) {
            this.url = url;
            this.image = image;
            this.tip = tip;
        }

        public shareInfoData(){}

        @NonNull
        @Override
        public String toString() {
            return "shareInfoData{" +
                    "url='" + url + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }

    }

    /**
     * 分享链接到微信聊天界面或者朋友圈
     */
    public void shareToVX(int scene) {
        // Builds a link message with a fixed title and description and the bundled share logo as
        // its thumbnail, then sends it through the app-wide handle returned by initWx().
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "事业帮-助力您走向事业巅峰";
        msg.description = "找资金，找项目，找资源，找人脉，找团队，和志同道合的人一起干事业。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);

        // The logo is scaled to a 150 by 150 square whatever its original aspect ratio, and the
        // source bitmap is recycled because only the scaled copy is used from here on.
        Bitmap bitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("webpage");
        req.message = msg;

        // Only 1 selects the timeline; 0 and any other value send to a single chat.
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        DemoApplication.instance().initWx().sendReq(req);
    }

    /**
     * 保存分享二维码到相册
     */
    public void saveScreenshotFromView() {
        // The drawing cache gives a bitmap of the card as it is drawn on screen. It has to stay
        // enabled until saveImageToGallery has finished compressing, and only then is it turned
        // off and destroyed.
        mMainView.setDrawingCacheEnabled(true);
        saveImageToGallery(mMainView.getDrawingCache(), getActivity());
        mMainView.setDrawingCacheEnabled(false);
        mMainView.destroyDrawingCache();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, named by the current millisecond count, inside
     * the folder from getDCIM. The success toast appears only after the stream is closed; I/O
     * errors are just printed. The media-scan broadcast is sent in either case.
     */
    private void saveImageToGallery(Bitmap bmp, Activity activity) {
        // 首先保存图片
        String dcim = getDCIM();
        File appDir = new File(dcim);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, so the parent directory must already
            // exist.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ToastUtil.toastShortMessage("保存成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Returns "" when external storage is not mounted. Otherwise it returns the lowercase dcim/
     * folder if it exists, else an existing uppercase DCIM/ folder, else DCIM/ after creating it.
     * If creation fails it returns "". For example, a root with only DCIM/ present returns
     * root/DCIM/.
     */
    private String getDCIM() {
        String sdPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getPath() + "/" : "";
        if (sdPath.isEmpty()) {
            return "";
        }
        sdPath += "dcim/";
        if (new File(sdPath).exists()) {
            return sdPath;
        } else {
            sdPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
            File file = new File(sdPath);
            if (file.exists()) {
                return sdPath;
            }
            if (file.mkdirs()) {
                return sdPath;
            }
        }
        return "";
    }

    /*
      分享信息接口返回结果封装模型
       */
    public static class ShareInfoBean {
        /**
         * Data is kept as a plain Object, and the getters below turn it into shareInfoData by
         * serialising it back to JSON and parsing that.
         */
        public Object data;
        public String msg;// 返回消息
        public int code;// 返回码 200：成功
        @SerializedName(value = "refresh_token")
        public String refreshToken;

        public ShareInfoBean() {
        }

        public ShareInfoBean(String msg, int code, String refreshToken,Object data){
            this.msg = msg;
            this.code = code;
            this.refreshToken = refreshToken;
            this.data = data;
        }

        /**
         * The field initializer runs before either constructor body, so gson is set whichever
         * constructor is used.
         */
        private Gson gson = new Gson();
        public String getURL(){
            // For any code other than 200 the URL is reported as an empty string without touching
            // data.
            if (this.code ==200){
                String jsonString = gson.toJson(this.data);
                shareInfoData shareData = gson.fromJson(jsonString, shareInfoData.class);
                return shareData.url;
            }
            return "";
        }

        public String getBase64String(){
            if (this.code ==200){
                // For code 200 this returns the raw image string; the caller still has to strip
                // the prefix before the comma and decode it.
                return getShareInfoData().image;
            }
            return "";
        }
        /**
         * There is no code check here. If data is null, Gson turns it into the JSON text null, and
         * parsing that back returns null.
         */
        public shareInfoData getShareInfoData() {
            String jsonString = gson.toJson(this.data);
            return gson.fromJson(jsonString, shareInfoData.class);
        }

        @NonNull
        @Override
        public String toString() {
            return "ShareInfoBean{" +
                    "msg='" + msg + '\'' +
                    ", code=" + code +
                    ", refreshToken='" + refreshToken + '\'' +
                    ", data=" + data +
                    '}';
        }
    }
}

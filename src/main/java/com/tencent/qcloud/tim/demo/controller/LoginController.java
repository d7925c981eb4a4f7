/*
 * Drives sign-in in three steps. The button click reads the phone field and login posts it to the
 * server. On a 200 reply, saveUser copies the whole user record into UserInfo, then loginIM signs
 * into the IM service with the returned username and signature. Auto sign-in is switched on and
 * MainActivity replaces the sign-in screen only after the IM sign-in succeeds. Network errors and
 * non-200 replies only show a toast.
 */
package com.tencent.qcloud.tim.demo.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.bean.UserInfoBean;
import com.tencent.qcloud.tim.demo.login.LoginForDevActivity;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import okhttp3.Call;

/**
 * Click handler of LoginForDevActivity: signs in with the phone number, stores the user in UserInfo,
 * signs into the IM service and opens MainActivity.
 */
public class LoginController implements View.OnClickListener {
    private static final String TAG = "LoginController";

    LoginForDevActivity mBaseView;

    public LoginController(LoginForDevActivity baseView) {
        mBaseView = baseView;
    }

    @Override
    public void onClick(View v) {
        // Other views may share this listener; only the sign-in button is handled.
        if (v.getId() == R.id.login_btn) {
            EditText phone = mBaseView.findViewById(R.id.login_phone);
            // trim drops spaces around the number, so a field holding only spaces counts as empty.
            login(phone.getText().toString().trim());
        }
    }

    private void login(String phone) {
        // An empty number stops here without a request; the toast asks the user to enter a phone
        // number.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastShortMessage("请输入手机号码");
            return;
        }
        // The timestamp header is the current time in milliseconds, read when the request is
        // built.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .addParam("phone", phone)
                .post("https://app-host.example/app_v2/login/login", new WSCallBack<LoginJsonBean>() {
                    @Override
                    public void onSuccess(LoginJsonBean data) {
                        // The request went through, but the server may still refuse: only code 200
                        // counts as signed in, and anything else shows the server's msg.
                        if (data.code == 200) {
                            // User data is stored before the IM sign-in, so it is already in
                            // UserInfo even if that step fails.
                            saveUser(data);
                            loginIM(data.getUser().username, data.getSig());
                        } else {
                            ToastUtil.toastShortMessage(data.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.e(TAG, "login failed: " + e);
                        ToastUtil.toastShortMessage(mBaseView.getString(R.string.failed_login_tip));
                    }
                });
    }

    /** Stored as an account switch stores it; the VIP state before the token, which mirrors it. */
    private void saveUser(LoginJsonBean data) {
        UserInfoBean user = data.getUser();
        UserInfo info = UserInfo.getInstance();
        info.setUid(user.uid);
        info.setUserName(user.username);
        info.setVIPUserName(user.vipUsername);
        info.setNickName(user.nickname);
        info.setVIPNickName(user.vipNickname);
        info.setVipState(user.vipStatus);
        info.setToken(data.getToken());
        info.setUserSig(data.getSig());
        info.setVIPSig(data.getVIPSig());
        info.setAvatar(user.avatar);
        info.setVIPAvatar(user.vipAvatar);
        info.setGender(user.gender);
        info.setVIPGender(user.vipGender);
        info.setPhone(user.phone);
        info.setRid(user.rid);
        info.setGreeting(user.greeting);
        info.setLoginType(user.loginType);
        info.setPoint(user.point);
        info.setMoney(user.money);
        info.setLotteryNum(user.lotteryNum);
        info.setUserType(user.userType);
        info.setCompany(user.company);
        info.setBrand(user.brand);
        info.setPosition(user.position);
        info.setIndustry(user.industry);
        // The inviter and the share link kept for the member before are not this one's.
        info.setInvitorId("");
        info.setShareURL("");
        // Runs after every field is set, so this call sees the complete record.
        info.setUserInfo(info);
    }

    private void loginIM(String username, String sig) {
        TUIUtils.login(username, sig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Auto sign-in is set only here, after both the server and the IM sign-in have
                // succeeded.
                UserInfo.getInstance().setAutoLogin(true);
                mBaseView.startActivity(new Intent(mBaseView, MainActivity.class));
                // Finishing removes the sign-in screen, so Back from MainActivity does not return
                // to it.
                mBaseView.finish();
            }

            @Override
            public void onError(int code, String desc) {
                // A long toast shows the IM error code and text, so the cause is visible.
                ToastUtil.toastLongMessage(mBaseView.getString(R.string.failed_login_tip)
                        + ", errCode = " + code + ", errInfo = " + desc);
            }
        });
    }

    /**
     * Reply of sign-in, account switch, nice-number bind and log_off: the user record, the token and
     * the IM signatures.
     */
    public static class LoginJsonBean {
        public int code;
        public String msg;
        public LoginData data;

        /**
         * These getters read through data with no null check, so on a reply without data they
         * throw NullPointerException; call them only when code is 200.
         */
        public UserInfoBean getUser() {
            return data.user;
        }

        public String getToken() {
            return data.token;
        }

        public String getSig() {
            return data.sig;
        }

        public String getVIPSig() {
            return data.vipSig;
        }
    }

    public static class LoginData {
        public UserInfoBean user;
        public String token;
        public String sig;
        /**
         * Maps the JSON key vip_sig.
         */
        @SerializedName("vip_sig")
        public String vipSig;
    }
}

/*
 * Shows the signed-in user's balance and points, links to the cash exchange and points shop
 * screens, and lets the user permanently close the account. On creation it builds the views and
 * sends one authenticated profile request; a 200 reply copies every profile field into the shared
 * UserInfo singleton and redraws the two labels. onResume redraws from UserInfo alone, so the
 * screen shows cached values until the request answers. Closing the account asks for confirmation,
 * calls the log_off endpoint, logs out of the IM SDK on a background thread, clears the stored
 * token and opens the login screen.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.bean.UserInfoBean;
import com.tencent.qcloud.tim.demo.controller.LoginController;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import okhttp3.Call;

/**
 * Serves as the click listener for both exchange buttons and the log-off row, routing them by view
 * id in onClick.
 */
public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private TitleBarLayout mTitleBar;
    /**
     * Text labels for the money and point values held in UserInfo, filled only by update().
     */
    private TextView mMyChange, mMyPoints;
    private Button mExchangeCash, mExchangePoints;
    private TextView mLogOffView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example back from the exchange or shop screens,
        // but only redraws what UserInfo already holds; no new request is sent here.
        update();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.my_account_title_bar);
        // The title bar's right-hand group is hidden so only the back arrow and the centred title
        // remain.
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.my_account), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAccountActivity.this.finish();
            }
        });
        mMyChange = findViewById(R.id.my_change);
        mMyPoints = findViewById(R.id.my_points);
        mExchangeCash = findViewById(R.id.exchange_cash_btn);
        mExchangeCash.setOnClickListener(this);
        mExchangePoints = findViewById(R.id.exchange_points_btn);
        mExchangePoints.setOnClickListener(this);
        mLogOffView = findViewById(R.id.platform_log_off);
        mLogOffView.setOnClickListener(this);
        // The profile request is started only from here, so it runs once per activity creation,
        // after all views exist, because its success path calls update() and touches the labels.
        loadUserInfo();
    }

    /**
     * Sends a GET with a JSON content type, the stored token and the current time in milliseconds
     * as headers; the reply is delivered to the WSCallBack as a GetUserInfoBean.
     */
    public void loadUserInfo() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token",UserInfo.getInstance().getToken())
                .addHeads("timestamp",System.currentTimeMillis()+"")
                .get("https://app-host.example/app_v2/member/info",new WSCallBack<GetUserInfoBean>(){

                    // A failed request changes nothing, so the labels keep whatever UserInfo held
                    // before.
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(GetUserInfoBean getUserInfoBean) {
                        // Only code 200 copies the reply into UserInfo; any other code leaves
                        // every cached field and both labels untouched.
                        if (getUserInfoBean.code==200){
                            UserInfo.getInstance().setUid(getUserInfoBean.data.uid);
                            UserInfo.getInstance().setUserName(getUserInfoBean.data.username);
                            UserInfo.getInstance().setVIPUserName(getUserInfoBean.data.vipUsername);
                            UserInfo.getInstance().setNickName(getUserInfoBean.data.nickname);
                            UserInfo.getInstance().setVIPNickName(getUserInfoBean.data.vipNickname);
                            UserInfo.getInstance().setVIPAvatar(getUserInfoBean.data.vipAvatar);
                            UserInfo.getInstance().setGender(getUserInfoBean.data.gender);
                            UserInfo.getInstance().setVIPGender(getUserInfoBean.data.vipGender);
                            UserInfo.getInstance().setPhone(getUserInfoBean.data.phone);
                            UserInfo.getInstance().setRid(getUserInfoBean.data.rid);
                            UserInfo.getInstance().setGreeting(getUserInfoBean.data.greeting);
                            UserInfo.getInstance().setVipState(getUserInfoBean.data.vipStatus);
                            UserInfo.getInstance().setLoginType(getUserInfoBean.data.loginType);
                            UserInfo.getInstance().setPoint(getUserInfoBean.data.point);
                            UserInfo.getInstance().setMoney(getUserInfoBean.data.money);
                            UserInfo.getInstance().setLotteryNum(getUserInfoBean.data.lotteryNum);
                            UserInfo.getInstance().setUserType(getUserInfoBean.data.userType);
                            UserInfo.getInstance().setCompany(getUserInfoBean.data.company);
                            UserInfo.getInstance().setBrand(getUserInfoBean.data.brand);
                            UserInfo.getInstance().setPosition(getUserInfoBean.data.position);
                            // Called after all fields are copied so the labels show the fresh
                            // money and point values together.
                            update();
                        }
                    }
                });
    }

    private void update() {
        // Concatenating with an empty string turns the numeric value into its text form before it
        // is set on the label.
        mMyChange.setText(UserInfo.getInstance().getMoney() + "");
        mMyPoints.setText(UserInfo.getInstance().getPoint() + "");
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored; only the two buttons and the log-off row have this
        // listener attached.
        if (v.getId() == R.id.exchange_cash_btn) {
            Intent intent = new Intent(this, ExchangeActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.exchange_points_btn) {
            Intent intent = new Intent(this, PointsShopActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.platform_log_off){
            logOff();
        }
    }

    /**
     * Opens a cancelable confirmation dialog that also closes on an outside touch; only the
     * positive button does any work, and the negative button just closes it.
     */
    private void logOff(){
        new TUIKitDialog(this).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle("该操作将永久删除账号且不可撤销，继续执行该操作？")
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog stays up until one of three outcomes dismisses it: a
                        // request failure, a non-200 code, or either result of the IM logout
                        // callback.
                        TipsUtils.showLoadingDialog(MyAccountActivity.this);
                        ItHeiMaHttp.getInstance()
                                .addHeads("Content-Type", "application/json")
                                .addHeads("token",UserInfo.getInstance().getToken())
                                .addHeads("timestamp",System.currentTimeMillis()+"")
                                .get("https://app-host.example/app_v2/login/log_off", new WSCallBack<LoginController.LoginJsonBean>() {
                                    @Override
                                    public void onFailure(Call call, Exception e) {
                                        ToastUtil.toastShortMessage("操作失败");
                                        TipsUtils.dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onSuccess(LoginController.LoginJsonBean loginJsonBean) {
                                        Log.d("登录返回结果:", String.format("code:%d  data:%s",loginJsonBean.code,String.valueOf(loginJsonBean.data)));
                                        // Code 200 means the server accepted the deletion. The IM
                                        // logout runs on its own thread, and the token is cleared
                                        // and the login screen opened straight away without
                                        // waiting for that logout to finish.
                                        if (loginJsonBean.code==200){
                                            Thread logoutThread = new Thread(()->{
                                                V2TIMCallback callback = new V2TIMCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        TipsUtils.dismissLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onError(int code, String desc) {
                                                        TipsUtils.dismissLoadingDialog();
                                                        ToastUtil.toastLongMessage("logout fail: " + code + "=" + desc);
                                                    }
                                                };
                                                TUIUtils.logout(callback);
                                            });
                                            logoutThread.setName("Logout-Thread");
                                            logoutThread.start();
                                            // The token is emptied and auto-login turned off so
                                            // the login screen that opens next starts from a
                                            // signed-out state.
                                            UserInfo.getInstance().setToken("");
                                            UserInfo.getInstance().setAutoLogin(false);
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("logout", true);
                                            // The login activity is started by name through
                                            // TUIUtils, with a logout flag of true in its bundle;
                                            // this screen then finishes so back navigation cannot
                                            // return to it.
                                            TUIUtils.startActivity("LoginForDevActivity", bundle);
                                            MyAccountActivity.this.finish();
                                        }else {
                                            // For a non-200 code only the loading dialog is
                                            // closed, and no message is shown to the user.
                                            TipsUtils.dismissLoadingDialog();
                                        }
                                    }
                                });
                    }
                }).
                setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    /*
     用户信息接口返回结果封装模型
      */
    public static class GetUserInfoBean {
        public String msg;// 返回消息
        public int code;// 返回码 200：成功
        /**
         * The JSON key refresh_token is read into refreshToken through Gson's SerializedName; the
         * other fields match their JSON keys by name.
         */
        @SerializedName(value = "refresh_token")
        public String refreshToken;
        public UserInfoBean data;// 用户信息
    }
}

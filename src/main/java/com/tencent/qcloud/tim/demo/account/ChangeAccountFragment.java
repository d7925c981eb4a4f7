/*
 * Manages the accounts linked to the signed-in user: it loads and lists them, binds another
 * account by phone number and SMS code, and switches the whole session to a listed account.
 * Loading starts when the view is created and runs again after a successful bind. A switch runs
 * through switchTo, which rewrites the UserInfo singleton from the server reply, then logOut on a
 * new thread, then LogoutCallback, then login, which on success returns result 13 to the host
 * activity and closes it. Every request sends the stored token and a millisecond timestamp as
 * headers.
 */
package com.tencent.qcloud.tim.demo.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ViewUtils;
import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.AccountBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.AccountItemView;
import com.tencent.qcloud.tim.demo.controller.LoginController;
import com.tencent.qcloud.tim.demo.utils.ClearWriteEditText;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class ChangeAccountFragment extends BaseFragment implements View.OnClickListener {
    public View mBaseView;
    private TitleBarLayout mTitleBar;
    LinearLayout account_info_layout;
    LinearLayout account_list_container;
    LinearLayout add_account_linear_layout;
    ClearWriteEditText login_mobile;
    ClearWriteEditText login_code;
    Button btn_send_code;
    Button add_account_submit;
    TextView add_account;
    TextView account_cancel;

    /**
     * Id of the last code request that succeeded. submit refuses to run while it is empty, and
     * each later successful sendCode replaces it, so the id sent is always from the latest code
     * request.
     */
    String smsid = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_change_account, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        mTitleBar = mBaseView.findViewById(R.id.account_manager_fragment_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle("", ITitleBarLayout.Position.MIDDLE);
        // The left button closes the whole host activity, not just this page.
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        account_info_layout = mBaseView.findViewById(R.id.account_info_layout);
        account_list_container = mBaseView.findViewById(R.id.account_list_container);
        add_account_linear_layout = mBaseView.findViewById(R.id.add_account_linear_layout);
        login_mobile = mBaseView.findViewById(R.id.login_mobile);
        login_code = mBaseView.findViewById(R.id.login_code);
        btn_send_code = mBaseView.findViewById(R.id.btn_send_code);
        add_account_submit = mBaseView.findViewById(R.id.add_account_submit);

        add_account = mBaseView.findViewById(R.id.add_account);
        account_cancel = mBaseView.findViewById(R.id.account_cancel);

        btn_send_code.setOnClickListener(this);
        add_account_submit.setOnClickListener(this);
        add_account.setOnClickListener(this);
        account_cancel.setOnClickListener(this);


        // The list is loaded as soon as the views exist, because the result is drawn into
        // account_list_container.
        getBindAccount();


    }

    @Override
    public void onClick(View v) {
        // The list (account_info_layout) and the bind form (add_account_linear_layout) are shown
        // one at a time. Add account shows the form, and cancel goes back to the list without
        // clearing the typed phone number or code.
        switch (v.getId()) {
            case R.id.add_account:
                account_info_layout.setVisibility(View.GONE);
                add_account_linear_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.account_cancel:
                account_info_layout.setVisibility(View.VISIBLE);
                add_account_linear_layout.setVisibility(View.GONE);
                break;
            case R.id.add_account_submit:
                submit();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
        }
    }

    private void sendCode() {
        // Only emptiness is checked; the number is sent as typed, with no format check.
        if (login_mobile.getText().toString().length() == 0) {
            ToastUtil.toastShortMessage("请输入手机号码");
            return;
        }

        // On a network failure the user sees nothing; the error is only logged.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json") //设置请求头
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .addParam("phone", login_mobile.getText().toString() + "")
                .post("https://api.example/app_v2/user_collection/bind_sms", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // 连接失败回调
                        Log.d("获取验证码:", "失败" + e);

                    }

                    @Override
                    public void onSuccess(String datas) {
                        // 连接成功回调
                        try {

                            JSONObject result = new JSONObject(datas);
                            String refresh_token = result.optString("refresh_token");
                            // The "data" value is read as a string and parsed again as its own
                            // JSON object, so a reply like {"code":200,"data":{"smsid":"x"}}
                            // stores "x" in smsid.
                            String data = result.optString("data");


                            // getInt throws when "code" is missing or not a number; the catch then
                            // prints the stack trace and no toast is shown.
                            if (result.getInt("code") == 200) {

                                // If "data" is absent or is not an object, the constructor throws,
                                // smsid keeps its old value and no toast appears.
                                JSONObject dataObject = new JSONObject(data);
                                smsid = dataObject.optString("smsid");
                                // Here the token is rotated only when the code is 200 and the
                                // reply carries a non-empty refresh_token.
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                ToastUtil.toastShortMessage("验证码发送成功");

                            } else {
                                ToastUtil.toastShortMessage("验证码发送失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void switchTo(String id) {
        // Posts the chosen account's id. The reply reaches onSuccess as a
        // LoginController.LoginJsonBean, per the callback's type argument.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json") //设置请求头
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .addParam("to_user_id", id)
                .post("https://api.example/app_v2/user_collection/user_switch", new WSCallBack<LoginController.LoginJsonBean>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // 连接失败回调
                        Log.e("切换账号:", "失败" + e);
                    }

                    @Override
                    public void onSuccess(LoginController.LoginJsonBean data) {
                        // 连接成功回调

                        if (data.code == 200) {

                            // UserInfo is rewritten field by field before the chat logout and
                            // login run, so from here on the stored profile, token and signatures,
                            // both the plain and the VIP ones, belong to the new account.
                            UserInfo.getInstance().setUid(data.getUser().uid);
                            UserInfo.getInstance().setUserName(data.getUser().username);
                            UserInfo.getInstance().setVIPUserName(data.getUser().vipUsername);
                            UserInfo.getInstance().setNickName(data.getUser().nickname);
                            UserInfo.getInstance().setVIPNickName(data.getUser().vipNickname);
                            UserInfo.getInstance().setToken(data.getToken());
                            UserInfo.getInstance().setUserSig(data.getSig());
                            UserInfo.getInstance().setVIPSig(data.getVIPSig());
                            UserInfo.getInstance().setAvatar(data.getUser().avatar);
                            UserInfo.getInstance().setVIPAvatar(data.getUser().vipAvatar);
                            UserInfo.getInstance().setGender(data.getUser().gender);
                            UserInfo.getInstance().setVIPGender(data.getUser().vipGender);
                            UserInfo.getInstance().setPhone(data.getUser().phone);
                            UserInfo.getInstance().setRid(data.getUser().rid);
                            UserInfo.getInstance().setGreeting(data.getUser().greeting);
                            UserInfo.getInstance().setVipState(data.getUser().vipStatus);
                            UserInfo.getInstance().setLoginType(data.getUser().loginType);
                            UserInfo.getInstance().setPoint(data.getUser().point);
                            UserInfo.getInstance().setMoney(data.getUser().money);
                            UserInfo.getInstance().setLotteryNum(data.getUser().lotteryNum);
                            UserInfo.getInstance().setUserType(data.getUser().userType);
                            UserInfo.getInstance().setCompany(data.getUser().company);
                            UserInfo.getInstance().setBrand(data.getUser().brand);
                            UserInfo.getInstance().setPosition(data.getUser().position);
                            // The inviter and the share link kept for the old account are not this one's.
                            UserInfo.getInstance().setInvitorId("");
                            UserInfo.getInstance().setShareURL("");


                            // The chat login uses the plain username and plain sig from this
                            // reply, not the VIP variants.
                            logOut(data.getUser().username, data.getSig());


                        } else {
                            ToastUtil.toastShortMessage(data.msg);
                            TipsUtils.dismissLoadingDialog();
                        }

                    }
                });
    }

    private void getBindAccount() {
        // Runs from initView and again after a bind succeeds; each call rebuilds the whole list.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json") //设置请求头
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://api.example/app_v2/user_collection/lists", new WSCallBack<BindAccountBean>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // 连接失败回调
                        Log.d("获取列表:", "失败" + e);

                    }

                    @Override
                    public void onSuccess(BindAccountBean data) {
                        // 连接成功回调
                        if (!TextUtils.isEmpty(data.refreshToken)) {
                            UserInfo.getInstance().setToken(data.refreshToken);
                        }


                        try {

                            if (data.code == 200) {
                                // Clearing first keeps repeated loads from stacking duplicate
                                // rows.
                                account_list_container.removeAllViews();
                                // The first row is always the signed-in account. It is built from
                                // UserInfo rather than from the reply and is marked active.
                                AccountItemView itemView = new AccountItemView(mBaseView.getContext());
                                AccountBean bean = new AccountBean();
                                bean.username = UserInfo.getInstance().getUserName();
                                bean.avatar = UserInfo.getInstance().getAvatar();
                                // An empty nickname falls back to the username, e.g. username "u1"
                                // with nickname "" shows "u1".
                                bean.nickname = TextUtils.isEmpty(UserInfo.getInstance().getNickName()) ? UserInfo.getInstance().getUserName() : UserInfo.getInstance().getNickName();
                                itemView.setData(bean);
                                itemView.setStatus(true);
                                account_list_container.addView(itemView);
                                // Tapping the active row never starts a switch; it only shows a
                                // toast.
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ToastUtil.toastShortMessage("当前账号已登录");
                                    }
                                });

                                // Rows follow the order of the reply. If data is null the loop
                                // throws, the catch absorbs it, and only the signed-in row stays.
                                for (int i = 0; i < data.data.size(); i++) {
                                    AccountBean account = data.data.get(i);
                                    AccountItemView accountView = new AccountItemView(mBaseView.getContext());
                                    accountView.setData(account);
                                    // A listed row is marked active when its username equals the
                                    // signed-in one, so if the reply also lists the signed-in
                                    // account it shows as active in two rows.
                                    accountView.setStatus(TextUtils.equals(account.username, UserInfo.getInstance().getUserName()));
                                    account_list_container.addView(accountView);
                                    accountView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // account is a per-iteration local, so each row's
                                            // listener switches to that row's own id.
                                            switchTo(account.id);

                                        }
                                    });
                                }
                            } else {
                                ToastUtil.toastShortMessage("获取列表失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void submit() {
        Log.e("绑定账号:", "submit");
        if (login_mobile.getText().toString().length() == 0) {
            ToastUtil.toastShortMessage("请输入手机号码");
            return;
        }
        if (login_code.getText().toString().length() == 0) {
            ToastUtil.toastShortMessage("请输入验证码");
            return;
        }
        // An empty smsid means no code request has succeeded yet. The same prompt as for a missing
        // code is shown, and nothing is sent.
        if (smsid.length() == 0) {
            ToastUtil.toastShortMessage("请输入验证码");
            return;
        }


        // Phone, code and smsid go together in one post, so the smsid from the latest sendCode is
        // the one used.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json") //设置请求头
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .addParam("phone", login_mobile.getText().toString() + "")
                .addParam("code", login_code.getText().toString() + "")
                .addParam("smsid", smsid)
                .post("https://api.example/app_v2/user_collection/bind_user", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // 连接失败回调
                        Log.e("绑定账号:", "失败" + e);

                    }

                    @Override
                    public void onSuccess(String datas) {
                        // 连接成功回调
                        try {

                            JSONObject result = new JSONObject(datas);
                            String refresh_token = result.optString("refresh_token");
                            String data = result.optString("data");
                            Log.e("绑定result", result.optString("msg"));

                            // On 200 the form closes and the list reloads, so the new account
                            // shows up. Otherwise the server's msg is shown and the form stays
                            // open with its input.
                            if (result.getInt("code") == 200) {

                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                account_info_layout.setVisibility(View.VISIBLE);
                                add_account_linear_layout.setVisibility(View.GONE);
                                ToastUtil.toastShortMessage("绑定成功");
                                getBindAccount();


                            } else {
                                ToastUtil.toastShortMessage(result.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Logs out of the chat server on a background thread, then logs in with the switched account
    private void logOut(String username, String sig) {
        // This dialog is closed by login's callbacks or by the activity's onDestroy; none is shown
        // once the fragment has left its activity, whose switch still goes on.
        if (getActivity() != null) {
            TipsUtils.showLoadingDialog(getActivity());
        }
        // LogoutCallback keeps a reference to this fragment together with the username and sig, so
        // login can still run after the fragment has left its activity.
        Thread thread = new Thread(() -> TUIUtils.logout(new LogoutCallback(this, username, sig)));
        thread.setName("Logout-Thread");
        thread.start();
    }

    /**
     * Public so that LogoutCallback, a separate class in this package, can call it once the chat
     * logout succeeds.
     */
    public void login(String username, String sig) {
        TUIUtils.login(username, sig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // Dismissing the dialog and showing the toast are posted to the UI thread because
                // this callback may not arrive on it.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.dismissLoadingDialog();
                        // The application's string: the fragment may have left its activity by now.
                        ToastUtil.toastLongMessage(DemoApplication.instance().getString(R.string.failed_login_tip)
                                + ", errCode = " + code + ", errInfo = " + desc);
                    }
                });
            }

            @Override
            public void onSuccess() {
                // Auto login is flagged in UserInfo, which by now holds the switched account's
                // details.
                UserInfo.getInstance().setAutoLogin(true);
                TipsUtils.dismissLoadingDialog();
                // The fragment may have left its activity (closed or recreated) during the switch.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                // Result code 13 with an empty Intent goes back to whatever started the host
                // activity, and only on this successful path.
                getActivity().setResult(13, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Target of the list reply: code and msg, the rotated token under the snake_case key
     * refresh_token, and the bound accounts in data.
     */
    public static class BindAccountBean {


        public int code;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
        public ArrayList<AccountBean> data;


    }
}

/*
 * Lets the user start a VIP membership payment through Alipay, then confirms it against the
 * server. Tapping the recharge button first raises a verification dialog and then requests a
 * signing URL, which is opened in an external viewer when the reply says the user is not yet
 * signed. The dialog's confirm button calls checkUserInfo, which reloads the member profile into
 * the shared UserInfo singleton. When the VIP state is 1 it finishes the activity; otherwise it
 * shows the dialog again, so the user can repeat the check until payment is confirmed. The host
 * activity is cached in mActivity when the view is created and is used by the dialog, the back
 * button and the check.
 */
package com.tencent.qcloud.tim.demo.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.interfaces.IScrollToFragment;
import com.tencent.qcloud.tim.demo.profile.MyAccountActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import okhttp3.Call;

/**
 * 通过支付宝开通VIP会员页面
 */
public class ZhifubaoFragment extends BaseFragment implements View.OnClickListener {

    private Button mRechargeBtn;

    public View mBaseView;
    private TitleBarLayout mTitleBar;       //标题栏

    public IScrollToFragment mListener;
    /**
     * Cached in onCreateView so that callbacks running after a request returns can still reach the
     * activity; checkUserInfo null-checks it before use.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_zhifubao, container, false);
        // Set before initView because the back-button listener and showDialog both go through
        // mActivity.
        mActivity = getActivity();
        initView();
        return mBaseView;
    }


    private void initView() {
        // Uses the same title bar id as the account-selection layout; the right group is hidden so
        // the back action on the left is the only title bar control in use.
        mTitleBar = mBaseView.findViewById(R.id.select_account_fragment_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle("开通VIP会员", ITitleBarLayout.Position.MIDDLE);

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mRechargeBtn = mBaseView.findViewById(R.id.zfb_recharge_btn);
        mRechargeBtn.setOnClickListener(this);
    }

    public void showDialog() {
        // The positive button starts a server check, while the negative one only dismisses the
        // dialog and leaves the page open.
        TipsUtils.showDialog(mActivity, "VIP会员验证","请在支付宝中完成支付\n支付成功后点击下面的按钮\n进一步验证是否成功开通VIP会员",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkUserInfo();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "开始验证", "支付失败", false);
    }


    public void setScrollListener(IScrollToFragment listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zfb_recharge_btn:
                // The verification dialog is raised before the signing request, so it is already
                // on screen behind the external page that getSignUrl opens on success.
                showDialog();
                getSignUrl();
                break;
            default:
                break;
        }

    }

    //获取支付宝签约地址并在浏览器中打开
    public void getSignUrl() {
        // Sends the same headers as the other requests: a JSON content type, the current token and
        // the current time in milliseconds.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .get("https://app.example/app_v2/member/sign_ali", new WSCallBack<SignBean>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        TipsUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(SignBean bean) {
                        TipsUtils.dismissLoadingDialog();
                        if (bean.code == 200) {
                            SignData mSignData = bean.data;
                            // Only sign_status 0 opens the page; any other status, or a non-200
                            // code, does nothing beyond closing the loading dialog.
                            if (mSignData.signStatus == 0) {
                                // The URL goes to whatever app handles ACTION_VIEW for it. A
                                // failure such as no matching app is caught and only printed, so
                                // the user sees no message.
                                try {
                                    String signUrl = mSignData.signUrl;
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(signUrl));//Url 就是你要打开的网址
                                    intent.setAction(Intent.ACTION_VIEW);
                                    startActivity(intent); //启动浏览器
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    //增加组帐号
    public void makeGroup() {
        // Posts the current user's uid as the sid parameter in decimal text; the reply is not
        // inspected, and only the loading dialog is closed.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .addParam("sid", "" + UserInfo.getInstance().getUid())
                .post("https://app.example/app_v2/project/makeGroup", new WSCallBack<MakeGroupBean>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        TipsUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(MakeGroupBean bean) {
                        TipsUtils.dismissLoadingDialog();

                    }
                });
    }

    //检查帐号状态
    public void checkUserInfo() {
        // The loading dialog is shown only when the activity is known, but the request is sent
        // either way.
        if (mActivity != null) {
            TipsUtils.showLoadingDialog(mActivity);
        }

        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .get("https://app.example/app_v2/member/info", new WSCallBack<MyAccountActivity.GetUserInfoBean>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On failure only the loading dialog closes; this callback does not show
                        // the verification dialog again.
                        TipsUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(MyAccountActivity.GetUserInfoBean bean) {
                        TipsUtils.dismissLoadingDialog();
                        // On 200 the member fields are copied into UserInfo one by one. Unlike the
                        // bind reply handled in the selection page, no token, signature or plain
                        // avatar is updated here.
                        if (bean.code == 200) {
                            UserInfo.getInstance().setUid(bean.data.uid);
                            UserInfo.getInstance().setUserName(bean.data.username);
                            UserInfo.getInstance().setVIPUserName(bean.data.vipUsername);
                            UserInfo.getInstance().setNickName(bean.data.nickname);
                            UserInfo.getInstance().setVIPNickName(bean.data.vipNickname);
                            UserInfo.getInstance().setVIPAvatar(bean.data.vipAvatar);
                            UserInfo.getInstance().setGender(bean.data.gender);
                            UserInfo.getInstance().setVIPGender(bean.data.vipGender);
                            UserInfo.getInstance().setPhone(bean.data.phone);
                            UserInfo.getInstance().setRid(bean.data.rid);
                            UserInfo.getInstance().setGreeting(bean.data.greeting);
                            UserInfo.getInstance().setVipState(bean.data.vipStatus);
                            UserInfo.getInstance().setLoginType(bean.data.loginType);
                            UserInfo.getInstance().setPoint(bean.data.point);
                            UserInfo.getInstance().setMoney(bean.data.money);
                            UserInfo.getInstance().setLotteryNum(bean.data.lotteryNum);
                            UserInfo.getInstance().setUserType(bean.data.userType);
                            UserInfo.getInstance().setCompany(bean.data.company);
                            UserInfo.getInstance().setBrand(bean.data.brand);
                            UserInfo.getInstance().setPosition(bean.data.position);
                        }
                        // The VIP check reads UserInfo after the optional update, so when the code
                        // is not 200 the previously stored state decides; a state of 1 counts as
                        // paid.
                        if (UserInfo.getInstance().getVipState() == 1) {
                            //支付成功了
                            ToastUtil.toastLongMessage("您已开通VIP会员");
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        } else {
                            // Any other state shows the dialog again so the user can retry the
                            // check after paying.
                            showDialog();   //未查询到支付记录，重新显示验证对话框
                            ToastUtil.toastShortMessage("尚未查询到支付记录，请再试一次");
                        }
                    }
                });
    }

    /**
     * Gson target for the signing reply. Fields are mapped by explicit names, and code defaults to
     * 0, so a reply missing code fails the 200 check.
     */
    public static class SignBean {

        @SerializedName("code")
        public int code = 0;
        @SerializedName("msg")
        public String msg;
        @SerializedName("data")
        public SignData data;
        @SerializedName("refresh_token")
        public String refreshToken;

    }

    /**
     * signStatus defaults to 0, which getSignUrl treats as not yet signed, so a reply missing
     * sign_status still leads to an attempt to open signUrl.
     */
    public static class SignData {
        @SerializedName("sign_status")
        public int signStatus = 0;
        @SerializedName("sign_url")
        public String signUrl = "";


    }

    /**
     * Reply type for makeGroup; its code field is parsed but makeGroup does not read it.
     */
    public class MakeGroupBean {
        int code;
    }
}

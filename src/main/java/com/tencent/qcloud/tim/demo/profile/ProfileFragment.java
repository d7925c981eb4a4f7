/*
 * Shows the logged-in user's profile screen and fills it from two sources. The IM SDK supplies
 * avatar, nickname, signature and ID: initView fetches them once, and a registered SDK listener
 * refreshes them whenever the user's own info changes. A server member-info request runs on every
 * onResume and copies its fields into the UserInfo singleton. initView binds the views: list rows
 * send clicks to onClick, while the user card, logout, switch and create-VIP buttons send theirs
 * to ProfileController. When the VIP state is 1, the level label blinks through a Timer that
 * flash, updateUserInfo and onDestroyView all share; SDK and server callbacks check isAdded before
 * writing text views.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ViewUtils;
import com.csdn.roundview.RoundImageView;
import com.csdn.roundview.RoundLinearLayout;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.LineWithIconControllerView;
import com.tencent.qcloud.tim.demo.controller.ProfileController;
import com.tencent.qcloud.tim.demo.event.EventActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.PermissionUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; every findViewById in initView and every intent built in
     * onClick goes through it, so it must be set before initView runs.
     */
    public View mBaseView;
    private TextView mNicknameView;
    private TextView mAccountView;
    private TextView mSignatureView;
    private RoundImageView mUserIcon;
    private TitleBarLayout mTitleBar;
    private LineWithIconControllerView mMyAccountView;

    private LineWithIconControllerView myPrivacyView;

    private LineWithIconControllerView mEventMyMission;//我的任务
    private LineWithIconControllerView mEventLuckyDrawView;//抽奖
    private LineWithIconControllerView mEventMyGifView;//我的礼品

    private TextView mAccountLevel;//等级

    private LineWithIconControllerView mMyInvitedView;//邀请码
    private LineWithIconControllerView mSMSInvitedView;//短信邀请
    private LineWithIconControllerView mMyTeamView;//我的团队
    private LineWithIconControllerView mMyInvitorView;//我的邀请人
    private RoundLinearLayout mUserInfo;
    private TextView mLogoutBtn;
    private Button mSwitchBtn;
    private Button mCreateVipBtn;
    /**
     * Built in initView with this fragment and used as the click listener for the user card and
     * the logout, switch and create-VIP buttons.
     */
    private ProfileController mProfileController;
    /**
     * Last values written by setUserInfo; the nickname and icon URL are also copied into UserInfo
     * there.
     */
    private String mNickName;
    private String mSignature;
    private String mIconUrl;
    // Added by initView and removed when the view is destroyed.
    private V2TIMSDKListener mSelfInfoListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container (false) because the fragment framework attaches the
        // returned view itself.
        mBaseView = inflater.inflate(R.layout.profile_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        mProfileController = new ProfileController(this);

        mUserIcon = mBaseView.findViewById(R.id.self_icon);
        mAccountView = mBaseView.findViewById(R.id.self_account);
        mNicknameView = mBaseView.findViewById(R.id.self_nickname);
        mSignatureView = mBaseView.findViewById(R.id.self_signature);
        mAccountLevel = mBaseView.findViewById(R.id.account_level);



        mTitleBar = mBaseView.findViewById(R.id.self_info_title_bar);
        // With both side groups hidden, the bar shows only the centred profile title.
        mTitleBar.getLeftGroup().setVisibility(View.GONE);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.profile), ITitleBarLayout.Position.MIDDLE);

        mMyAccountView = mBaseView.findViewById(R.id.my_account);
        // Each row below is marked navigable and uses this fragment as its listener, so onClick
        // tells them apart by view id.
        mMyAccountView.setCanNav(true);
        mMyAccountView.setOnClickListener(this);

        mEventLuckyDrawView = mBaseView.findViewById(R.id.event_lucky_draw);
        mEventLuckyDrawView.setCanNav(true);
        mEventLuckyDrawView.setOnClickListener(this);

        mEventMyGifView = mBaseView.findViewById(R.id.event_my_gif);
        mEventMyGifView.setCanNav(true);
        mEventMyGifView.setOnClickListener(this);

        mEventMyMission = mBaseView.findViewById(R.id.event_my_mission);
        mEventMyMission.setCanNav(true);
        mEventMyMission.setOnClickListener(this);

        mMyInvitedView = mBaseView.findViewById(R.id.my_invited);
        mMyInvitedView.setCanNav(true);
        mMyInvitedView.setOnClickListener(this);

        mSMSInvitedView = mBaseView.findViewById(R.id.sms_invited);
        mSMSInvitedView.setCanNav(true);
        mSMSInvitedView.setOnClickListener(this);


        mMyTeamView = mBaseView.findViewById(R.id.my_team);
        mMyTeamView.setCanNav(true);
        mMyTeamView.setOnClickListener(this);

        mMyInvitorView = mBaseView.findViewById(R.id.my_invitor);
        mMyInvitorView.setCanNav(true);
        mMyInvitorView.setOnClickListener(this);

        myPrivacyView = mBaseView.findViewById(R.id.my_privacy);
        myPrivacyView.setCanNav(true);
        myPrivacyView.setOnClickListener(this);

        mUserInfo = mBaseView.findViewById(R.id.linear_user_info);
        mCreateVipBtn = mBaseView.findViewById(R.id.create_vip_btn);
        mSwitchBtn = mBaseView.findViewById(R.id.switch_btn);
        mLogoutBtn = mBaseView.findViewById(R.id.logout_btn);

        // A VIP state of 1 hides the button; any other value keeps it visible and sets its label
        // text.
        if(UserInfo.getInstance().getVipState()==1){
            mCreateVipBtn.setVisibility(View.GONE);
        }else {
            mCreateVipBtn.setText("开通VIP会员");
        }

        mUserInfo.setOnClickListener(mProfileController);
        mLogoutBtn.setOnClickListener(mProfileController);
        mSwitchBtn.setOnClickListener(mProfileController);
        mCreateVipBtn.setOnClickListener(mProfileController);

        // The ID from the SDK login is shown at once; setUserInfo later overwrites it with the ID
        // from the fetched profile.
        String selfIdentifier = V2TIMManager.getInstance().getLoginUser();
        mAccountView.setText(String.format(getResources().getString(R.string.id), selfIdentifier));
        // The level comes from the cached UserInfo, which updateUserInfo refreshes on each resume.
        mAccountLevel.setText(String.format(getResources().getString(R.string.level), UserInfo.getInstance().getAccountLevel()));

        if(UserInfo.getInstance().getVipState()==1){
            flash(mAccountLevel);
        }

        // The SDK takes a list of IDs; this one-element list asks only for the current user, which
        // is why onSuccess reads element 0.
        List<String> userList = new ArrayList<>();
        userList.add(selfIdentifier);
        V2TIMManager.getInstance().getUsersInfo(userList,
                new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                        // The reply can arrive after the fragment has been removed; in that case
                        // nothing is written.
                        if (!isAdded()) {
                            return;
                        }
                        setUserInfo(v2TIMUserFullInfos.get(0));
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
        // Each call to initView registers an SDK listener; onDestroyView removes it.
        setUserInfoListener();
    }

    /**
     * Holds at most one blink timer: flash replaces it, and updateUserInfo and onDestroyView
     * cancel it.
     */
    Timer mTimer;
    /**
     * Alternates between 0 and 1 to choose the next colour; it is not reset, so a restarted blink
     * continues from the last phase.
     */
    private int flashPhase = 0;
    /**
     * Cancels any running timer first, so calling this on every VIP resume still leaves a single
     * blink going.
     */
    private void flash(TextView tv){
        if(mTimer!=null){
            mTimer.cancel();
        }
        mTimer=new Timer();
        final TimerTask   mTimerTask   =   new   TimerTask()   {
            @Override
            public   void   run()   {
                // Timer ticks run on a background thread, so each colour change is posted to the
                // UI thread, the only thread allowed to change views.
                ViewUtils.runOnUiThread(new   Runnable() {
                    @Override
                    public   void   run()   {
                        // Phase 0 turns the text red and moves to 1; phase 1 turns it yellow and
                        // moves back to 0. A full red-yellow cycle therefore takes two ticks, 600
                        // ms.
                        if(flashPhase==0){
                            flashPhase=1;
                            tv.setTextColor(Color.RED);
                        }else {
                            flashPhase = 0;
                            tv.setTextColor(Color.YELLOW);
                        }

                    }
                });
            }
        };
        // First tick after 1 ms, then one every 300 ms until the timer is cancelled.
        mTimer.schedule(mTimerTask,1, 300);
    }

    private void setUserInfo(V2TIMUserFullInfo userFullInfo) {
        mIconUrl = userFullInfo.getFaceUrl();

        // TextUtils.isEmpty treats both null and "" as empty, and either one falls back to the
        // bundled default icon.
        if (TextUtils.isEmpty(mIconUrl)) {
            //设置默认图标
            GlideEngine.loadImage(mUserIcon, R.drawable.default_user_icon);
        } else {
            GlideEngine.loadImage(mUserIcon, Uri.parse(mIconUrl));
        }

        mNickName = userFullInfo.getNickName();
        // These are cached before the isAdded check, so UserInfo stays current even when no view
        // is written.
        UserInfo.getInstance().setNickName(mNickName);
        UserInfo.getInstance().setAvatar(mIconUrl);
        mSignature = userFullInfo.getSelfSignature();
        if (isAdded()) {
            // An empty nickname falls back to the user ID; for example, nickname "" with ID "u1"
            // shows "u1".
            mNicknameView.setText(TextUtils.isEmpty(mNickName) ? userFullInfo.getUserID() : mNickName);
            mAccountView.setText(String.format(getResources().getString(R.string.id), userFullInfo.getUserID()));
            // The signature is placed into the R.string.signature format and kept to one line.
            mSignatureView.setText(String.format(getResources().getString(R.string.signature), mSignature));
            mSignatureView.setSingleLine();
        }
    }

    private void setUserInfoListener() {
        // Only onSelfInfoUpdated is overridden, and each update is passed straight to setUserInfo.
        // The instance is kept in a field so onDestroyView can remove this exact listener.
        mSelfInfoListener = new V2TIMSDKListener() {
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo v2TIMUserFullInfo) {
                ProfileFragment.this.setUserInfo(v2TIMUserFullInfo);
            }
        };
        V2TIMManager.getInstance().addIMSDKListener(mSelfInfoListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops what initView started, the SDK listener and the VIP label's blink; a new view
        // starts both again.
        V2TIMManager.getInstance().removeIMSDKListener(mSelfInfoListener);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_account:
                startActivity(new Intent(mBaseView.getContext(), MyAccountActivity.class));
                break;
            case R.id.my_privacy:
                startActivity(new Intent(mBaseView.getContext(), MyPrivacyActivity.class));
                break;
            case R.id.event_lucky_draw:
                intent = new Intent(mBaseView.getContext(), EventActivity.class);
                intent.putExtra("targetFragment", "luckyDraw");
                startActivity(intent);
                break;
            case R.id.event_my_gif:
                intent = new Intent(mBaseView.getContext(), EventActivity.class);
                intent.putExtra("targetFragment", "myGif");
                startActivity(intent);
                break;
            case R.id.event_my_mission:
                intent = new Intent(mBaseView.getContext(), EventActivity.class);
                intent.putExtra("targetFragment", "myMission");
                startActivity(intent);
                break;
            case R.id.my_invited:
                intent = new Intent(mBaseView.getContext(), SocialActivity.class);
                intent.putExtra("targetFragment", "myInviteCode");
                startActivity(intent);
                break;
            case R.id.my_team:
                intent = new Intent(mBaseView.getContext(), SocialActivity.class);
                intent.putExtra("targetFragment", "myTeam");
                startActivity(intent);
                break;
            case R.id.my_invitor:
                intent = new Intent(mBaseView.getContext(), SocialActivity.class);
                intent.putExtra("targetFragment", "myInvitor");
                startActivity(intent);
                break;
            case R.id.sms_invited:
                getNativeAddressBook();
                break;
        }

    }

    private void getNativeAddressBook() {

        // If PermissionUtils.checkFilePermission returns false, a dialog offers to open this app's
        // system details page, addressed by a package URI built from the package name; otherwise
        // the contact picker starts.
        if (!PermissionUtils.checkFilePermission(getActivity())) {
            AlertDialog.Builder dialogTip = new AlertDialog.Builder(getActivity())
                    .setTitle("系统操作权限提示")
                    .setMessage("您已经拒绝了获取联系人权限，请手动设置")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getActivity().getPackageName(), null)));
                    }).setNegativeButton("取消", null);
            dialogTip.show();
        } else {
            // 使用意图获取联系人
            Intent it = new Intent();
            it.setAction(Intent.ACTION_PICK); // 启动Action为Pick的系统Activity
            it.addCategory(Intent.CATEGORY_DEFAULT); // Category为默认的；
            // Asks the system to pick an entry of the phone-number content type from the contacts
            // provider.
            it.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            // Started through the host activity with request code 11, so the result goes to the
            // activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(it, 11);
        }
    }

    /**
     * Sends a GET for member info with headers for JSON content type, the cached token and the
     * current time in milliseconds.
     */
    public void updateUserInfo() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://app.example/app_v2/member/info", new WSCallBack<MyAccountActivity.GetUserInfoBean>() {
                    @Override
                    public void onSuccess(MyAccountActivity.GetUserInfoBean bean) {
                        // Only code 200 is applied, and every field is copied into UserInfo before
                        // the isAdded check, so other screens see fresh data even when this view
                        // is gone.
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
                            // Views are only touched while the fragment is added.
                            if (!isAdded()) {
                                return;
                            }

                            mAccountLevel.setText(String.format(getResources().getString(R.string.level), UserInfo.getInstance().getAccountLevel()));
                            // VIP state 1 starts or restarts the blink. Otherwise a running timer
                            // is cancelled and the label reset to gray, which clears whatever red
                            // or yellow the last tick left.
                            if(UserInfo.getInstance().getVipState()==1){
                                flash(mAccountLevel);
                            }else {
                                if(mTimer!=null){
                                    mTimer.cancel();
                                    mAccountLevel.setTextColor(getResources().getColor(R.color.text_gray1));
                                }
                            }
                            if(UserInfo.getInstance().getVipState()==1){
                                mCreateVipBtn.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                    }
                });
    }

    @Override
    public void onResume() {
        Log.e("onResume","");
        super.onResume();

        // Runs each time the screen comes back into view, so level, VIP button and blink state
        // follow the server, not just the values from creation.
        updateUserInfo();
    }

    /**
     * Gson response model: the JSON key refresh_token maps to refreshToken, and data is typed as
     * Object, so Gson keeps it as generic maps and lists.
     */
    public static class ContactBean {
        public int code;
        public Object data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;

        private Gson gson = new Gson();

        public String getCooperatorId() {
            if (code == 200) {
                // data is turned back into JSON and parsed again as CooperatorData to reach
                // hezuo.value; any code other than 200 returns an empty string.
                CooperatorData cooperatorData = gson.fromJson(gson.toJson(data), CooperatorData.class);
                return cooperatorData.hezuo.value;
            } else return "";
        }
    }

    /**
     * Shape of data that getCooperatorId expects: an object whose hezuo field holds type and value
     * strings.
     */
    public static class CooperatorData {
        public Cooperator hezuo;
    }

    public static class Cooperator {
        public String type;
        public String value;
    }
}

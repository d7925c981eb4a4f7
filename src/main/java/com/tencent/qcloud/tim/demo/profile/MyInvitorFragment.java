/*
 * Shows the signed-in user's inviter as a profile card, or, when there is none, a form for binding
 * one by invite code. onCreateView uses the inviter id cached in UserInfo if there is one;
 * otherwise loadData asks the my_parent endpoint, caches any id it returns and then calls
 * initView. initView decides which of the two layouts to show from mInvitorId, which is the state
 * all the methods share. Submitting the form posts the code to bind_parent, and a success runs
 * loadData again so the card replaces the form.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.ClearWriteEditText;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.presenter.FriendProfilePresenter;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.FriendProfileLayout;
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils;

import okhttp3.Call;

/**
 * 我的邀请人
 */
public class MyInvitorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView and the HTTP callbacks find every view through it, so
     * it must be set before either runs.
     */
    public View mBaseView;
    /**
     * Inverter id, or empty/null when unknown; initView reads it to pick the card or the form.
     */
    private String mInvitorId;

    Button mBtnSubmit;
    ClearWriteEditText mInviteCode;
    private LinearLayout mNoParentLayout;
    FriendProfileLayout mHasParentLayout;
    private ScrollView mSv;

    private FriendProfilePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned to the fragment host rather than attached here, so lookups go
        // through mBaseView and not through the container.
        mBaseView = inflater.inflate(R.layout.my_invitor_layout, container, false);
        //读取本地缓存中邀请人信息
        mInvitorId = UserInfo.getInstance().getInvitorId();
        // A cached id skips the network request entirely, so the card can only show an id that was
        // stored earlier.
        if (!TextUtils.isEmpty(mInvitorId)) {
            initView();
            return mBaseView;
        }
        // With no cached id, initView runs once my_parent has answered; a failed lookup shows the
        // invite-code form.
        loadData();
        return mBaseView;
    }

    public void loadData() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://app-api.example/app_v2/member/my_parent", new WSCallBack<MyInvitorBean>() {
                    @Override
                    public void onSuccess(MyInvitorBean bean) {
                        // Both branches end in initView; when the code is not 200, mInvitorId
                        // stays empty and the form is shown.
                        if (bean.code == 200) {
                            Log.d("获取邀请人结果:", String.format("code:%d  parentId:%s  data:%s ", bean.code, bean.getParentUid(), String.valueOf(bean.data)));
                            // The server can rotate the token in any reply; storing it keeps later
                            // requests authorised.
                            if (!TextUtils.isEmpty(bean.refreshToken)) {
                                UserInfo.getInstance().setToken(bean.refreshToken);
                            }
                            String parentId = bean.getParentUid();
                            // getParentUid returns "" when there is no parent or parsing fails, so
                            // the cache is only overwritten with a real id.
                            if (!TextUtils.isEmpty(parentId)) {
                                UserInfo.getInstance().setInvitorId(parentId);
                                mInvitorId = parentId;
                            }
                            initView();
                        } else {
                            Log.d("返回结果:", String.valueOf(bean.msg));
                            initView();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A transport failure also ends in initView, which then shows the form
                        // because mInvitorId is still empty.
                        initView();
                    }
                });
    }

    /**
     * Each call looks the views up again and re-sets their listeners, so it can run a second time
     * after a bind to switch the shown layout.
     */
    public void initView() {
        mSv = mBaseView.findViewById(R.id.invitor_sv);
        mNoParentLayout = mBaseView.findViewById(R.id.no_invitor_layout);
        mHasParentLayout = mBaseView.findViewById(R.id.has_invitor_layout);

        mHasParentLayout.setOnButtonClickListener(new FriendProfileLayout.OnButtonClickListener() {
            @Override
            public void onDeleteFriendClick(String id) {

            }

            @Override
            public void onStartConversationClick(ContactItemBean preBean) {
                // The chat title prefers the remark, then the nickname, then the raw id; for
                // example, an empty remark and a nickname "Amy" give "Amy".
                String chatName = preBean.getId();
                if (!TextUtils.isEmpty(preBean.getRemark())) {
                    chatName = preBean.getRemark();
                } else if (!TextUtils.isEmpty(preBean.getNickName())) {
                    chatName = preBean.getNickName();
                }

                // 1 为单聊类型
                ContactUtils.startChatActivity(preBean.getId(), 1,
                        chatName, "");
            }
        });

        if (!TextUtils.isEmpty(mInvitorId)) {
            // The presenter and the layout are linked in both directions before initData loads the
            // profile for mInvitorId.
            presenter = new FriendProfilePresenter();
            mHasParentLayout.setPresenter(presenter);
            presenter.setFriendProfileLayout(mHasParentLayout);
            mHasParentLayout.hidTitleBar();
            mHasParentLayout.initData(mInvitorId);
            mSv.setVisibility(View.VISIBLE);
            mHasParentLayout.setVisibility(View.VISIBLE);
            mNoParentLayout.setVisibility(View.GONE);
        } else {
            mSv.setVisibility(View.GONE);
            mHasParentLayout.setVisibility(View.GONE);

            mNoParentLayout.setVisibility(View.VISIBLE);
            // The form views are looked up only in this branch, so mInviteCode stays null until
            // the form has been shown; setParent is reachable only through this button.
            mInviteCode = mBaseView.findViewById(R.id.invite_code);
            mBtnSubmit = mBaseView.findViewById(R.id.btn_my_invitor_submit);
            mBtnSubmit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_my_invitor_submit) {
            setParent();
        }
    }

    public void setParent() {
        // Trimming makes a code of only spaces count as empty, so it gets the enter-a-code toast
        // and no request is sent.
        String code = mInviteCode.getText().toString().trim();
        Log.d("code=", code);
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toastShortMessage("请输入邀请码");
            return;
        }
        // The code is sent as the "invite" parameter together with the same token and timestamp
        // headers that loadData uses.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .addParam("invite", code)
                .post("https://app-api.example/app_v2/member/bind_parent", new WSCallBack<BindBean>() {
                    @Override
                    public void onSuccess(BindBean bean) {
                        // The inviter is fetched again (my_parent), whose reply sets mInvitorId
                        // and the cache and then shows the inviter's card.
                        if (bean.code == 200) {
                            Log.d("获取邀请人结果:", String.format("code:%d  data:%s ", bean.code, String.valueOf(bean.data)));
                            ToastUtil.toastShortMessage("绑定成功");
                            loadData();
                        } else {
                            Log.d("返回结果:", String.valueOf(bean.msg));
                            // The server's own message is shown to the user when the bind is
                            // refused.
                            ToastUtil.toastShortMessage(bean.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    /**
     * Gson target for the bind reply; data is left untyped because only code and msg are read.
     */
    public static class BindBean {
        public int code;
        public Object data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
    }

    /**
     * Gson target for the my_parent reply; data is kept as a generic Object and turned into typed
     * classes on demand by getParentUid.
     */
    public static class MyInvitorBean {
        private Gson gson = new Gson();
        public int code;
        public Object data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;

        /**
         * data:{"parentUser":{"username":...}}
         */
        public String getParentUid() {
            // Only a 200 reply is parsed; any other code gives "", which callers treat as having
            // no inviter.
            if (code == 200) {
                try {
                    // Serialising data back to JSON and parsing it as ParentData turns the generic
                    // structure into typed fields; a missing data or parentUser leads to an
                    // exception that is caught here.
                    ParentData result = gson.fromJson(gson.toJson(data), ParentData.class);
                    // username is an int, so it is formatted as a decimal string, e.g. 10023
                    // becomes "10023".
                    return String.format("%d", result.parentUser.username);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }

    public static class ParentData {
        public ParentUser parentUser;
    }

    public static class ParentUser {
        public int username;
    }

}

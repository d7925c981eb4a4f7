/*
 * Shows a grid of VIP account numbers the user can pick from, and binds the chosen one to the
 * signed-in user. Creating the view inflates the layout and wires the title bar and two buttons in
 * initView. It then calls loadNext at once, which fetches a batch of numbers over HTTP and
 * installs a fresh AccountGridAdapter on the grid. The adapter records the user's pick in its
 * static mSelectedItemId, and createVIPAccount reads it when the create button is tapped. A
 * successful bind rewrites the shared UserInfo singleton and closes the host activity, and both
 * requests show a loading dialog that each callback dismisses.
 */
package com.tencent.qcloud.tim.demo.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.AccountGridAdapter;
import com.tencent.qcloud.tim.demo.bean.AccountItem;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.interfaces.IScrollToFragment;
import com.tencent.qcloud.tim.demo.controller.LoginController;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 选择并开通VIP靓号页面
 */
public class SelectAccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, assigned in onCreateView before initView runs, because every
     * findViewById in initView goes through it.
     */
    public View mBaseView;
    private GridView mDataGrid;         //选择开通VIP的账号
    private AccountGridAdapter mAccountGridAdapter; //账号表格适配器
    private TitleBarLayout mTitleBar;       //标题栏
    private TextView mMoreBtn;          //查询其他账号
    private Button mCreateBtn;              //开通按钮

    public IScrollToFragment mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment host attaches the returned view
        // itself.
        mBaseView = inflater.inflate(R.layout.fragment_select_account, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        mTitleBar = mBaseView.findViewById(R.id.select_account_fragment_title_bar);
        // The right-hand title bar group is hidden, so the back action on the left is the only
        // title bar control in use.
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle("开通VIP账号", ITitleBarLayout.Position.MIDDLE);

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the title bar closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        mMoreBtn = mBaseView.findViewById(R.id.more_account_btn);
        mMoreBtn.setOnClickListener(this);
        mCreateBtn = mBaseView.findViewById(R.id.create_account_btn);
        mCreateBtn.setOnClickListener(this);

        mDataGrid = mBaseView.findViewById(R.id.account_grid_view);

        // The first batch is requested as soon as the views are wired, so the grid fills without
        // any user action.
        loadNext();
    }

    /**
     * 加载一批可开通的靓号并刷新表格
     */
    private void loadNext() {
        TipsUtils.showLoadingDialog(getActivity());
        // Sends a JSON content type, the current token from UserInfo and the current time in
        // milliseconds as text; limit=12 asks for at most twelve numbers per batch.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken() + " ")
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .get("https://app.example/app_v2/account/lists?limit=12", new WSCallBack<NiceAccountListBean>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On a network failure only the loading dialog is closed, and the grid
                        // keeps whatever adapter it already had.
                        TipsUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(NiceAccountListBean bean) {
                        TipsUtils.dismissLoadingDialog();
                        // Any code other than 200 leaves the grid unchanged and shows no message.
                        if (bean.code == 200) {
                            ArrayList<AccountItem> mDataList = bean.getDataList();
                            // Each batch replaces the grid contents rather than appending to them.
                            // The previous adapter is cleared and a new one is built from the
                            // reply's list, so pressing the more button twice shows only the
                            // second batch.
                            if (mAccountGridAdapter != null) {
                                mAccountGridAdapter.clear();
                            }
                            mAccountGridAdapter = new AccountGridAdapter(getContext(), R.layout.account_item_layout, mDataList);
                            mDataGrid.setAdapter(mAccountGridAdapter);
                        }
                    }
                });
    }


    /**
     * 开通VIP账号
     */
    private void createVIPAccount() {
        // The selection lives in a static field on AccountGridAdapter, so every adapter instance
        // shares it; 0 is treated as nothing selected.
        int mSelectedItemId = AccountGridAdapter.mSelectedItemId;
        if (mSelectedItemId == 0) {
            ToastUtil.toastLongMessage("请选择一个靓号进行开通");
        } else {
            TipsUtils.showLoadingDialog(getActivity());
            // The chosen number is sent as the account parameter in decimal text, for example 8888
            // becomes "8888".
            ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                    .addHeads("token", UserInfo.getInstance().getToken())
                    .addHeads("timestamp", "" + System.currentTimeMillis())
                    .addParam("account", "" + mSelectedItemId)
                    .post("https://app.example/app_v2/account/bind", new WSCallBack<LoginController.LoginJsonBean>() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            TipsUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(LoginController.LoginJsonBean bean) {
                            TipsUtils.dismissLoadingDialog();
                            // A 200 reply carries a full login payload. Every user field, the new
                            // token and both signatures are copied into UserInfo before the
                            // activity closes, so later screens read the bound VIP identity from
                            // there.
                            if (bean.code == 200) {
                                UserInfo.getInstance().setUid(bean.getUser().uid);
                                UserInfo.getInstance().setUserName(bean.getUser().username);
                                UserInfo.getInstance().setVIPUserName(bean.getUser().vipUsername);
                                UserInfo.getInstance().setNickName(bean.getUser().nickname);
                                UserInfo.getInstance().setVIPNickName(bean.getUser().vipNickname);
                                UserInfo.getInstance().setToken(bean.getToken());
                                UserInfo.getInstance().setUserSig(bean.getSig());
                                UserInfo.getInstance().setVIPSig(bean.getVIPSig());
                                UserInfo.getInstance().setAvatar(bean.getUser().avatar);
                                UserInfo.getInstance().setVIPAvatar(bean.getUser().vipAvatar);
                                UserInfo.getInstance().setGender(bean.getUser().gender);
                                UserInfo.getInstance().setVIPGender(bean.getUser().vipGender);
                                UserInfo.getInstance().setPhone(bean.getUser().phone);
                                UserInfo.getInstance().setRid(bean.getUser().rid);
                                UserInfo.getInstance().setGreeting(bean.getUser().greeting);
                                UserInfo.getInstance().setVipState(bean.getUser().vipStatus);
                                ToastUtil.toastShortMessage("VIP靓号开通成功");
                                getActivity().finish();
                            } else {
                                // A non-200 reply shows the server's msg text and keeps the page
                                // open for another attempt.
                                ToastUtil.toastShortMessage(bean.msg);
                            }
                        }
                    });
        }
    }


    public void setScrollListener(IScrollToFragment listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the two buttons registered in initView are the only views that
        // set this listener.
        switch (v.getId()) {
            case R.id.create_account_btn:   //开通VIP账号
                createVIPAccount();
                break;
            case R.id.more_account_btn:     //加载更多的账号
                loadNext();
                break;

            default:
                break;
        }

    }

    /**
     * Gson target for the list reply: code decides success and data supplies the grid items, while
     * msg and refresh_token are parsed but not read here.
     */
    public class NiceAccountListBean {
        public int code;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
        public ArrayList<AccountItem> data;

        public ArrayList<AccountItem> getDataList() {
            return data;
        }
    }
}

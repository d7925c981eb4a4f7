/*
 * Shows the VIP recharge page and routes its four controls. Back closes the host activity, and the
 * recharge button moves the host pager to page 3 unless the user is already VIP. Each agreement
 * text opens a web page through an ACTION_VIEW intent. The recharge button needs a listener set
 * through setScrollListener beforehand, which AccountManagerActivity does when it builds its
 * pages.
 */
package com.tencent.qcloud.tim.demo.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.csdn.roundview.RoundLinearLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.interfaces.IScrollToFragment;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;

public class RechargeFragment extends BaseFragment implements View.OnClickListener {
    public View mBaseView;
    public IScrollToFragment mListener;
    private RoundLinearLayout mBackBtn;
    private TextView mMemberAgreement;
    private TextView mMemberRelieve;
    private RoundLinearLayout mRechargeBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_recharge, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        mBackBtn = mBaseView.findViewById(R.id.recharge_back_btn);
        mBackBtn.setOnClickListener(this);
        mRechargeBtn = mBaseView.findViewById(R.id.recharge_btn);
        mRechargeBtn.setOnClickListener(this);
        mMemberAgreement = mBaseView.findViewById(R.id.recharge_member_agreement);
        mMemberAgreement.setOnClickListener(this);
        mMemberRelieve = mBaseView.findViewById(R.id.recharge_member_relieve);
        mMemberRelieve.setOnClickListener(this);
    }

    /**
     * The host passes itself here so the recharge button can move its pager; a later call replaces
     * the earlier listener.
     */
    public void setScrollListener(IScrollToFragment listener) {
        mListener = listener;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_back_btn:
                getActivity().finish();
                break;
            case R.id.recharge_btn:
                // A vipState of 1 counts as already VIP. Any other value, such as 0, goes on to
                // page 3, which in AccountManagerActivity is the last page added.
                if (UserInfo.getInstance().getVipState() == 1) {
                    ToastUtil.toastShortMessage("您已经是VIP会员");
                } else {
                    mListener.scrollToFragment(3);
                }
                break;
            case R.id.recharge_member_agreement:
                String url = "https://pages.example/assertion/renewals.html";
                Uri uri = Uri.parse(url);
                // ACTION_VIEW with an https Uri lets the system choose an app to show the page,
                // usually a browser, outside this activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.recharge_member_relieve:
                String url2 = "https://pages.example/assertion/relieve.html";
                Uri uri2 = Uri.parse(url2);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intent2);
                break;
        }
    }
}

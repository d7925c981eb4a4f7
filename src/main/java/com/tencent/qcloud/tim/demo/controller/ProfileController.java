/*
 * Handles clicks on the profile screen: opening the profile editor, confirming a logout, and
 * opening the account manager on its recharge or account-switch page. Both account-manager pages
 * are launched through the hosting activity with request code 13, so their result goes to that
 * activity rather than to the fragment. Confirming logout clears the local session at once and
 * opens the login screen, while the SDK logout runs on its own thread.
 */
package com.tencent.qcloud.tim.demo.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.profile.EditProfileActivity;
import com.tencent.qcloud.tim.demo.profile.ProfileFragment;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog;

public class ProfileController implements View.OnClickListener {
    private final static String TAG = ProfileFragment.class.getSimpleName();

    ProfileFragment mBaseView;

    public ProfileController(ProfileFragment baseView) {
        mBaseView = baseView;
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.linear_user_info:
                gotoEditUserInfo();
                break;
            case R.id.logout_btn:
                logOut();
                break;
            // targetFragment is the only extra that differs between this page and the switch page;
            // type is 0 for both.
            case R.id.create_vip_btn:
                Intent intent = new Intent(mBaseView.getContext(), AccountManagerActivity.class);
                intent.putExtra("targetFragment", "recharge");
                intent.putExtra("type", 0);
                mBaseView.getActivity().startActivityForResult(intent, 13);
                break;
            case R.id.switch_btn:
                Intent it = new Intent(mBaseView.getContext(), AccountManagerActivity.class);
                it.putExtra("targetFragment", "changeAccount");
                it.putExtra("type", 0);
                mBaseView.getActivity().startActivityForResult(it, 13);
                break;
        }
    }


    private void logOut() {
        new TUIKitDialog(mBaseView.getActivity())
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(StringUtils.getString(R.string.logout_tip))
                .setDialogWidth(0.75f)
                .setPositiveButton(StringUtils.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The SDK logout runs on a named background thread and its result is
                        // ignored. The steps below do not wait for it, so the token and auto-login
                        // flag are cleared and the login screen opens even if the logout fails.
                        Thread thread = new Thread(() -> {
                            TUIUtils.logout(new V2TIMCallback() {
                                @Override
                                public void onError(int code, String desc) {
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        });
                        thread.setName("Logout-Thread");
                        thread.start();

                        UserInfo.getInstance().setToken("");
                        UserInfo.getInstance().setAutoLogin(false);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("logout", true);
                        TUIUtils.startActivity("LoginForDevActivity", bundle);
                        // Finishing the activity after the login screen starts removes this screen
                        // from the back stack.
                        if (mBaseView.getActivity() != null) {
                            mBaseView.getActivity().finish();
                        }
                    }
                }).setNegativeButton(StringUtils.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Starts the editor with the fragment's context and no extras.
     */
    private void gotoEditUserInfo() {
        Intent intent = new Intent(mBaseView.getContext(), EditProfileActivity.class);
        mBaseView.getContext().startActivity(intent);
    }
}

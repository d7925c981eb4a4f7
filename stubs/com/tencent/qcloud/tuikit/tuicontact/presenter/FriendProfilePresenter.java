// Stands in for the chat kit's FriendProfilePresenter: loads a user's profile from the IM service
// into a FriendProfileLayout.
package com.tencent.qcloud.tuikit.tuicontact.presenter;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.FriendProfileLayout;

import java.util.Collections;
import java.util.List;

public class FriendProfilePresenter {
    private static final String TAG = "FriendProfilePresenter";
    private FriendProfileLayout mFriendProfileLayout;

    public void setFriendProfileLayout(FriendProfileLayout friendProfileLayout) {
        mFriendProfileLayout = friendProfileLayout;
    }

    public void loadFriendProfile(String userID) {
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userID), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                V2TIMUserFullInfo info = infos.get(0);
                ContactItemBean bean = new ContactItemBean();
                bean.setId(info.getUserID());
                bean.setNickName(info.getNickName());
                bean.setAvatarUrl(info.getFaceUrl());
                if (mFriendProfileLayout != null) {
                    mFriendProfileLayout.onDataSourceChanged(bean);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "loadFriendProfile " + userID + " failed: " + code + " " + desc);
            }
        });
    }
}

// Stands in for the chat kit's ContactPresenter: loads the signed-in user's friends (type 1) or
// joined groups (type 3) from the IM service into a ContactListView.
package com.tencent.qcloud.tuikit.tuicontact.presenter;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView;

import java.util.ArrayList;
import java.util.List;

public class ContactPresenter {
    private static final String TAG = "ContactPresenter";
    public static final int DATA_TYPE_FRIEND = 1;
    public static final int DATA_TYPE_GROUP = 3;

    private ContactListView mContactListView;

    public void setContactListView(ContactListView contactListView) {
        mContactListView = contactListView;
    }

    public void loadDataSource(int dataSourceType) {
        if (dataSourceType == DATA_TYPE_FRIEND) {
            V2TIMManager.getInstance().getFriendList(new Answer<List<V2TIMUserFullInfo>>() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> friends) {
                    List<ContactItemBean> list = new ArrayList<>();
                    for (V2TIMUserFullInfo info : friends) {
                        ContactItemBean bean = new ContactItemBean();
                        bean.setId(info.getUserID());
                        bean.setNickName(info.getNickName());
                        bean.setAvatarUrl(info.getFaceUrl());
                        list.add(bean);
                    }
                    show(list);
                }
            });
        } else if (dataSourceType == DATA_TYPE_GROUP) {
            V2TIMManager.getInstance().getJoinedGroupList(new Answer<List<V2TIMGroupInfo>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfo> groups) {
                    List<ContactItemBean> list = new ArrayList<>();
                    for (V2TIMGroupInfo info : groups) {
                        ContactItemBean bean = new ContactItemBean();
                        bean.setId(info.getGroupID());
                        bean.setRemark(info.getGroupName());
                        bean.setAvatarUrl(info.getFaceUrl());
                        bean.setGroupType(info.getGroupType());
                        bean.setGroup(true);
                        list.add(bean);
                    }
                    show(list);
                }
            });
        } else {
            // Only friends and groups load in this stub; any other type, such as the kit's
            // blacklist, shows an empty list.
            show(new ArrayList<>());
        }
    }

    private void show(List<ContactItemBean> list) {
        if (mContactListView != null) {
            mContactListView.onDataSourceChanged(list);
        }
    }

    /** On error the list shows empty. */
    private abstract class Answer<T> implements V2TIMValueCallback<T> {
        @Override
        public void onError(int code, String desc) {
            Log.e(TAG, "loadDataSource failed: " + code + " " + desc);
            show(new ArrayList<>());
        }
    }
}

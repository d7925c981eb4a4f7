// Stands in for the chat kit's AddMorePresenter: sends friend requests to the IM service.
package com.tencent.qcloud.tuikit.tuicontact.presenter;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuicontact.ui.interfaces.IAddMoreActivity;

public class AddMorePresenter {
    private static final String TAG = "AddMorePresenter";
    private IAddMoreActivity mAddMoreActivity;

    public void setAddMoreActivity(IAddMoreActivity addMoreActivity) {
        mAddMoreActivity = addMoreActivity;
    }

    public void addFriend(final String userID, String addWording) {
        V2TIMManager.getInstance().addFriend(userID, addWording, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "addFriend " + userID);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "addFriend " + userID + " failed: " + code + " " + desc);
            }
        });
    }
}

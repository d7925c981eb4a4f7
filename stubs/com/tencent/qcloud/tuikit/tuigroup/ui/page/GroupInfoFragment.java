// Stands in for the chat kit's group profile fragment: the group (id in the group_id argument) with
// its name and avatar from the IM service, and a 修改群头像 row that picks a new avatar in the app's
// SelectPictureActivity, sets it as the group's face and shows it.
package com.tencent.qcloud.tuikit.tuigroup.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.common.SelectPictureActivity;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ScreenUtil;

import java.util.List;

public class GroupInfoFragment extends BaseFragment {
    private static final String TAG = "GroupInfoFragment";
    private static final int REQUEST_AVATAR = 1;
    private String mGroupId;
    private String mFaceUrl;
    private ImageView mAvatar;
    private TextView mName;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGroupId = getArguments().getString("group_id");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int size = ScreenUtil.getPxByDp(64);
        mAvatar = new ImageView(getContext());
        root.addView(mAvatar, new LinearLayout.LayoutParams(size, size));
        mName = new TextView(getContext());
        mName.setText(getArguments().getString("group_name"));
        root.addView(mName);
        TextView id = new TextView(getContext());
        id.setText("群ID：" + mGroupId);
        root.addView(id);
        TextView change = new TextView(getContext());
        change.setText("修改群头像");
        change.setPadding(0, size / 4, 0, size / 4);
        change.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SelectPictureActivity.class);
            intent.putExtra("title", "修改群头像");
            intent.putExtra("avatar", mFaceUrl);
            startActivityForResult(intent, REQUEST_AVATAR);
        });
        root.addView(change);
        loadGroup();
        return root;
    }

    private void loadGroup() {
        V2TIMManager.getInstance().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groups) {
                for (V2TIMGroupInfo group : groups) {
                    if (group.getGroupID().equals(mGroupId)) {
                        if (!TextUtils.isEmpty(group.getGroupName())) {
                            mName.setText(group.getGroupName());
                        }
                        showAvatar(group.getFaceUrl());
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "loadGroup failed: " + code + " " + desc);
            }
        });
    }

    private void showAvatar(String url) {
        mFaceUrl = url;
        if (!TextUtils.isEmpty(url)) {
            GlideEngine.loadImage(mAvatar, Uri.parse(url));
        }
    }

    /** The picked avatar's URL ("URL") becomes the group's face. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_AVATAR || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final String url = data.getStringExtra("URL");
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(mGroupId);
        info.setFaceUrl(url);
        V2TIMManager.getInstance().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                showAvatar(url);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "setGroupInfo failed: " + code + " " + desc);
            }
        });
    }
}

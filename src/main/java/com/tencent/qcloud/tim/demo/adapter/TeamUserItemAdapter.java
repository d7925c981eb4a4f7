/*
 * Shows team members in an ArrayAdapter list, each row with an avatar, a display name and an info
 * line. getView reuses recycled rows through a holder kept in the view's tag and rebinds all three
 * views on every call. A missing avatar URL falls back to a default icon, and a missing nickname
 * falls back to the username.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.csdn.roundview.RoundImageView;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.TeamUserItem;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

public class TeamUserItemAdapter extends ArrayAdapter<TeamUserItem> {

    /**
     * Row layout passed to the constructor; it must contain the avatar, nickname and info ids
     * looked up in getView.
     */
    private int resourceId;

    public TeamUserItemAdapter(Context context, int textViewResourceId, List<TeamUserItem> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamUserItem userItem = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = view.findViewById(R.id.team_user_item_avatar);
            viewHolder.nickname = view.findViewById(R.id.team_user_item_nickname);
            viewHolder.userInfo = view.findViewById(R.id.team_user_item_userInfo);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        String faceUrl = userItem.getAvatar();
        // TextUtils.isEmpty is true for both null and "", so both load default_user_icon; any
        // other value is parsed as a Uri.
        if (TextUtils.isEmpty(faceUrl)) {
            GlideEngine.loadImage(viewHolder.avatar, R.drawable.default_user_icon);
        } else {
            GlideEngine.loadImage(viewHolder.avatar, Uri.parse(faceUrl));
        }

        // For a nickname of "" and a username of u1, the row shows u1.
        viewHolder.nickname.setText(TextUtils.isEmpty(userItem.getNickname()) ? userItem.getUsername() : userItem.getNickname());
        // Set on every call so a recycled row never keeps the previous member's info.
        viewHolder.userInfo.setText(userItem.getUserInfo());
        return view;
    }

    /**
     * Caches the avatar, nickname and info views of one row.
     */
    class ViewHolder {
        RoundImageView avatar;

        TextView nickname;

        TextView userInfo;
    }
}

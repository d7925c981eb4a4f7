/*
 * Backs a list-style AdapterView with NearbyItem rows, inflating the layout resource given to the
 * constructor and filling an avatar, a nickname and an info line. Rows are reused through
 * convertView, and the child views found once are stored in the row's tag as a ViewHolder so later
 * reuse skips findViewById.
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
import com.tencent.qcloud.tim.demo.bean.NearbyItem;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

public class NearbyItemAdapter extends ArrayAdapter<NearbyItem> {
    /**
     * Layout id inflated for each new row in getView.
     */
    private int resourceId;

    public NearbyItemAdapter(Context context, int textViewResourceId,List<NearbyItem> objects){
        super(context,textViewResourceId,objects);
        resourceId = textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        NearbyItem item = getItem(position);
        View view;
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and given a fresh
        // holder as its tag; otherwise the tag set here earlier is read back.
        if(convertView == null){
            view =LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = view.findViewById(R.id.nearby_headIcon);
            viewHolder.nickname = view.findViewById(R.id.nearby_user_name);
            viewHolder.userInfo = view.findViewById(R.id.nearby_info);
            view.setTag(viewHolder);
        }else {
            view =convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        String avatarPath = item.getAvatar();
        // A null or empty avatar path shows the bundled default icon; any other value is parsed as
        // a Uri and loaded.
        if (TextUtils.isEmpty(avatarPath)) {
            GlideEngine.loadImage(viewHolder.avatar, R.drawable.default_user_icon);
        } else {
            GlideEngine.loadImage(viewHolder.avatar, Uri.parse(avatarPath));
        }
         // Text is set on every call, so a reused row always shows the current item's nickname and
         // info.
         viewHolder.nickname.setText(item.getNickname());
         viewHolder.userInfo.setText(item.getUserInfo());
        return view;
    }

    /**
     * Holds the three child views of one row.
     */
    class ViewHolder{
        RoundImageView avatar;
        TextView nickname;
        TextView userInfo;
    }
}

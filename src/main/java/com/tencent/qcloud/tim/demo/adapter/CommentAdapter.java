/*
 * Binds a list of CommentBean.Data into RecyclerView comment rows. setDataList replaces the list
 * and refreshes, getItemCount reports its size, and onBindViewHolder fills the nickname, the
 * position and company line, the content, the time and the avatar for each row. Avatars load
 * through Glide, from the item's URL when it has one and from a bundled default drawable
 * otherwise.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {

    private Context mContext;

    private List<CommentBean.Data> dataList;

    public CommentAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<CommentBean.Data> list) {
        // Stores the given list itself rather than a copy, so later changes to it appear only
        // after another notify call.
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return new MyViewHolder(layoutInflater.inflate(R.layout.project_info_comment_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Log.d("rv", "..." + dataList.size());

        if (dataList != null && dataList.size() > 0) {
            CommentBean.Data self = dataList.get(position);
            // An empty or null company falls back to the fixed label 个人, so the position line
            // reads e.g. Engineer|个人.
            String company = "";
            if (TextUtils.isEmpty(self.getCompany())) {
                company = "个人";
            } else {
                company = self.getCompany();
            }
            // Concatenating with "" yields a String for any value; a null nickname or create time
            // shows as the text null.
            holder.nickName.setText("" + self.getNickname());
            holder.position.setText(self.getPosition() + "|" + company);
            // A leading tab indents the first line of the comment text.
            holder.comment.setText("\t" + self.getContent());
            holder.time.setText(self.getCreateTime() + "");

            String url = dataList.get(position).getAvatar();
            if (!TextUtils.isEmpty(url)) {
                // The placeholder shows while the image loads, the error drawable replaces it if
                // loading fails, and DiskCacheStrategy.ALL caches both the downloaded and the
                // transformed image.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.gray_btn_bg)
                        .error(R.drawable.ic_logo_white)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext)
                        .load(url)
                        .apply(requestOptions)
                        .override(450, 450)
                        .into(holder.userIcon);
            } else {
                // The default icon is requested at the same 450 by 450 size but without the crop,
                // placeholder or cache options.
                Glide.with(mContext)
                        .load(R.drawable.default_user_icon)
                        .override(450, 450)
                        .into(holder.userIcon);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so RecyclerView binds no rows before setDataList has
        // been called.
        if (dataList == null) return 0;
        return dataList.size();
    }

    /**
     * Looks up the row's five views once per inflated row, so each later bind only sets their
     * content.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView userIcon;
        private TextView nickName;
        private TextView position;
        private TextView comment;
        private TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.syb_project_info_comment_self_icon);
            nickName = itemView.findViewById(R.id.syb_project_info_comment_self_nickname);
            position = itemView.findViewById(R.id.syb_project_info_comment_self_position);
            comment = itemView.findViewById(R.id.syb_project_info_comment_content);
            time = itemView.findViewById(R.id.syb_project_info_comment_time);
        }
    }
}

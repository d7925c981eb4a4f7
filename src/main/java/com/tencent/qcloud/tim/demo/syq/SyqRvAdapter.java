/*
 * Binds a list of SyqBean posts into RecyclerView rows showing title, area, account, view count,
 * post time and avatar. setmValues replaces the whole list and refreshes every row, and
 * getItemCount reports zero until a list is set. Row clicks go to a listener set through
 * setOnItemClickListener, typed as MyRecycleAdapter's OnItemClickListener.
 */
package com.tencent.qcloud.tim.demo.syq;

import android.content.Context;
import android.text.TextUtils;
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
import com.tencent.qcloud.tim.demo.adapter.MyRecycleAdapter;
import com.tencent.qcloud.tim.demo.bean.SyqBean;

import java.util.List;

public class SyqRvAdapter extends RecyclerView.Adapter<SyqRvAdapter.ViewHolder> {

    private Context mContext;
    private List<SyqBean> mValues;

    public SyqRvAdapter(Context context){
        mContext = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * only after another notify.
     */
    public void setmValues(List<SyqBean> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.syq_rv_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Text and avatar are bound only when a non-empty list is present.
        if (mValues != null && mValues.size() > 0){
            holder.title.setText(mValues.get(position).getTitle());
            holder.area.setText("合作地区:"+mValues.get(position).getArea());
            holder.account.setText("账号:"+mValues.get(position).getName());
            // views is numeric, so it is turned into a string; passing an int to setText would be
            // treated as a resource id.
            holder.views.setText(mValues.get(position).getViews()+"");
            holder.post_time.setText(mValues.get(position).getAddTime());

            String avatar = mValues.get(position).getAvatar();
            // A non-empty avatar URL loads center-cropped at 450x450, with a grey placeholder
            // while loading, the white logo on error, and disk caching of both the source and the
            // transformed image. An empty URL shows the default user icon.
            if (!TextUtils.isEmpty(avatar)){
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.gray_btn_bg)
                        .error(R.drawable.ic_logo_white)

                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext).load(avatar).apply(requestOptions).override(450,450).into(holder.icon);
            }else {
                Glide.with(mContext).load(R.drawable.default_user_icon).into(holder.icon);
            }
        }

        // The click listener is attached only if one was set before this row was bound.
        // getLayoutPosition is read at click time, so the reported position follows later list
        // changes.
        if (mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so nothing is bound before setmValues is called.
        return mValues == null ? 0 : mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, area, account, views, post_time;
        private ImageView icon;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.syq_rv_adapter_content_title);
            area = itemView.findViewById(R.id.syq_rv_adapter_area);
            account = itemView.findViewById(R.id.syq_rv_adapter_account);
            views = itemView.findViewById(R.id.syq_rv_adapter_views);
            post_time = itemView.findViewById(R.id.syq_rv_adapter_post_time);
            icon = itemView.findViewById(R.id.syq_rv_adapter_icon);
        }
    }

    //item点击事件
    private MyRecycleAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(MyRecycleAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);//点击事件
        void onItemLongClick(View view,int position);//长按事件
    }

}

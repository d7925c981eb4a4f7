/*
 * Shows a list of SyqBean posts in a RecyclerView, one row each, with title, area, account, view
 * count, time, avatar and review status. setmValues swaps in the list and redraws everything;
 * onCreateViewHolder inflates a row and ViewHolder caches its child views. onBindViewHolder fills
 * those views from mValues and, if a listener is already set, forwards taps and long presses with
 * the row's current position. The list and the listener are shared between binding and the click
 * handlers.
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
import com.tencent.qcloud.tim.demo.bean.SyqBean;

import java.util.List;

public class SyqRvMyPostAdapter extends RecyclerView.Adapter<SyqRvMyPostAdapter.ViewHolder> {

    /**
     * Read only inside onBindViewHolder, so rows bound before setOnItemClickListener get no
     * handlers until they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    /**
     * Stays null until setmValues is called; getItemCount then reports zero rows.
     */
    private List<SyqBean> mValues;

    public SyqRvMyPostAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setmValues(List<SyqBean> mValues) {
        this.mValues = mValues;
        // Redraws every row, with no per-item change tracking.
        notifyDataSetChanged();
    }

    @Override
    public SyqRvMyPostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.syq_rv_adapter_my_post_item, parent, false);
        return new SyqRvMyPostAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView area;
        public TextView account;
        public TextView status_title;
        public TextView views;
        public TextView post_time;
        public TextView del;
        private ImageView icon;


        public ViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.syq_rv_adapter_content_title);
            area = v.findViewById(R.id.syq_rv_adapter_area);
            account = v.findViewById(R.id.syq_rv_adapter_account);
            views = v.findViewById(R.id.syq_rv_adapter_views);
            post_time = v.findViewById(R.id.syq_rv_adapter_post_time);
            icon = v.findViewById(R.id.syq_rv_adapter_icon);
            del = v.findViewById(R.id.syq_rv_adapter_content_title_del);
            status_title = v.findViewById(R.id.syq_rv_adapter_content_title_status);

        }
    }

    @Override
    public void onBindViewHolder(final SyqRvMyPostAdapter.ViewHolder holder, final int position) {

        if (mValues != null && mValues.size() > 0) {

            holder.title.setText(mValues.get(position).getTitle());
            String area_title = "合作地区: " + mValues.get(position).getArea();
            String account_title = "账号:" + mValues.get(position).getName();
            holder.area.setText(area_title);
            holder.account.setText(account_title);
            // Concatenating with an empty string turns the view count into text for display.
            holder.views.setText(mValues.get(position).getViews()+"");
            holder.post_time.setText(mValues.get(position).getAddTime());

            String imgUrl = mValues.get(position).getAvatar();
            // A null or empty avatar URL falls back to the bundled default icon.
            if(!TextUtils.isEmpty(imgUrl)){
                RequestOptions mRequestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.gray_btn_bg)
                        .error(R.drawable.ic_logo_white)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                // The placeholder shows while loading and the error drawable on failure; the image
                // is decoded at 450x450 and cached on disk.
                Glide.with(mContext).load(imgUrl).apply(mRequestOptions).override(450, 450).into(holder.icon);
            }else {
                Glide.with(mContext).load(R.drawable.default_user_icon).into(holder.icon);
            }

            // parseInt throws NumberFormatException on a null or non-numeric status. Example: "0"
            // shows under review with delete visible, "1" shows approved with delete hidden, and
            // any other number, such as "2", shows rejected with delete visible.
            int status = Integer.parseInt(mValues.get(position).getStatus());
            if(status == 0){
                holder.status_title.setText("(审核中)");
                // Each branch sets visibility explicitly because recycled rows keep whatever the
                // previous binding set.
                holder.del.setVisibility(View.VISIBLE);
            }else if(status == 1){
                holder.status_title.setText("(审核通过)");
                holder.del.setVisibility(View.GONE);
            }else {
                holder.status_title.setText("(审核不通过)");
                holder.del.setVisibility(View.VISIBLE);
            }

        }
        //如果设置了点击事件，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because the bound position can go stale
                    // after items move.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so releasing it can also
                    // trigger the click listener.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so the adapter can be attached before any data arrives.
        return mValues == null ? 0 : mValues.size();
    }


    /**
     * Both callbacks receive the whole row view and its layout position at the moment of the
     * gesture.
     */
    public interface OnItemClickListener {
        /**
         * item点击事件
         *
         * @param view item控件
         * @param pos  位置
         */
        void onItemClick(View view, int pos);

        /**
         * item长按点击事件
         *
         * @param view item控件
         * @param pos  位置
         */
        void onItemLongClick(View view, int pos);
    }

    /**
     * Call this before the data is bound so that every row gets the handlers.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}

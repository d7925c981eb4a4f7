/*
 * Shows the title of each InfoBean in a RecyclerView, inflating info_list_item_layout and reading
 * only its info_item_title view. setData replaces the list and refreshes every row. An
 * OnItemClickListener, if set before a row is bound, receives the tapped row's view and its
 * current position.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.InfoBean;

import java.util.List;

public class InfoDetailAdapter extends RecyclerView.Adapter<InfoDetailAdapter.InfoViewHolder> {
    private Context mContext;

    private List<InfoBean> mListData;

    public void setData(List<InfoBean> list) {
        // Stores the given list itself rather than a copy, so later changes show only after
        // another notify call.
        this.mListData = list;
        notifyDataSetChanged();
    }

    public InfoDetailAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public InfoDetailAdapter.InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return new InfoViewHolder(layoutInflater.inflate(R.layout.info_list_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(final InfoDetailAdapter.InfoViewHolder holder, int position) {
        // Binding reads a list entry only when the list holds items; position then stays below the
        // size that getItemCount reports.
        if (mListData != null && mListData.size() > 0) {
            holder.mTitle.setText(mListData.get(position).title);
        }
        // Attached only if a listener is set before this bind. The position is read from
        // getLayoutPosition at click time, so it follows the row after items move.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView binds nothing before setData has been
        // called.
        if (null == mListData) {
            return 0;
        }
        return mListData.size();
    }

    /**
     * Holds just the title view, found once per inflated row and reused on every later bind.
     */
    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;

        public InfoViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.info_item_title);
        }
    }


    private OnItemClickListener mOnItemClickListener;//声明自定义的接口

    //定义方法并传给外面的使用者
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //自定义接口，用于回调点击事件
    public interface OnItemClickListener {
        void onItemClick(View v, int position);//自定义的点击方法
    }
}

/*
 * Shows a list of strings as tag rows in a RecyclerView, one text view per string. The list
 * arrives through setDataList and is kept by reference; setDataList does not call
 * notifyDataSetChanged, so the caller must notify the adapter afterwards or set the list before
 * attaching it. When a listener is set, binding attaches a click handler that reports the row's
 * position at click time.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Null until setDataList is called; getItemCount treats null as zero rows.
     */
    private List<String> dataList;
    private OnItemClickListener mOnItemClickListener;

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public TagAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_sign_item
                , parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Log.d("rv","..." + dataList.size());
        if (dataList != null && dataList.size() > 0) {
            // Appending "" makes a null entry display as the text "null".
            holder.mTV.setText(dataList.get(position) + "");
        }

        //设置点击事件
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at click time keeps the index correct after
                    // items move without a rebind.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Only rows bound after this call get the click handler, since it is attached inside
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the tag text view once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTV = itemView.findViewById(R.id.adapter_sign_item_text);
        }
    }
}

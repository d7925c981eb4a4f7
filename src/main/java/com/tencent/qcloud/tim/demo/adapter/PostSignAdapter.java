/*
 * Shows AreaBean.Data.Tags as checkboxes for multiple choice, with each box's state mirrored in
 * its tag's selected flag. A toggle writes the new state into the tag at that row's layout
 * position and then, if a listener is set, calls onItemSelect or onItemUnSelect with that
 * position. Because the state lives in the data, recycled rows show the right state again, and
 * callers can read the current choices from the list they passed to setDataList.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.AreaBean;

import java.util.List;

public class PostSignAdapter extends RecyclerView.Adapter<PostSignAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's tag objects; toggles call setSelected on them, changing the caller's
     * data.
     */
    private List<AreaBean.Data.Tags> dataList;
    private OnItemClickListener mOnItemClickListener;


    public PostSignAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Stored without a change notification, so the caller must notify the adapter for new tags to
     * appear.
     */
    public void setDataList(List<AreaBean.Data.Tags> dataList) {
        this.dataList = dataList;
    }

    /**
     * Called once per change in check state, after the tag's flag has been updated.
     */
    public interface OnItemClickListener {
        void onItemSelect(View view, int position);

        void onItemUnSelect(View view, int position);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        return new MyViewHolder(mInflater.inflate(R.layout.adapter_post_project_sign_type, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Log.d("rv cc", "..." + dataList.size());
        if (dataList != null && dataList.size() > 0) {
            AreaBean.Data.Tags tags = dataList.get(i);
            viewHolder.mCheckBox.setText("" + tags.getName());
            // The checked state is taken from tags.isSelected() on every bind, and the listener
            // below keeps that flag in step. The previous bind's listener is dropped first, so
            // showing a recycled row's state reports no select/unselect.
            viewHolder.mCheckBox.setOnCheckedChangeListener(null);
            viewHolder.mCheckBox.setChecked(tags.isSelected());
        }
        // Attached after setChecked so the state shown above fires no callback; only a later
        // toggle runs it.
        viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written before the callback, so a listener reading the list sees the
                // new state.
                dataList.get(viewHolder.getLayoutPosition()).setSelected(isChecked);
                if (mOnItemClickListener != null) {
                    // Layout position at toggle time, e.g. the third visible tag reports 2.
                    int pos = viewHolder.getLayoutPosition();
                    if (isChecked) {
                        mOnItemClickListener.onItemSelect(viewHolder.itemView, pos);
                    } else {
                        mOnItemClickListener.onItemUnSelect(viewHolder.itemView, pos);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // 0 until setDataList receives a non-null list.
        return (dataList) == null ? 0 : dataList.size();
    }

    /**
     * The listener is read inside onCheckedChanged, so setting it later still reaches rows already
     * bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the checkbox that shows a tag's name and selected state.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheckBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.adapter_post_dialog_item_checkbox);
        }
    }

}

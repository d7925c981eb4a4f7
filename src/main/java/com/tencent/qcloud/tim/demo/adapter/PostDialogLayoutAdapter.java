/*
 * Lists plain strings in a RecyclerView, one text row each, using the post-dialog item layout, and
 * reports taps with the row's layout position. setDataList only stores the list and sends no
 * change notification, so the caller has to notify the adapter, or set the list before it is
 * attached, for new contents to appear.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;

import java.util.List;

public class PostDialogLayoutAdapter extends RecyclerView.Adapter<PostDialogLayoutAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so edits to the caller's list show on the next bind.
     */
    private List<String> dataList;
    private OnItemClickListener mOnItemClickListener;


    public PostDialogLayoutAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        return new MyViewHolder(mInflater.inflate(R.layout.adapter_post_dialog_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Log.d("rv","..."+dataList.size());
        if(dataList!=null&&dataList.size()>0){
            // Concatenation makes a null entry show as the text null.
            viewHolder.mTV.setText(""+dataList.get(i));
        }
        if(mOnItemClickListener!=null){
            // A fresh listener is set on each bind and reads the layout position when clicked, not
            // the bound index i.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView,pos);
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        // 0 until setDataList has been given a non-null list.
        return (dataList)==null?0:dataList.size();
    }

    /**
     * Rows bound before this call get no click listener until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the single text view of a dialog row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mTV;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTV = itemView.findViewById(R.id.adapter_post_dialog_item_text);
        }
    }

}

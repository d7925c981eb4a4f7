/*
 * Lists Area2Bean.Area entries by their text in a RecyclerView, using the post-dialog row layout,
 * and reports taps with the row's layout position. setAreaList stores the list by reference
 * without a change notification, so the caller must notify the adapter, or set the list before it
 * is attached, for new entries to show.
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
import com.tencent.qcloud.tim.demo.bean.Area2Bean;

import java.util.List;

public class PostDialogLayoutAdapter3 extends RecyclerView.Adapter<PostDialogLayoutAdapter3.MyViewHolder> {

    private Context mContext;
    /**
     * getItemCount returns 0 while this is null.
     */
    private List<Area2Bean.Area> areaList;
    private OnItemClickListener mOnItemClickListener;


    public PostDialogLayoutAdapter3(Context mContext) {
        this.mContext = mContext;
    }


    public void setAreaList(List<Area2Bean.Area> areaList) {
        this.areaList = areaList;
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
        Log.d("rv","..."+areaList.size());
        if(areaList !=null&&areaList.size()>0){
            // Each text gets one trailing space; a null text shows as the text null.
            viewHolder.mTV.setText(""+areaList.get(i).getText()+" ");
        }
        if(mOnItemClickListener!=null){
            // Replaced on each bind; reads the layout position at tap time rather than capturing
            // i.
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
        // The count follows the stored list's current size on each call.
        return (areaList)==null?0: areaList.size();
    }

    /**
     * Only rows bound after this call have a click listener attached.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the single text view of an area row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mTV;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTV = itemView.findViewById(R.id.adapter_post_dialog_item_text);
        }
    }

}

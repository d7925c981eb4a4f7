/*
 * Lists AreaBean.Data.Cate categories by name in a RecyclerView, using the same post-dialog row
 * layout as the plain string list, and reports taps with the row's layout position. setCateList
 * stores the list and logs its size but sends no change notification, so the caller must notify
 * the adapter, or set the list before it is attached, for the rows to update.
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
import com.tencent.qcloud.tim.demo.bean.AreaBean;

import java.util.List;

public class PostDialogLayoutAdapter2 extends RecyclerView.Adapter<PostDialogLayoutAdapter2.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; getItemCount returns 0 while it is null.
     */
    private List<AreaBean.Data.Cate> cateList;
    private OnItemClickListener mOnItemClickListener;


    public PostDialogLayoutAdapter2(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Expects a non-null list, since its size is logged right after it is stored.
     */
    public void setCateList(List<AreaBean.Data.Cate> cate) {
        this.cateList = cate;
        Log.d("showIndustryDialog",""+this.cateList.size());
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
        if(cateList !=null&& cateList.size()>0){
            Log.d("rv22222","..."+ cateList.get(i).getName());
            // Each name is followed by one space; a null name shows as the text null.
            viewHolder.mTV.setText(""+ cateList.get(i).getName()+" ");
        }
        if(mOnItemClickListener!=null){
            // Replaced on every bind; the position is taken when the tap happens, so it reflects
            // moves since binding.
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
        return (cateList)==null?0: cateList.size();
    }

    /**
     * Rows bound before this call get no click listener until they rebind.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the single text view of a category row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mTV;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTV = itemView.findViewById(R.id.adapter_post_dialog_item_text);
        }
    }

}

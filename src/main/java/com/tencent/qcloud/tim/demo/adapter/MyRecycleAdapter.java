/*
 * Feeds a RecyclerView with one row per ShopMallData entry, each showing the entry's title and,
 * when it has one, a picture loaded by Glide. The list given to the constructor is kept by
 * reference and read on every bind, so the row count follows its current size. A click listener
 * set through setOnItemClickListener is attached to a row's item view when that row binds, and it
 * receives the row's layout position at tap time.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.ShopMallData;

import java.util.ArrayList;
import java.util.List;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept as passed to the constructor; getItemCount returns 0 while it is null.
     */
    private List<ShopMallData> mShopMallData;
    /**
     * Null until setOnItemClickListener is called; onBindViewHolder wires clicks only while it is
     * non-null.
     */
    private OnItemClickListener mOnItemClickListener;


    public MyRecycleAdapter(Context mContext, ArrayList<ShopMallData> mShopMallData) {
        this.mContext = mContext;
        this.mShopMallData = mShopMallData;
    }

    /**
     * Tap callback; position is the holder's layout position when the tap happens, which can
     * differ from the index it was bound with if items moved since.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false lets the layout params resolve for
        // the RecyclerView while leaving attachment to it.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        return new MyViewHolder(mInflater.inflate(R.layout.adapter_shopping_mall_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Log.d("rv","..."+mShopMallData.size());
        if(mShopMallData!=null&&mShopMallData.size()>0){
            // Concatenating with an empty string turns a null title into the text null rather than
            // passing null to setText.
            viewHolder.mTV.setText(""+mShopMallData.get(i).getTitle());
            String imageurl = mShopMallData.get(i).getPicture();
            // With no picture no Glide request is made and the image view is left as it is.
            if(imageurl!=null){
                // Center-crop, a loading animation while fetching, the logo drawable on failure,
                // high priority, and disk caching of both source and transformed images.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.loading_animation).error(R.drawable.ic_logo_white).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext).load(imageurl).apply(options).into(viewHolder.mImageView);
            }

        }

        if(mOnItemClickListener!=null){
            // A new listener replaces the previous one on each bind; it reads the position at
            // click time instead of capturing i.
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
        return (mShopMallData)==null?0:mShopMallData.size();
    }
    /**
     * Takes effect only for rows bound after the call, since listeners are attached in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Caches the title and image views of the row layout so binding does no lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView mTV;
        private ImageView mImageView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.adapter_shopping_mall_item_image);
            mTV = itemView.findViewById(R.id.adapter_shopping_mall_item_title);
        }
    }

}

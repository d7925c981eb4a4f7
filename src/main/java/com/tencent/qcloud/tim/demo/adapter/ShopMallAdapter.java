/*
 * Shows ShopMallData items in a RecyclerView, each row with a title and an image loaded by Glide.
 * The adapter keeps the list given to its constructor by reference and has no setter, so later
 * changes come from the caller editing that list and notifying the adapter. onBindViewHolder fills
 * a row's title and image and, when a listener is set, attaches a click handler that reports the
 * row's position at click time.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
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
import com.tencent.qcloud.tim.demo.bean.ShopMallData;

import java.util.ArrayList;
import java.util.List;

public class ShopMallAdapter extends RecyclerView.Adapter<ShopMallAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference from the constructor; getItemCount counts a null list as zero items.
     */
    private List<ShopMallData> mShopMallData;
    /**
     * Read during binding, so a listener set after rows are bound reaches only rows bound
     * afterwards.
     */
    private OnItemClickListener mOnItemClickListener;

    public ShopMallAdapter(Context mContext, ArrayList<ShopMallData> shopMallData) {
        this.mContext = mContext;
        this.mShopMallData = shopMallData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still applies the layout params from the XML.
        return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_shopping_mall_item
                , parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Log.d("rv","..." + mShopMallData.size());
        if (mShopMallData != null && mShopMallData.size() > 0) {
            // Appending "" turns a null title into the text "null" instead of an empty label.
            holder.mTV.setText(mShopMallData.get(position).getTitle() + "");
            String picture = mShopMallData.get(position).getPicture();
            // Items without a picture skip the image load and clear the picture a reused row shows.
            if (picture != null) {
                // centerCrop fills the image view, loading_animation shows while loading,
                // ic_logo_white shows on failure, and AUTOMATIC lets Glide choose what to keep on
                // disk based on where the image came from.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.loading_animation)
                        .error(R.drawable.ic_logo_white)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(mContext).load(picture).apply(options).into(holder.mImageView);
            } else {
                Glide.with(mContext).clear(holder.mImageView);
            }
        }

        //设置点击事件
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows items that moved
                    // after this row was bound rather than the position passed to
                    // onBindViewHolder.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mShopMallData == null ? 0 : mShopMallData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the image and title views once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        public TextView mTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.adapter_shopping_mall_item_image);
            mTV = itemView.findViewById(R.id.adapter_shopping_mall_item_title);
        }
    }
}

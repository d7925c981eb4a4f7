/*
 * Shows goods entries in a RecyclerView, each row with a rounded image and five labelled text
 * fields: title, price after coupon, coupon amount, listed price and sold count. setShopMallData
 * swaps in a new list and refreshes every row, and until it is called the adapter reports zero
 * items. Each bind formats the labels from the current entry and loads its picture with Glide at a
 * fixed 450×450 size, and an optional listener gets the row's position at click time.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.csdn.roundview.RoundImageView;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.shoppingmall.tbbean.TbGoodsBean;

import java.util.List;

/**
 * 淘宝商品信息列表adapter
 */
public class TbGoodsCategoryInfoAdapter extends RecyclerView.Adapter<TbGoodsCategoryInfoAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Null until setShopMallData runs; getItemCount counts null as zero items.
     */
    private List<TbGoodsBean.TbGoodsBeanData> mShopMallData;
    private OnItemClickListener mOnItemClickListener;

    public void setShopMallData(List<TbGoodsBean.TbGoodsBeanData> shopMallData) {
        // The list must be non-null, because its size is read for the log line before the refresh.
        this.mShopMallData = shopMallData;
        Log.d("jdrv","..." + mShopMallData.size());
        // No per-item change information is given, so RecyclerView rebinds every visible row.
        notifyDataSetChanged();
    }

    public TbGoodsCategoryInfoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_shopping_mall_goods_info_item
                , parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mShopMallData != null && mShopMallData.size() > 0) {
            holder.mTitle.setText(mShopMallData.get(position).getGoods_title() + "");
            // Each numeric field sits between a fixed prefix and suffix; for a coupon price of 9.9
            // this label reads 券后 ￥9.9, and a null value shows as null.
            holder.mUsePrice.setText("券后 ￥" + mShopMallData.get(position).getGoods_yprice() + "");
            holder.mSzDiscount.setText("使用数字卷￥" + mShopMallData.get(position).getCoupon_money() + "");
            holder.mPddPrice.setText("淘宝价 " + mShopMallData.get(position).getGoods_price() + "");
            // For a sale count of 120 the label reads 已售120件.
            holder.mSaleNum.setText("已售" + mShopMallData.get(position).getGoods_sale() + "件");
            String goodsPicture = mShopMallData.get(position).getGoods_picture();
            // Items without a picture skip the image load and clear the picture a reused row shows.
            if (goodsPicture != null) {
                // DiskCacheStrategy.ALL keeps both the original download and the resized result on
                // disk, and gray_btn_bg fills the view while loading.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.gray_btn_bg)
                        .error(R.drawable.ic_logo_white)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // override asks Glide to decode at 450×450 pixels whatever the view's size, and
                // centerCrop then fills that box.
                Glide.with(mContext).load(goodsPicture).apply(options).override(450, 450).into(holder.mImageView);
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
                    // The position is taken when the click happens, not when the row was bound, so
                    // it tracks later moves.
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
     * Caches the image and five text views of one row so binding does no view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mImageView;
        public TextView mTitle;
        public TextView mUsePrice;
        public TextView mSzDiscount;
        public TextView mPddPrice;
        public TextView mSaleNum;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.adapter_shop_mall_goods_info_image);
            mTitle = itemView.findViewById(R.id.adapter_shop_mall_goods_info_title);
            mUsePrice = itemView.findViewById(R.id.adapter_shop_mall_goods_info_un_price);
            mSzDiscount = itemView.findViewById(R.id.adapter_shop_mall_goods_info_sz_price);
            mPddPrice = itemView.findViewById(R.id.adapter_shop_mall_goods_info_pdd_price);
            mSaleNum = itemView.findViewById(R.id.adapter_shop_mall_goods_info_sale_num);
        }
    }
}

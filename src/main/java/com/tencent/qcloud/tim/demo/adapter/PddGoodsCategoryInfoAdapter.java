/*
 * Shows goods from PddGoodsCategoryInfoData in a RecyclerView: title, after-coupon price, a coupon
 * line, the list price, a sales count and a picture loaded by Glide at 450 by 450. The list starts
 * null and arrives through setShopMallData, which also redraws every row; until then getItemCount
 * reports 0. setMark picks the wording of the coupon line and is read on every bind, so it must be
 * non-null before any row with data is bound, because it is compared with equals. Taps reach the
 * OnItemClickListener with the row's layout position.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.csdn.roundview.RoundImageView;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddGoodsCategoryInfoData;

import java.util.List;

public class PddGoodsCategoryInfoAdapter extends RecyclerView.Adapter<PddGoodsCategoryInfoAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Replaced wholesale by setShopMallData; null until then.
     */
    private List<PddGoodsCategoryInfoData> mShopMallData;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Swaps in the list by reference and calls notifyDataSetChanged, so every visible row rebinds
     * and the count is re-read; no per-item change events are sent.
     */
    public void setShopMallData(List<PddGoodsCategoryInfoData> mShopMallData) {
        this.mShopMallData = mShopMallData;
        notifyDataSetChanged();
    }

    /**
     * Section label that selects the coupon prefix in onBindViewHolder.
     */
    private String mark;

    /**
     * Sends no change notification, so rows already on screen keep their old coupon wording until
     * they rebind.
     */
    public void setMark(String mark) {
        this.mark = mark;
    }



    /**
     * Starts with no data; setShopMallData and setMark are needed before rows show goods.
     */
    public PddGoodsCategoryInfoAdapter(Context mContext) {
        this.mContext = mContext;


    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        return new MyViewHolder(mInflater.inflate(R.layout.adapter_shopping_mall_goods_info_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Log.d("rv","..."+mShopMallData.size());


        if(mShopMallData!=null&&mShopMallData.size()>0){
            // A null title shows as the text null because of the empty-string concatenation.
            viewHolder.mTitle.setText(""+mShopMallData.get(i).getGoods_dtitle());

            // The after-coupon line is built from the goods_yprice field, while the list-price
            // line below uses goods_price.
            viewHolder.mUsePrice.setText("券后 ￥" + mShopMallData.get(i).getGoods_yprice());
            // Exactly one label selects the reward prefix for the coupon amount; every other
            // non-null mark gets the usage prefix, with the same coupon_money value after it.
            if (mark.equals("高佣专区")) {
                viewHolder.mSzDiscount.setText("数字卷奖励￥" + mShopMallData.get(i).getCoupon_money());
            } else {
                viewHolder.mSzDiscount.setText("使用数字卷￥" + mShopMallData.get(i).getCoupon_money());
            }

            viewHolder.mPddPrice.setText("拼多多价 " + mShopMallData.get(i).getGoods_price());

            // A null or empty sales count shows as zero sold; a value such as 12 is placed between
            // the sold prefix and the unit suffix.
            String sale = mShopMallData.get(i).getGoods_sale();
            if (TextUtils.isEmpty(sale)) {
                viewHolder.mSaleNum.setText("已售0件");
            } else {
                viewHolder.mSaleNum.setText("已售" + sale + "件");
            }
            String imageurl = mShopMallData.get(i).getGoods_picture();
            if(imageurl!=null){
                // Gray background while loading, logo drawable on error, high priority, disk
                // caching of source and transformed images.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.gray_btn_bg).error(R.drawable.ic_logo_white).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
                // override(450,450) makes Glide decode at 450 by 450 pixels whatever the view
                // measures, so every row asks for the same size.
                Glide.with(mContext).load(imageurl).apply(options).override(450,450).into(viewHolder.mImageView);
            } else {
                // A reused row drops the picture of its previous item.
                Glide.with(mContext).clear(viewHolder.mImageView);
            }

        }

        if(mOnItemClickListener!=null){
            // Replaced on each bind; the position is read at click time so it tracks moves since
            // binding.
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

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Caches the picture and the five text views of the goods row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView mTitle,mUsePrice,mSzDiscount,mPddPrice,mSaleNum;
        private RoundImageView mImageView;
        public MyViewHolder(@NonNull View itemView) {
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

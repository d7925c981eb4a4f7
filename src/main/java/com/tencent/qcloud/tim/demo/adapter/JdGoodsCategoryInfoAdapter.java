/*
 * Shows JD goods in a RecyclerView, one row per entry in a list the caller supplies through
 * setShopMallData. That setter replaces the list reference and redraws every row, and getItemCount
 * and onBindViewHolder both read that same list. Each bound row fills five labelled text fields
 * from the item at its position and loads the item's picture with Glide at a fixed size. A click
 * listener, if one is set, reports the clicked row's view and its current layout position.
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
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdGoodsBean;

import java.util.List;

public class JdGoodsCategoryInfoAdapter extends RecyclerView.Adapter<JdGoodsCategoryInfoAdapter.MyViewHolder> {
    private Context mContext;

    /**
     * Held by reference, not copied, so edits the caller makes to this list appear only after the
     * next notifyDataSetChanged.
     */
    private List<JdGoodsBean.JdGoodsBeanData> mShopMallData;

    /**
     * Replacing the list redraws every row instead of animating individual inserts or removals.
     */
    public void setShopMallData(List<JdGoodsBean.JdGoodsBeanData> shopMallData) {
        mShopMallData = shopMallData;
        Log.d("jdrv","..."+mShopMallData.size());
        notifyDataSetChanged();
    }

    public JdGoodsCategoryInfoAdapter(Context context){
        mContext=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new MyViewHolder(inflater.inflate(R.layout.adapter_shopping_mall_goods_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // An empty or unset list binds no text, although getItemCount already reports zero rows in
        // that case.
        if(mShopMallData!=null&&mShopMallData.size()>0){

            holder.mTitle.setText(""+mShopMallData.get(position).getGoods_title());
            holder.mUsePrice.setText("券后 ￥"+mShopMallData.get(position).getGoods_yprice());
            holder.mSzDiscount.setText("使用数字卷￥"+mShopMallData.get(position).getCoupon_money());
            holder.mPddPrice.setText("京东价 "+mShopMallData.get(position).getGoods_price());
            holder.mSaleNum.setText("已售"+mShopMallData.get(position).getGoods_sale()+"件");
            String imageUrl=mShopMallData.get(position).getGoods_picture();
            // Rows without a picture URL start no load, so the placeholder and error drawables
            // apply only when a URL is present; the picture a reused row shows is cleared.
            if(imageUrl!=null) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.gray_btn_bg)
                        .error(R.drawable.ic_logo_white)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // override(450,450) asks Glide for a 450 by 450 pixel image instead of the view's
                // measured size, which centerCrop then fills.
                Glide.with(mContext).load(imageUrl).apply(options).override(450,450).into(holder.mImageView);
            } else {
                Glide.with(mContext).clear(holder.mImageView);
            }
        }

        //监听功能
        if(mOnItemClickListener!=null){
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so the
                    // reported index follows rows that have moved since binding.
                    int pos=holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows, so nothing is bound until setShopMallData
        // is called.
        return mShopMallData == null ? 0 : mShopMallData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        private RoundImageView mImageView;
        public TextView mTitle,mUsePrice,mSzDiscount,mPddPrice,mSaleNum;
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

    /**
     * 点击事件的回调接口
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    private JdGoodsCategoryInfoAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(JdGoodsCategoryInfoAdapter.OnItemClickListener listener){
        mOnItemClickListener=listener;
    }
}

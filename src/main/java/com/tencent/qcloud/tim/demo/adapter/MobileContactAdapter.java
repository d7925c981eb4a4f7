/*
 * Lists phone contacts in a RecyclerView, each row with a checkbox and an add-state label, so the
 * user can pick contacts to add as friends. setData replaces the list that every other method
 * reads. onBindViewHolder first styles a row from the contact's relation string and then lets the
 * contact's add code override that style. The click handler flips the contact's select flag in
 * that same list, so later binds draw the box the user toggled. The listener receives the new
 * selection on click and the position on long click.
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
import com.tencent.qcloud.tim.demo.bean.MobileContactBean;

import java.util.List;

public class MobileContactAdapter extends RecyclerView.Adapter<MobileContactAdapter.MyViewHolder> {
    private List<MobileContactBean.Data> mData;
    private Context mContext;

    public MobileContactAdapter(Context context){
        mContext = context;
    }

    /**
     * The list is kept by reference, and clicks write select flags back into these same objects.
     */
    public void setData(List<MobileContactBean.Data> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new MyViewHolder(inflater.inflate(R.layout.mobile_contact_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Log.d("rv","mbAdapter..."+mData.size());
        if(mData!=null&&mData.size()>0){
            MobileContactBean.Data dataBean=mData.get(position);
            holder.mPhoneNick.setText(dataBean.getContact_name());
            holder.mPhoneNumber.setText(mContext.getResources().getString(R.string.add_mobile_contact_phone_number)+":"+dataBean.getPhone());

            // A non-empty nickname is shown in brackets, so Tom becomes (Tom); an empty one is
            // shown as is.
            if(dataBean.getNickname()==null||dataBean.getNickname().equals("")){
                holder.mUserNick.setText(""+dataBean.getNickname());
            }else {
                holder.mUserNick.setText("("+dataBean.getNickname()+")");
            }
            // Concatenation turns a null relation into the text "null", which matches neither
            // constant below and therefore takes the already-friend branch.
            String relation=""+dataBean.getRelation();
            //根据关系类型判断联系人是否已是好友
            if(relation.equals("CheckResult_Type_BWithA")||relation.equals("CheckResult_Type_NoRelation")){
                //不是好友
                holder.isAdd.setText(mContext.getResources().getString(R.string.add_mobile_contact_no_add));
                holder.isAdd.setBackgroundResource(R.drawable.bg_corner_green);
                holder.isAdd.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mBox.setBackgroundResource(R.drawable.check_box_unselected);
            }else {
                //已是好友
                holder.mBox.setBackgroundResource(R.drawable.check_box_selected_gray);
                holder.isAdd.setText(mContext.getResources().getString(R.string.add_mobile_contact_add));
                holder.isAdd.setBackgroundResource(R.drawable.bg_corner_gray);
                holder.isAdd.setTextColor(mContext.getResources().getColor(R.color.text_gray1));
            }
            String urlIcon=dataBean.getAvatar();
            if(urlIcon!=null) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.loading_animation)
                        .error(R.drawable.default_user_icon)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext).load(urlIcon).apply(options).into(holder.mIcon);
            }else {
                // A reused row must not keep the avatar of the contact it showed before.
                Glide.with(mContext).clear(holder.mIcon);
                holder.mIcon.setImageResource(R.drawable.default_user_icon);
            }

            // The add code overrides the relation style: 0 keeps it but can show a ticked box, 1
            // shows a grey box with the already-sent text, and 2 shows a grey box with the same
            // text as an existing friend. Any other value leaves the relation style unchanged.
            int add=dataBean.getAdd();
            switch (add){
                // Example: add 0 with relation CheckResult_Type_NoRelation draws
                // check_box_selected if the contact is selected, and check_box_unselected if not.
                case 0:
                    if(dataBean.isSelect()){
                        holder.mBox.setBackgroundResource(R.drawable.check_box_selected);
                    }else {
                        if(relation.equals("CheckResult_Type_BWithA")||relation.equals("CheckResult_Type_NoRelation")){
                            holder.mBox.setBackgroundResource(R.drawable.check_box_unselected);
                        }else {
                            //是好友
                            holder.mBox.setBackgroundResource(R.drawable.check_box_selected_gray);
                        }
                    }
                    break;
                case 1:
                    holder.mBox.setBackgroundResource(R.drawable.check_box_selected_gray);
                    holder.isAdd.setText(mContext.getResources().getString(R.string.add_mobile_contact_already_send_add));
                    holder.isAdd.setTextColor(mContext.getResources().getColor(R.color.text_gray1));
                    holder.isAdd.setBackgroundResource(R.drawable.bg_corner_gray);
                    break;
                case 2:
                    holder.mBox.setBackgroundResource(R.drawable.check_box_selected_gray);
                    holder.isAdd.setText(mContext.getResources().getString(R.string.add_mobile_contact_add));
                    holder.isAdd.setBackgroundResource(R.drawable.bg_corner_gray);
                    holder.isAdd.setTextColor(mContext.getResources().getColor(R.color.text_gray1));
                    break;
                default:
                    break;
            }
        }

        //监听功能
        if(mOnItemClickListener!=null){
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read when the row is tapped, so it matches the
                    // contact now shown even after rows have shifted.
                    int pos=holder.getLayoutPosition();
                    // Only contacts with add code 0 toggle. Taps on rows with 1 or 2 change
                    // nothing and do not reach the listener.
                    if(mData.get(pos).getAdd()==0){
                        // Each row flips its own select flag, so a rebind shows the same box.
                        boolean isShow = !mData.get(pos).isSelect();
                        mData.get(pos).setSelect(isShow);
                        if(isShow) {
                            //选中（显示）
                            holder.mBox.setBackgroundResource(R.drawable.check_box_selected);
                        }else {
                            //不选(不显示)
                            holder.mBox.setBackgroundResource(R.drawable.check_box_unselected);
                        }
                        // Passes the row's new selection along with the position.
                        mOnItemClickListener.onItemClick(holder.itemView,pos,isShow);
                    }

                }
            });
            // Registered only together with the click listener, so long presses do nothing when no
            // listener was set before binding.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos=holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView,pos);
                    // Returning false tells Android this listener did not consume the long press.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A list that was never set reports zero rows, so onBindViewHolder is not called before
        // setData.
        return mData == null ? 0 : mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mPhoneNick, mPhoneNumber,mUserNick,isAdd;
        private ImageView mBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            mPhoneNick = itemView.findViewById(R.id.adapter_mobile_contact_phone_nick);
            mPhoneNumber = itemView.findViewById(R.id.adapter_mobile_contact_phone_number);
            mUserNick = itemView.findViewById(R.id.adapter_mobile_contact_user_nick);
            isAdd = itemView.findViewById(R.id.adapter_mobile_contact_phone_is_add);
            mIcon = itemView.findViewById(R.id.adapter_mobile_contact_icon);
            mBox = itemView.findViewById(R.id.adapter_mobile_contact_check_box);
        }

    }
    /**
     * 点击事件的回调接口
     */
    public interface OnItemClickListener{
        /**
         * isShow is the contact's select flag after the toggle, true when the box is now ticked.
         */
        void onItemClick(View view,int position,boolean isShow);
        void onItemLongClick(View view, int position);
    }

    private MobileContactAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(MobileContactAdapter.OnItemClickListener listener){
        mOnItemClickListener=listener;
    }
}

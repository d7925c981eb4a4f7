/*
 * Renders InfoBean records as RecyclerView rows from one layout that holds three content sections.
 * onBindViewHolder fills the shared header (avatar, name, title, time, company, authentication
 * icon and a tinted category, brand and title line), then shows one section chosen by the bean's
 * type. Types 0, 1, 3 and 4 use the first section with views and a praise bar, type 2 the second
 * with a status image, refusal note and edit and delete buttons, and type 5 the third with a
 * cancel button. Button taps go to the IInfoItemButtonClickListener with the bean's id; row taps
 * go to the optional OnItemClickListener.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.csdn.roundview.RoundImageView;
import com.csdn.roundview.RoundLinearLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.InfoBean;
import com.tencent.qcloud.tim.demo.component.interfaces.IInfoItemButtonClickListener;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {
    private Context mContext;

    private List<InfoBean> mListData;

    /**
     * Receives delete, edit and cancel taps; it is read only when a button is tapped, so it must
     * be set before the user can tap one.
     */
    private IInfoItemButtonClickListener mOnItemButtonClickListener;
    /**
     * Stores the given list itself and redraws every row; a null list shows no rows.
     */
    public void setData(List<InfoBean> list) {
        this.mListData = list;
        notifyDataSetChanged();
    }

    public InfoAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemButtonClickListener(IInfoItemButtonClickListener listener) {
        this.mOnItemButtonClickListener = listener;
    }

    @Override
    public InfoAdapter.InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return new InfoViewHolder(layoutInflater.inflate(R.layout.info_list_item_layout,parent,false));
    }

    //目前吧要用的组件都加到了InfoViewHolder中，在数据绑定部分，不需要方法代理，只需要对多个type的展示部分进行切换即可
    @Override
    public void onBindViewHolder(final InfoAdapter.InfoViewHolder holder, int position) {
        if (mListData != null && mListData.size() > 0) {
            final InfoBean bean = mListData.get(position);
            // An empty or null avatar uses the bundled default icon; otherwise the string is
            // parsed as a Uri and handed to GlideEngine.
            if (TextUtils.isEmpty(bean.avatar)) {
                GlideEngine.loadImage(holder.mUserIcon, R.drawable.default_user_icon);
            } else {
                GlideEngine.loadImage(holder.mUserIcon, Uri.parse(bean.avatar));
            }

            // Falls back to uid when nickname is empty, so the name field always gets some text.
            if (TextUtils.isEmpty(bean.nickname)) {
                holder.mUserName.setText(bean.uid);
            } else {
                holder.mUserName.setText(bean.nickname);
            }
            holder.mUserTitle.setText(bean.position);

            holder.mCreateTime.setText(Util.getFormatTime(bean.addtime));
            holder.mCompany.setText(TextUtils.isEmpty(bean.company) ? "个人" : bean.company);
            // companyAuth 1 picks the verified icon and any other value the other icon; the icon
            // is then hidden whenever company is empty, so a row labelled 个人 shows no icon.
            if (bean.companyAuth == 1) {
                holder.mAuthentication.setImageResource(R.drawable.list_icon_yyz);
            } else {
                holder.mAuthentication.setImageResource(R.drawable.list_icon_wyz);
            }
            if (TextUtils.isEmpty(bean.company)) {
                holder.mAuthentication.setVisibility(View.GONE);
            } else {
                holder.mAuthentication.setVisibility(View.VISIBLE);
            }

            // Only the category prefix gets tinted: if the category name were AB, cate is #AB with
            // length 3, so characters 0 to 2 are coloured while brand and title keep the default
            // colour.
            String cate = "#" + Util.getCateNameByCateId(bean.cate);
            String brand = "【" + bean.brand + "】";
            String title = bean.title;

            SpannableStringBuilder ssb = new SpannableStringBuilder(cate + brand + title);

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the
            // colour span.
            ssb.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xff, 0x6f, 0x00)), 0, cate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mContent.setText(ssb);

            // Rows are recycled, so each type branch sets the visibility of all three sections and
            // of the status image and refusal note, hiding whatever an earlier bind left visible.
            if (bean.type == 0 || bean.type == 1 || bean.type == 3 || bean.type == 4) {
                holder.mContentType0.setVisibility(View.VISIBLE);
                holder.mContentType1.setVisibility(View.GONE);
                holder.mContentType2.setVisibility(View.GONE);

                holder.mStatusImage.setVisibility(View.GONE);
                holder.mRefuseInfo.setVisibility(View.GONE);

                holder.mViewsCount.setText(bean.views);

                // The bar width grows with praiseCount. If dip2px(50) gave 100 and dip2px(4) gave
                // 8, a count of 3 gives 100 * 3 / 10 = 30, plus 8 makes 38; a count of 10 gives
                // 108, capped to 100. Multiplying before the integer division keeps small counts
                // from dropping to zero.
                if (bean.praiseCount > 0) {
                    holder.mProgressBarContainer.setVisibility(View.VISIBLE);
                    int width = Util.dip2px(mContext, 50) * bean.praiseCount / 10;

                    width = (int)Math.floor(width);
                    width = width + Util.dip2px(mContext, 4);
                    if (width > Util.dip2px(mContext, 50)) {
                        width = Util.dip2px(mContext, 50);
                    }

                    // This lower bound of 18 is in raw pixels and is not converted from dp.
                    if (width < 18) {
                        width = 18;
                    }

                    // MATCH_PARENT height lets the bar fill its container vertically while only
                    // the width follows the count.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);

                    holder.mProcessBar.setLayoutParams(params);

                    holder.mLikeCount.setText("+" + bean.praiseCount);
                } else {
                    // A count of zero or less hides the whole bar container and the like count
                    // with it.
                    holder.mProgressBarContainer.setVisibility(View.GONE);
                }

                // area_id must be non-null and holds comma-separated province|city pairs. For
                // example, 1|11,2|22 becomes 合作地区: followed by the area names for 11 and 22,
                // joined by a comma. Only the part after the first | is looked up. An entry with
                // no | or with | in first place adds nothing, and a non-numeric city part throws
                // NumberFormatException.
                String areaIds[] = bean.area_id.split("\\,");

                String areaString = "合作地区:";
                for (int i = 0; i < areaIds.length; i++) {
                    String province_city_id = areaIds[i];

                    if (province_city_id.indexOf("|") > 0) {
                        String pi_ci[] = province_city_id.split("\\|");
                        if (i == 0) {
                            areaString += Util.getAreaById(Integer.parseInt(pi_ci[1]));
                        } else {
                            areaString += "," + Util.getAreaById(Integer.parseInt(pi_ci[1]));
                        }
                    }
                }

                holder.mArea0.setText(areaString);
            }

            // Type 2 rows carry a review status, so this section adds the status image and the
            // edit and delete buttons.
            if (bean.type == 2) {
                holder.mContentType0.setVisibility(View.GONE);
                holder.mContentType1.setVisibility(View.VISIBLE);
                holder.mContentType2.setVisibility(View.GONE);

                holder.mStatusImage.setVisibility(View.VISIBLE);

                // The refusal note is shown only when status is 2 and check_note has text.
                if (bean.check_note != null && !TextUtils.isEmpty(bean.check_note) && bean.status == 2) {
                    holder.mRefuseInfo.setVisibility(View.VISIBLE);
                    holder.mRefuseInfo.setText(bean.check_note);
                } else {
                    holder.mRefuseInfo.setVisibility(View.GONE);
                }

                // Same area parsing as the first section, written to mArea1.
                String areaIds[] = bean.area_id.split("\\,");

                String areaString = "合作地区:";
                for (int i = 0; i < areaIds.length; i++) {
                    String province_city_id = areaIds[i];

                    if (province_city_id.indexOf("|") > 0) {
                        String pi_ci[] = province_city_id.split("\\|");
                        if (i == 0) {
                            areaString += Util.getAreaById(Integer.parseInt(pi_ci[1]));
                        } else {
                            areaString += "," + Util.getAreaById(Integer.parseInt(pi_ci[1]));
                        }
                    }
                }
                holder.mArea1.setText(areaString);

                // Listeners are reattached on every bind, so a recycled row reports the id of the
                // bean it now shows rather than the one it showed before.
                holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemButtonClickListener.onDeleteItem(bean.id);
                    }
                });
                holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Edit passes the category along with the id, so the receiver can tell
                        // which kind of entry to open.
                        mOnItemButtonClickListener.onEditItem(bean.id, bean.cate);
                    }
                });
                // Status 0 and 2 keep edit and delete visible and status 1 hides them; each of the
                // three statuses sets its own image.
                if (bean.status == 0) {
                    holder.mStatusImage.setImageResource(R.drawable.info_status_0);
                    holder.mEditBtn.setVisibility(View.VISIBLE);
                    holder.mDeleteBtn.setVisibility(View.VISIBLE);
                } else if(bean.status == 1){
                    holder.mStatusImage.setImageResource(R.drawable.info_status_1);
                    holder.mEditBtn.setVisibility(View.GONE);
                    holder.mDeleteBtn.setVisibility(View.GONE);
                }
                if (bean.status == 2) {
                    holder.mStatusImage.setImageResource(R.drawable.info_status_2);
                    holder.mEditBtn.setVisibility(View.VISIBLE);
                    holder.mDeleteBtn.setVisibility(View.VISIBLE);
                }
            }

            // Type 5 rows offer only a cancel button, whose tap reports the bean's id to
            // onCancelCollectItem.
            if (bean.type == 5) {
                holder.mContentType0.setVisibility(View.GONE);
                holder.mContentType1.setVisibility(View.GONE);
                holder.mContentType2.setVisibility(View.VISIBLE);

                holder.mStatusImage.setVisibility(View.GONE);
                holder.mRefuseInfo.setVisibility(View.GONE);

                String areaIds[] = bean.area_id.split("\\,");

                String areaString = "合作地区:";
                for (int i = 0; i < areaIds.length; i++) {
                    String province_city_id = areaIds[i];

                    if (province_city_id.indexOf("|") > 0) {
                        String pi_ci[] = province_city_id.split("\\|");
                        if (i == 0) {
                            areaString += Util.getAreaById(Integer.parseInt(pi_ci[1]));
                        } else {
                            areaString += "," + Util.getAreaById(Integer.parseInt(pi_ci[1]));
                        }
                    }
                }

                if (bean.check_note != null && !TextUtils.isEmpty(bean.check_note)) {
                    holder.mRefuseInfo.setText("拒绝原因:" + bean.check_note);
                }

                holder.mArea2.setText(areaString);
                holder.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemButtonClickListener.onCancelCollectItem(bean.id);
                    }
                });
            }
        }
        // The row listener is attached only if one was set before this bind; getLayoutPosition is
        // read at click time, so the reported index matches the row's current place even after
        // items move.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind runs before setData.
        if (null == mListData) {
            return 0;
        }
        return mListData.size();
    }

    /**
     * Every view is found once per inflated row and the holder is then reused across binds, which
     * is why onBindViewHolder resets visibilities each time.
     */
    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView mUserIcon;
        public TextView mUserName;
        public TextView mUserTitle;

        public TextView mCreateTime;
        public TextView mCompany;
        public ImageView mAuthentication;

        public TextView mContent;
        public LinearLayout mImageContainer;
        public TextView mImagesCount;
        public LinearLayout mProgressBarContainer;
        public LinearLayout mProcessBar;
        public TextView mLikeCount;
        public TextView mViewsCount;

        public TextView mArea0;
        public TextView mArea1;
        public TextView mArea2;
        public LinearLayout mImageLinearLayout;
        public LinearLayout mContentType0;
        public LinearLayout mContentType1;
        public LinearLayout mContentType2;
        public ImageView mStatusImage;
        public TextView mRefuseInfo;

        public RoundLinearLayout mDeleteBtn;
        public RoundLinearLayout mEditBtn;
        public RoundLinearLayout mCancelBtn;

        public InfoViewHolder(View itemView) {
            super(itemView);

            mUserIcon = itemView.findViewById(R.id.info_item_user_icon);
            mUserName = itemView.findViewById(R.id.info_item_user_name);
            mUserTitle = itemView.findViewById(R.id.info_item_user_title);

            mCreateTime = itemView.findViewById(R.id.info_item_create_time);
            mCompany = itemView.findViewById(R.id.info_item_company);
            mContent = itemView.findViewById(R.id.info_item_content);
            mImagesCount = itemView.findViewById(R.id.info_item_images_count);
            mLikeCount = itemView.findViewById(R.id.info_item_like_count);
            mViewsCount = itemView.findViewById(R.id.info_item_views_count);
            mArea0 = itemView.findViewById(R.id.info_item_area_type0);
            mArea1 = itemView.findViewById(R.id.info_item_area_type1);
            mArea2 = itemView.findViewById(R.id.info_item_area_type2);

            mAuthentication = itemView.findViewById(R.id.info_item_authentication);

            mImageContainer = itemView.findViewById(R.id.info_item_images_container);
            mProgressBarContainer = itemView.findViewById(R.id.progress_bar_container);

            mProcessBar = itemView.findViewById(R.id.info_item_process_bar);

            mImageLinearLayout = itemView.findViewById(R.id.info_item_images_linear_layout);
            mContentType0 = itemView.findViewById(R.id.info_item_type0);
            mContentType1 = itemView.findViewById(R.id.info_item_type1);
            mContentType2 = itemView.findViewById(R.id.info_item_type2);

            mStatusImage = itemView.findViewById(R.id.info_item_status_image);

            mDeleteBtn = itemView.findViewById(R.id.info_item_delete_btn);
            mEditBtn = itemView.findViewById(R.id.info_item_edit_btn);
            mCancelBtn = itemView.findViewById(R.id.info_item_cancel);
            mRefuseInfo = itemView.findViewById(R.id.info_item_refuse_info);
        }
    }

    private OnItemClickListener mOnItemClickListener;//声明自定义的接口

    //定义方法并传给外面的使用者
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //自定义接口，用于回调点击事件
    public interface OnItemClickListener {
        void onItemClick(View v, int position);//自定义的点击方法
    }
}

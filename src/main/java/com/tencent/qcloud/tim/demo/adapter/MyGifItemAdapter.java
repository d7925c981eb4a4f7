/*
 * Shows the user's gifts in an ArrayAdapter list and reuses row views through a holder stored as
 * each view's tag. Each holder remembers the gift it currently shows, and the two button
 * listeners, created once per inflated view, read that gift when tapped. The claim button posts
 * the gift id to the lottery endpoint. On code 200 the gift object is updated in place from the
 * response and the list is redrawn, which swaps the claim button for the view button. The view
 * button opens the gift's URL in a web activity through TUICore.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundImageView;
import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.MyGifItem;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class MyGifItemAdapter extends ArrayAdapter<MyGifItem> {

    /**
     * Layout id from the constructor, inflated once for each new row view.
     */
    private int resourceId;

    public MyGifItemAdapter(Context context, int resource, List<MyGifItem> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyGifItem item = getItem(position);
        View view;
        MyGifItemViewHolder viewHolder;
        // Listeners are attached only when a view is first inflated, so they cannot capture this
        // call's position or item and read viewHolder.item instead.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new MyGifItemViewHolder();
            viewHolder.avatar = view.findViewById(R.id.my_gif_avatar);
            viewHolder.title = view.findViewById(R.id.my_gif_title);
            viewHolder.des = view.findViewById(R.id.my_gif_des);
            viewHolder.exchangeBtn = view.findViewById(R.id.my_gif_exchange_btn);
            viewHolder.checkBtn = view.findViewById(R.id.my_gif_check_btn);
            viewHolder.time = view.findViewById(R.id.my_gif_time);

            viewHolder.exchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current gift, since the list reuses rows for other gifts.
                    MyGifItem item = viewHolder.item;
                    ToastUtil.toastShortMessage("领取");
                    //领取奖励
                    ItHeiMaHttp.getInstance()
                            .addHeads("Content-Type","application/json")
                            .addHeads("token", UserInfo.getInstance().getToken())
                            .addHeads("timestamp",System.currentTimeMillis()+"")
                            .addParam("lottery_id",""+item.getId())
                            .post("https://app.example/app_v2/lottery/openLottery", new WSCallBack<GetGifResultBean>() {
                                @Override
                                public void onSuccess(GetGifResultBean getGifResultBean) {
                                    // Only code 200 counts as success. The fields copied below are
                                    // the ones getView reads, so the redraw shows the new status,
                                    // url, avatar and texts.
                                    if(getGifResultBean.code==200){
                                        ToastUtil.toastShortMessage("领取成功");
                                        item.status = getGifResultBean.data.status;
                                        item.url = getGifResultBean.data.url;
                                        item.avatar = getGifResultBean.data.avatar;
                                        item.des = getGifResultBean.data.des;
                                        item.title = getGifResultBean.data.title;
                                        notifyDataSetChanged();
                                    }else {
                                        ToastUtil.toastShortMessage("领取失败");
                                    }
                                }
                                @Override
                                public void onFailure(Call call, Exception e) {
                                }
                            });
                }
            });

            viewHolder.checkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyGifItem item = viewHolder.item;
                    //跳转到web页面查看奖品详情
                    if(!TextUtils.isEmpty(item.url)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "奖品详情");
                        bundle.putString("url", String.format("%s", item.getUrl()));
                        TUICore.startActivity("SYQWebViewActivity", bundle);
                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (MyGifItemViewHolder) view.getTag();
        }
        // Set on every call, for fresh and reused views alike, so button taps act on the gift this
        // row now shows.
        viewHolder.item = item;

        String avatar = item.getAvatar();

        // A null or empty avatar shows the bundled default icon instead of loading a URI.
        if (TextUtils.isEmpty(avatar)) {
            GlideEngine.loadImage(viewHolder.avatar, R.drawable.default_user_icon);
        } else {
            GlideEngine.loadImage(viewHolder.avatar, Uri.parse(avatar));
        }

        viewHolder.title.setText(item.getTitle());
        viewHolder.des.setText(item.getDes());
        viewHolder.time.setText(String.format("时间：%s",item.getAddTime()));

        // Status 1 hides the claim button and shows the view button only when a url exists, so
        // status 1 with an empty url shows neither. Any other status shows only the claim button.
        if (item.status == 1) {
            if(!TextUtils.isEmpty(item.url)){
                viewHolder.checkBtn.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.checkBtn.setVisibility(View.GONE);
            }
            viewHolder.exchangeBtn.setVisibility(View.GONE);
        } else {
            viewHolder.checkBtn.setVisibility(View.GONE);
            viewHolder.exchangeBtn.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class MyGifItemViewHolder {
        RoundImageView avatar;
        TextView title;
        TextView des;
        LinearLayout checkBtn;
        LinearLayout exchangeBtn;
        TextView time;
        MyGifItem item;
    }

    /**
     * Response body of the claim request; Gson maps the JSON key refresh_token to refreshToken,
     * and data carries the updated gift fields.
     */
    public static class GetGifResultBean {
        public int code;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
        public MyGifItem data;
    }
}

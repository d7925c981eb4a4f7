/*
 * Shows mission rows in an ArrayAdapter, reusing row views through a holder tag. Each row's status
 * text and icon come from the mission's type code, where types 0 to 3 each select one text and one
 * icon. Every row's button shows a loading dialog and calls loadRewardVideo, which asks TbManager
 * to load a rewarded video without playing it at once. The ad is played from the cached callback,
 * and the dialog is closed on failure, on exposure or once playback starts.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundImageView;
import com.tb.mob.TbManager;
import com.tb.mob.bean.RewardPosition;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.MissionBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.List;

public class MyMissionAdapter extends ArrayAdapter<MissionBean> {

    private Activity mActivity;
    private int resourceId;

    public MyMissionAdapter(Context context, int resource, List<MissionBean> objects) {
        super(context, resource, objects);
        resourceId = resource;
        // The context must be an Activity, since any other Context throws ClassCastException here;
        // that Activity hosts the dialog and the ad.
        mActivity = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MissionBean item = getItem(position);
        View view;
        MissionItemViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new MissionItemViewHolder();
            viewHolder.avatar = view.findViewById(R.id.mission_item_avatar);
            viewHolder.title = view.findViewById(R.id.mission_item_title);
            viewHolder.des = view.findViewById(R.id.mission_item_des);
            viewHolder.statusInfo = view.findViewById(R.id.mission_item_info);
            viewHolder.missionBtn = view.findViewById(R.id.mission_item_btn);

            // Set once per inflated view, and it passes nothing about the mission, so every row
            // starts the same ad request.
            viewHolder.missionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipsUtils.showLoadingDialog(mActivity);
                    loadRewardVideo(false, TbManager.Orientation.VIDEO_VERTICAL);
                }
            });

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (MissionItemViewHolder) view.getTag();
        }
        // A type outside 0 to 3 sets neither text nor icon here.
        if (item.type == 0) {
            viewHolder.statusInfo.setText("已签到");
            GlideEngine.loadImage(viewHolder.avatar, R.drawable.sig_icon);
        } else if (item.type == 1) {
            viewHolder.statusInfo.setText("已完成");
            GlideEngine.loadImage(viewHolder.avatar, R.drawable.ad_icon);
        } else if (item.type == 2) {
            viewHolder.statusInfo.setText("已下载");
            GlideEngine.loadImage(viewHolder.avatar, R.drawable.download_icon);
        } else if (item.type == 3) {
            viewHolder.statusInfo.setText("已阅读");
            GlideEngine.loadImage(viewHolder.avatar, R.drawable.read_icon);
        }
        viewHolder.title.setText(item.title);
        viewHolder.des.setText(item.des);
        return view;
    }

    /**
     * With playNow false the SDK only loads, and onRewardVideoCached starts playback; with true
     * that callback plays nothing.
     */
    private void loadRewardVideo(boolean playNow, TbManager.Orientation orientation){
        TbRewardVideoConfig rewardVideoConfig = new TbRewardVideoConfig.Builder()
                .codeId("YOUR_REWARD_VIDEO_CODE_ID")
                .userId(UserInfo.getInstance().getUserName())
                .callExtraData("extraData")
                .playNow(playNow)
                .orientation(orientation)
                .build();
        // The callbacks below are the only places that close the dialog opened by the button.
        TbManager.loadRewardVideo(rewardVideoConfig, mActivity, new TbManager.RewardVideoLoadListener() {
            @Override
            public void onFail(String s) {
                // On failure the loading dialog closes and the SDK's message is shown as a toast.
                TipsUtils.dismissLoadingDialog();
                ToastUtil.toastShortMessage(s);
            }

            @Override
            public void onExposure(String s) {
                TipsUtils.dismissLoadingDialog();
                //广告曝光回调
            }

            @Override
            public void onRewardVideoCached(RewardPosition rewardPosition) {
                //广告素材缓存完成后播放广告
                if (!playNow) {
                    // The dialog is dismissed right after playback is requested, not when the ad
                    // closes.
                    TbManager.playRewardVideo(mActivity, rewardPosition);
                    TipsUtils.dismissLoadingDialog();
                }
            }

            @Override
            public void onRewardVerify() {
                //用户已完成看视频任务
                Log.e("广告", "恭喜您获得奖励积分");
            }

            @Override
            public void onClose() {

            }
        });
    }

    class MissionItemViewHolder {
        RoundImageView avatar;
        TextView title;
        TextView des;
        TextView statusInfo;
        LinearLayout missionBtn;
    }
}

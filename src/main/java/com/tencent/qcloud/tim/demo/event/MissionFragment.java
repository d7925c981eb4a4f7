/*
 * Shows the user's event tasks. When the view is created, it requests the task info once, turns
 * the reply into two MissionBean objects, one for daily sign-in and one for watching ads, and
 * hands each to its MissionItemView together with the host activity. A reply code other than 200
 * is only logged, and a network failure is ignored, so the items keep whatever their layout shows.
 * The title bar's left button closes the host activity.
 */
package com.tencent.qcloud.tim.demo.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.MissionBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.MissionItemView;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadData;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import okhttp3.Call;

public class MissionFragment extends BaseFragment implements ILoadData {

    public View                 mBaseView;
    private Context             mContext;
    private View progressBar;
    private TitleBarLayout      mTitleBar;

    private MissionItemView     mReadItem;
    private MissionItemView     mSignItem;
    private MissionItemView     mVideoItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBaseView = inflater.inflate(R.layout.event_mission_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView(){

        mTitleBar = mBaseView.findViewById(R.id.my_mission_fragment_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.event_my_mission), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The progress bar is hidden at start, and nothing in this class shows it again.
        progressBar = mBaseView.findViewById(R.id.rewardVideo_progressBar);
        progressBar.setVisibility(View.GONE);

        mSignItem = mBaseView.findViewById(R.id.mission_item_sign);
        mVideoItem = mBaseView.findViewById(R.id.mission_item_video);

        // Loading is triggered from initView, so it runs each time the fragment's view is created.
        loadData();
    }

    @Override
    public void loadData() {

        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type","application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", ""+System.currentTimeMillis())
                .get("https://api.lucky-app.example/app_v2/points/taskInfo",new WSCallBack<TaskBean>(){
                    @Override
                    public void onSuccess(TaskBean bean) {

                        // Success here means code 200. MyGiftFragment's list endpoint uses 0
                        // instead.
                        if (bean.code == 200) {

                            MissionBean mission = new MissionBean();

                            // 签到任务
                            mission.type = 0;
                            mission.title = "每日签到";
                            mission.points = 50;
                            // sign is read as a flag. A value of 0 leaves one sign-in to do, and
                            // any other value leaves none. The 50 points are fixed in this class
                            // rather than taken from the reply.
                            mission.missionNum = bean.data.sign == 0 ? 1 : 0;
                            mSignItem.setupData(mission,MissionFragment.this.getActivity());

                            // 看视频任务
                            MissionBean videoMission = new MissionBean();
                            videoMission.type = 1;
                            videoMission.title = "看广告挣积分";
                            // The points and remaining count for the ad task come straight from
                            // the server's video_points and video_view.
                            videoMission.points = bean.data.videoPoints;
                            videoMission.missionNum = bean.data.videoView;
                            mVideoItem.setupData(videoMission,MissionFragment.this.getActivity());

                        }else{

                            Log.d("返回结果:",String.valueOf(bean.msg));
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });

    }

    /**
     * Gson fills this from the reply. data is typed, so fields can be read directly, unlike the
     * draw beans that parse an Object.
     */
    public class TaskBean{
        public int code;
        public TaskData data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
    }

    /**
     * SerializedName maps the camel-case fields to the server's snake_case keys. loadData reads
     * only sign, videoView and videoPoints.
     */
    public class TaskData{
        // 是否已签到
        public int sign;
        // 阅读任务数
        @SerializedName("read_view")
        public int readView;
        // 阅读任务积分
        @SerializedName("read_points")
        public int readPoints;
        // 阅读时间
        @SerializedName("read_pre_time")
        public int readPreTime;
        // 视频广告观看数
        @SerializedName("video_view")
        public int videoView;
        // 视频广告积分
        @SerializedName("video_points")
        public int videoPoints;

    }
}

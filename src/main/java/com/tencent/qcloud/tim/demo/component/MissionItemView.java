/*
 * Shows one points task row and runs its action: daily sign-in (type 0), watching a reward video
 * (type 1), or opening a WeChat mini program page (type 2). setupData stores the task and the
 * activity, then update renders the row from missionNum and, for type 2, lastTime, and sets the
 * button's click handler. Sign-in and the verified video reward each post to the server; on code
 * 200 they change mItemBean and call update again. The type 2 click changes mItemBean only
 * locally. A loading dialog shown on each click is closed by the matching callbacks.
 */
package com.tencent.qcloud.tim.demo.component;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundImageView;
import com.google.gson.annotations.SerializedName;
import com.tb.mob.TbManager;
import com.tb.mob.bean.RewardPosition;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.MissionBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import okhttp3.Call;

public class MissionItemView extends LinearLayout {

	private RoundImageView mIconView;
	// 任务的标题
	private TextView mTitleView;
	private TextView mDesView;
	// 已完成只是图标和已完成
	private TextView mInfoView;
	private TextView mBtnLabel;
	private LinearLayout mBtn;
	/**
	 * Countdown for a type 2 task that is still inside its one-hour wait; it is created in update.
	 */
	private CountDownTimer mTimer;
	private IWXAPI api;
	private Activity mActivity;
	private boolean mIsReward = false;

	/**
	 * Task shown by this row. The click handlers and server callbacks change its missionNum and
	 * lastTime in place.
	 */
	private MissionBean mItemBean;

	public MissionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mission_item_layout, this);
		initView();
	}

	private void initView() {
		mIconView = findViewById(R.id.mission_item_avatar);
		mTitleView = findViewById(R.id.mission_item_title);
		mDesView = findViewById(R.id.mission_item_des);
		mInfoView = findViewById(R.id.mission_item_info);
		mBtnLabel = findViewById(R.id.mission_item_btn_label);
		mBtn = findViewById(R.id.mission_item_btn);
	}

	/**
	 * Must run before any click, since the handlers pass mActivity to the loading dialog, the ad
	 * SDK and WeChat.
	 */
	public void setupData(MissionBean bean, Activity activity) {
		this.mActivity = activity;
		this.mItemBean = bean;
		update(bean);
	}

	private void update(MissionBean bean) {
		mTitleView.setText(bean.title);
		// Each type has its own block. A type other than 0, 1 or 2 sets only the title and leaves
		// any earlier click handler on the button.
		if (bean.type == 0) {
			// 签到任务
			if (bean.missionNum > 0) {
				mDesView.setText("+250积分");
				mInfoView.setVisibility(GONE);
				mBtnLabel.setText("签到");
				mBtn.setVisibility(VISIBLE);
			} else {
				mDesView.setText("+250积分");
				mInfoView.setText("已签到");
				mInfoView.setVisibility(VISIBLE);
				mBtn.setVisibility(GONE);
			}
			GlideEngine.loadImage(mIconView, R.drawable.sig_icon);
			mBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 签到的事件
					TipsUtils.showLoadingDialog(mActivity);
					sign();
				}
			});
		}
		// Both branches show the remaining count; at 0, the button hides and the done label shows
		// instead.
		if (bean.type == 1) {
			// 观看广告任务
			if (bean.missionNum > 0) {
				mDesView.setText("+" + bean.points + "积分 剩余" + bean.missionNum + "个任务");
				mInfoView.setVisibility(GONE);
				mBtn.setVisibility(VISIBLE);
			} else {
				mDesView.setText("+" + bean.points + "积分 剩余" + bean.missionNum + "个任务");
				mInfoView.setText("已完成");
				mInfoView.setVisibility(VISIBLE);
				mBtn.setVisibility(GONE);
			}
			GlideEngine.loadImage(mIconView, R.drawable.ad_icon);
			mBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading dialog closes when the ad fails, shows or starts playing. A
					// verified reward calls videoTaskFinish, whose success uses up one task.
					TipsUtils.showLoadingDialog(mActivity);
					loadRewardVideo();
				}
			});
		}
		if (bean.type == 2) {
			// 3,600,000 ms, one hour between article reads.
			long everyTime = 1000 * 60 * 60; // 阅读文章添加间隔时间
			// 阅读文章任务
			// lastTime is stamped in milliseconds (below), as currentTime is.
			long currentTime = System.currentTimeMillis();
			if (bean.missionNum > 0) {
				// The button shows only when more than an hour has passed since lastTime;
				// otherwise, a countdown runs for the rest of the hour.
				if (currentTime - bean.lastTime > everyTime) {
					mDesView.setText("+" + bean.points + "积分 剩余" + bean.missionNum + "个任务");
					mInfoView.setVisibility(GONE);
					mBtn.setVisibility(VISIBLE);
				} else {
					mInfoView.setVisibility(VISIBLE);
					mBtn.setVisibility(GONE);
					// Remaining time is lastTime + one hour - now, ticking every second. For
					// example, a read 20 minutes ago gives 2,400,000 ms.
					mTimer = new CountDownTimer(bean.lastTime + everyTime - currentTime, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Minutes and seconds are shown unpadded: 2,400,000 ms left shows
							// 40:0, and 125 s left shows 2:5.
							long seconds = millisUntilFinished / 1000;
							long miao = seconds % 60;
							long fen = seconds / 60;
							mInfoView.setText(fen + ":" + miao);
						}

						@Override
						public void onFinish() {
							mDesView.setText("+" + bean.points + "积分 剩余" + bean.missionNum + "个任务");
							mInfoView.setVisibility(GONE);
							mBtn.setVisibility(VISIBLE);
						}
					};
					mTimer.start();
				}
			} else {
				mDesView.setText("+" + bean.points + "积分 剩余" + bean.missionNum + "个任务");
				mInfoView.setText("已完成");
				mInfoView.setVisibility(VISIBLE);
				mBtn.setVisibility(GONE);
			}
			GlideEngine.loadImage(mIconView, R.drawable.read_icon);
			mBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// 阅读文章的事件
						api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						String userName = UserInfo.getInstance().getUid();
						req.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始id
						req.path = "pages/kefu/kefu?pid=YOUR_PID&cid=YOUR_CID&uid=" + userName;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
						req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
						// sendReq opens the mini program page. The task is counted here without
						// any server call.
						api.sendReq(req);
						Log.e("uid=", userName);
						// One fewer task, and lastTime is stamped now. The update below therefore
						// finds under an hour elapsed and starts the countdown, or shows the done
						// label once missionNum reaches 0.
						mItemBean.missionNum--;
						mItemBean.lastTime = System.currentTimeMillis();
						// The countdown branch of update does not set the description, so the new
						// count is written here first.
						mDesView.setText("+" + mItemBean.points + "积分 剩余" + mItemBean.missionNum + "个任务");
						update(mItemBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Posts the sign-in with the token and a millisecond timestamp as headers. Code 200 marks the
	 * task done; any other code shows the server's message.
	 */
	private void sign() {
		ItHeiMaHttp.getInstance()
			.addHeads("Content-Type", "application/json")
			.addHeads("token", UserInfo.getInstance().getToken())
			.addHeads("timestamp", "" + System.currentTimeMillis())
			.post("https://mission.example/app_v2/points/user_sign", new WSCallBack<SignBean>() {
				@Override
				public void onFailure(Call call, Exception e) {
					ToastUtil.toastShortMessage("签到失败");
					TipsUtils.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(SignBean response) {
					// 提交完成时调用
					TipsUtils.dismissLoadingDialog();
					if (response.code == 200) {
						mItemBean.missionNum = 0;
						update(mItemBean);
						ToastUtil.toastShortMessage("恭喜您获得250积分");
					} else {
						ToastUtil.toastShortMessage(response.msg);
					}
				}
			});
	}

	/**
	 * Loads a vertical reward video without playing it at once; onRewardVideoCached then starts
	 * playback.
	 */
	private void loadRewardVideo() {
		// As MyMissionAdapter.loadRewardVideo does: the ad plays once its material is cached.
		TbRewardVideoConfig rewardVideoConfig = new TbRewardVideoConfig.Builder()
			.codeId("YOUR_REWARD_VIDEO_CODE_ID")
			.userId(UserInfo.getInstance().getUserName())
			.callExtraData("extraData")
			.playNow(false)
			.orientation(TbManager.Orientation.VIDEO_VERTICAL)
			.build();
		TbManager.loadRewardVideo(rewardVideoConfig, mActivity, new TbManager.RewardVideoLoadListener() {
			@Override
			public void onFail(String s) {
				TipsUtils.dismissLoadingDialog();
				ToastUtil.toastShortMessage(s);
			}

			@Override
			public void onExposure(String s) {
				TipsUtils.dismissLoadingDialog();
			}

			@Override
			public void onRewardVideoCached(RewardPosition rewardPosition) {
				TbManager.playRewardVideo(mActivity, rewardPosition);
				TipsUtils.dismissLoadingDialog();
			}

			@Override
			public void onRewardVerify() {
				//用户已完成看视频任务
				videoTaskFinish();
			}

			@Override
			public void onClose() {
			}
		});
	}

	/**
	 * Reports a verified video view to the server. On code 200, one task is used up and the row is
	 * re-rendered, so missionNum 3 becomes 2.
	 */
	public void videoTaskFinish() {
		// 视频观看时间完毕后的回调
		ItHeiMaHttp.getInstance()
			.addHeads("Content-Type", "application/json")
			.addHeads("token", UserInfo.getInstance().getToken())
			.addHeads("timestamp", "" + System.currentTimeMillis())
			.post("https://mission.example/app_v2/points/taskVideoCallback", new WSCallBack<SignBean>() {
				@Override
				public void onFailure(Call call, Exception e) {
					ToastUtil.toastShortMessage("服务器错误");
					TipsUtils.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(SignBean bean) {
					TipsUtils.dismissLoadingDialog();
					if (bean.code == 200) {
						// 视频任务更新
						mItemBean.missionNum--;
						update(mItemBean);
						ToastUtil.toastShortMessage("恭喜您获得" + mItemBean.points + "积分");
					} else {
						ToastUtil.toastShortMessage(bean.msg);
					}
				}
			});
	}

	/**
	 * Response body for both posts: code 200 means success, and msg is shown otherwise.
	 * refreshToken maps from the JSON key refresh_token through Gson.
	 */
	public class SignBean {
		@SerializedName("refresh_token")
		public String refreshToken;
		public int code;
		public String msg;
		public Object data;
	}
}

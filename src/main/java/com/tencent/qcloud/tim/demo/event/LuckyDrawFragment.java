/*
 * Runs a prize-wheel draw. On creation it fetches the remaining draw count and shows it. A tap on
 * start is refused with an invite dialog when no draws are left; otherwise it requests a draw. An
 * accepted draw decrements the local count, stores the result and spins the board toward an angle
 * picked by prize type. When the spin ends, a dialog shows the prize title, and confirming it
 * posts the prize id to the open-lottery endpoint. The isLottery flag is shared across the request
 * and the animation, so only one draw runs at a time.
 */
package com.tencent.qcloud.tim.demo.event;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.csdn.roundview.RoundLinearLayout;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.interfaces.IScrollToFragment;
import com.tencent.qcloud.tim.demo.profile.SocialActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.Random;

import okhttp3.Call;

public class LuckyDrawFragment extends BaseFragment implements View.OnClickListener {

    public View                 mBaseView;
    private TextView            mLuckyDrawRuleBtn;
    private ImageView           mLuckyDrawBackBtn;
    private RoundLinearLayout   mLuckyDrawStartBtn;
    private TextView            mLuckyDrawNumView;
    private ImageView           mLuckyDrawBoardView;
    private ImageView           mLuckyDrawPointView;
    /**
     * Local mirror of the remaining draws. getLuckyNumber sets it, and each accepted draw
     * decrements it without asking the server again.
     */
    private int                 mLuckNumber = 0;
    /**
     * The last accepted draw result, read when the wheel stops for its title and when the prize is
     * opened for its id.
     */
    private LotteryResultBean   mResultBean;
    /**
     * True while a draw request is in flight or its wheel turns, so repeated taps on start do not
     * send a second draw.
     */
    private boolean             isLottery = false;

    /**
     * Set by the host through setScrollListener. The rule button dereferences it, so it must be
     * set before that tap.
     */
    public  IScrollToFragment mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBaseView = inflater.inflate(R.layout.lucky_draw_fragment, container,false);

        initView();

        return mBaseView;
    }

    private void initView(){

        mLuckyDrawNumView = mBaseView.findViewById(R.id.lucky_draw_num);
        mLuckyDrawBoardView = mBaseView.findViewById(R.id.lucky_draw_board);
        mLuckyDrawPointView = mBaseView.findViewById(R.id.lucky_draw_point);

        mLuckyDrawStartBtn = mBaseView.findViewById(R.id.lucky_draw_btn_start);
        mLuckyDrawStartBtn.setOnClickListener(this);

        mLuckyDrawRuleBtn = mBaseView.findViewById(R.id.lucky_draw_btn_rule);
        mLuckyDrawRuleBtn.setOnClickListener(this);

        mLuckyDrawBackBtn = mBaseView.findViewById(R.id.lucky_draw_back_btn);
        mLuckyDrawBackBtn.setOnClickListener(this);

        // 设置动画父集
        animSet = new AnimatorSet();

        // 获取抽奖次数
        getLuckyNumber();
    }

    /**
     * 获取当前抽奖次数
     */
    private void getLuckyNumber(){

        // The count is applied only on code 200. Other codes and failures leave the shown count
        // and mLuckNumber unchanged, at 0 when nothing has loaded yet.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type","application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", ""+System.currentTimeMillis())
                .get("https://api.lucky-app.example/app_v2/lottery/lotteryNum",new WSCallBack<LuckyNumberBean>(){
                    @Override
                    public void onSuccess(LuckyNumberBean bean) {

                        Log.d("获取抽奖次数结果:",String.format("code:%d  data:%d",bean.code,bean.getCount()));
                        if(bean.code == 200){
                            mLuckNumber = bean.getCount();
                            mLuckyDrawNumView.setText(String.format("%d",mLuckNumber));
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });

    }

    /**
     * 发起抽奖
     */
    private void lottery(){

        // 抽奖次数已经用完
        if(mLuckNumber < 1){
            TipsUtils.showDialog(getActivity(),  "您的抽奖机会用完了" , "邀请好友即可获取更多抽奖机会", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Opens SocialActivity with the "myInviteCode" target so the user can invite
                    // friends for more draws. The extra's value is up to that activity to read.
                    Intent intent = new Intent(LuckyDrawFragment.this.mBaseView.getContext(), SocialActivity.class);
                    intent.putExtra("targetFragment", "myInviteCode");
                    startActivity(intent);

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "去邀请", "取消",false);

            return;
        }

        // 抽奖请求进行中时不重复发起
        if(isLottery){
            return;
        }

        // Set before the request and cleared by a failure or a refused draw, or when the won draw's
        // wheel stops, so a tap while it turns sends no second draw.
        isLottery = true;

        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type","application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", ""+System.currentTimeMillis())
                .get("https://api.lucky-app.example/app_v2/lottery/lottery",new WSCallBack<LotteryResultBean>(){
                    @Override
                    public void onSuccess(LotteryResultBean bean) {
                        isLottery = bean.code == 200;
                        if(bean.code == 200){
                            // Only an accepted draw consumes a chance, so a refused or failed
                            // request keeps the count.
                            mLuckNumber--;
                            mLuckyDrawNumView.setText(String.format("%d",mLuckNumber));
                            mResultBean = bean;
                            rotateAnimation(bean.getType());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        isLottery = false;
                    }
                });
    }

    public void setScrollListener(IScrollToFragment mScroll){
        mListener = mScroll;
    }

    private AnimatorSet animSet;
    private void rotateAnimation(int rank){

        // 转 8 圈后停在对应奖品的位置
        float endValue = 360 * 8;

        switch (rank){
            case 0: endValue = 2905.7144f; break;
            case 1: endValue = 2957.1428f; break;
            case 2: endValue = 3162.8572f; break;
            case 3: endValue = 3060.0f; break;
            default:
                break;
        }

        // 叠加转盘当前已转过的整圈数
        endValue += Math.floor(mLuckyDrawBoardView.getRotation()/360)*360;
        // The animation starts from the board's current rotation, so each spin continues from
        // where the last one stopped. Adding the whole turns already done keeps the end ahead of
        // the start. For example, a board resting at 2905.7144 gives floor(8.07) * 360 = 2880, so
        // a type-0 draw ends at 5785.7144, exactly eight more turns. Types other than 0 to 3 keep
        // the base of 2880.
        ObjectAnimator turntable  = ObjectAnimator.ofFloat(mLuckyDrawBoardView, "rotation", mLuckyDrawBoardView.getRotation(),endValue);

        // 设置动画
        animSet.play(turntable);
        // 设置动画时间
        animSet.setDuration(8000);
        // 开始动画
        animSet.start();
        // The AnimatorSet is reused across draws, so the previous draw's listener, which captured
        // that draw's rank, is dropped before the new one is added. Adding it just after start
        // still works, because the end callback fires only after the 8000 ms duration.
        animSet.removeAllListeners();

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                 Log.d("动画:::","结束");
                isLottery = false;
                // A non-negative type shows the prize dialog for mResultBean. A negative type gets
                // only a thank-you dialog and opens nothing.
                if(rank >= 0) {

                    TipsUtils.showLotteryDialog(LuckyDrawFragment.this.getActivity(), mResultBean.getTitle(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Sends the stored draw's id as "lottery_id" and shows the server's
                            // msg as a toast. A failed post shows nothing.
                            ItHeiMaHttp.getInstance()
                                    .addHeads("Content-Type","application/json")
                                    .addHeads("token", UserInfo.getInstance().getToken())
                                    .addHeads("timestamp", ""+System.currentTimeMillis())
                                    .addParam("lottery_id",""+mResultBean.getId())
                                    .post("https://api.lucky-app.example/app_v2/lottery/openLottery",new WSCallBack<LotteryResultBean>(){
                                        @Override
                                        public void onSuccess(LotteryResultBean bean) {
                                            isLottery = false;

                                            ToastUtil.toastShortMessage(bean.msg);

                                        }

                                        @Override
                                        public void onFailure(Call call, Exception e) {

                                        }
                                    });

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }else{
                    TipsUtils.showDialog(LuckyDrawFragment.this.getActivity(), "感谢您的参与");
                }
            }

        });

    }


    // 返回 [min, max) 之间的随机整数，max 不大于 min 时返回 0
    public int getNum(int min, int max) {
        // Example: getNum(3, 7) calls nextInt(4), which gives 0 to 3, and adding 3 gives 3 to 6. A
        // new Random is created on each call.
        if(max > min){
            return new Random().nextInt(max - min) + min;
        }
        return 0;
    }


    @Override
    public void onClick(View v) {
        // Start goes through lottery(), which applies both the no-draws check and the in-flight
        // guard. Back finishes the host activity rather than changing page.
        switch(v.getId()){

            // 发起抽奖
            case R.id.lucky_draw_btn_start:
            {
                lottery();
            }break;

            // 转向规则页面
            case R.id.lucky_draw_btn_rule:
            {
                mListener.scrollToFragment(2);
            }break;

            case R.id.lucky_draw_back_btn:
            {
                getActivity().finish();
            }break;
        }
    }


    /**
     * Reply for the draw-count request. data is held as a plain Object, so getCount writes it back
     * to JSON with Gson and parses it as LotteryData to read lottery_num. Any code other than 200
     * gives 0.
     */
    public static class LuckyNumberBean{
        public int code;
        public Object data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
        private Gson gson = new Gson();
        public int getCount() {
            int num=0;
            if (code == 200) {
                num = gson.fromJson(gson.toJson(data), LotteryData.class).lottery_num;
            }
            return num;
        }
    }

    public class LotteryData{
        public int lottery_num;
    }

    /**
     * Reply for a draw or an open request. Each getter parses data again in the same way as
     * LuckyNumberBean. When code is not 200, the getters return 0 or an empty string without
     * touching data.
     */
    public static class LotteryResultBean{
        public int code;
        public Object data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
        private Gson gson = new Gson();

        // 奖励id
        public int getId(){
            int id=0;
            if (code == 200) {
                id = gson.fromJson(gson.toJson(data), LotteryResultData.class).id;
            }
            return id;
        }

        // 奖品类型
        public int getType(){
            int type=0;
            if (code == 200) {
                type = gson.fromJson(gson.toJson(data), LotteryResultData.class).type;
            }
            return type;
        }

        // 奖品标题
        public String getTitle(){
            String title="";
            if (code == 200) {
                title = gson.fromJson(gson.toJson(data), LotteryResultData.class).title;
            }
            return title;
        }

        // 奖品描述
        public String getDes(){
            String des="";
            if (code == 200) {
                des = gson.fromJson(gson.toJson(data), LotteryResultData.class).des;
            }
            return des;
        }
    }

    /**
     * Typed form of a draw's data, filled by Gson by matching field names.
     */
    public class LotteryResultData{
        // 奖励id
        public int id;
        // 奖品类型
        public int type;
        // 奖品标题
        public String title;
        // 奖品描述
        public String des;
    }
}

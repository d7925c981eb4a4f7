/*
 * Shows a group card built from the launching Intent's extras (avatar, name, chatId, groupType)
 * and posts a join request for that group when the agree button is tapped. The request carries the
 * stored token and a millisecond timestamp as headers. A reply with code 200 opens the group chat,
 * other replies are only logged, and a transport failure shows a toast.
 */
package com.tencent.qcloud.tim.demo.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils;
import com.tencent.qcloud.tuikit.tuicontact.util.TUIContactLog;

import okhttp3.Call;

/*
群名片确认界面
 */
public class ConfirmJoinGroupActivity extends BaseLightActivity implements View.OnClickListener {

    private static final String TAG = "ConfirmJoinGroupActivity";
    public Context mContext;
    private TextView mName;
    private TitleBarLayout mTitleBar;
    private Button mBtn;
    private ImageView mLogo;
    private String mGroupName;
    private String mChatId;
    private String mGroupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        // Keeps the base context, not the activity itself, in the public field.
        mContext = getBaseContext();
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Any of the four extras may be null. The avatar is checked below, and a null name just
        // leaves the name view empty.
        String avatar = intent.getStringExtra("avatar");
        mGroupName = intent.getStringExtra("name");
        mChatId = intent.getStringExtra("chatId");
        mGroupType = intent.getStringExtra("groupType");
        //初始化TitleBar
        mTitleBar = findViewById(R.id.join_group_title_bar);
        mTitleBar.setTitle("群名片", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the right-side group so only the back action remains in the title bar.
        mTitleBar.getRightGroup().setVisibility(View.GONE);

        //设置群名
        mName = findViewById(R.id.join_group_name);
        mName.setText(mGroupName);
        //设置群logo
        mLogo = findViewById(R.id.group_icon);
        // A null or empty avatar falls back to the bundled default icon; otherwise the string is
        // parsed as a Uri for Glide.
        if (TextUtils.isEmpty(avatar)) {
            GlideEngine.loadImage(mLogo, R.drawable.default_user_icon);
        } else {
            GlideEngine.loadImage(mLogo, Uri.parse(avatar));
        }

        mBtn = findViewById(R.id.join_agree_btn);
        mBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.join_agree_btn) {
            joinGroup();
        }
    }

    /**
     * Sends the join request asynchronously through ItHeiMaHttp. The token header comes from the
     * persisted UserInfo, so it only carries a value once a token has been stored.
     */
    public void joinGroup(){
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type","application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp",System.currentTimeMillis()+"")
                .addParam("GroupId",mChatId)
                .post("https://api.example/app_v2/chat/join_group", new WSCallBack<JoinGroupBean>(){
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Runs when the call itself fails. It shows a toast and does not retry.
                        ToastUtil.toastShortMessage("加群失败");
                    }

                    @Override
                    public void onSuccess(JoinGroupBean data) {
                        // Only code 200 counts as joined; the reply's data field is not read.
                        if (data.code==200){
                            TUIContactLog.i(TAG, "加群成功！");
                            // The chat title falls back to the group ID when the name extra is
                            // null or empty. For example, name "" and chatId "g1" open a chat
                            // titled "g1".
                            String groupName = !TextUtils.isEmpty(mGroupName) ? mGroupName : mChatId;
                            // 2 表示群聊会话
                            ContactUtils.startChatActivity(mChatId, V2TIMConversation.V2TIM_GROUP, groupName,mGroupType);
                        }else {
                            // Non-200 replies are logged with the server message, and nothing is
                            // shown to the user.
                            Log.d("返回结果:",data.msg);
                        }
                    }

                });
    }



    /**
     * Reply shape for the join call: a status code, an integer data field, a message, and the
     * refresh token mapped from refresh_token.
     */
    public static class JoinGroupBean {
        public int code;
        public int data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
    }

}

/*
 * Shows the details of one cooperation project and controls whether the user may open a chat with
 * the person who posted it. onCreate reads the project id from the launching Intent, then calls
 * getProjectInfo before initView, so the detail callback writes to views that initView must
 * already have assigned. The detail reply fills the text views, builds the tag list and greys out
 * the talk button when the poster is the current user. Tapping talk calls totalViewCount, whose
 * reply sets the shared isVip, viewCount and isView fields; those fields decide whether the chat
 * opens directly or which dialog from showDialog appears. A reply may carry a non-empty
 * refresh_token, which replaces the stored token.
 */
package com.tencent.qcloud.tim.demo.syq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.adapter.TagAdapter;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.CustomDialog;
import com.tencent.qcloud.tim.demo.profile.SocialActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SyqProjectInfoActivity extends AppCompatActivity {

    private TitleBarLayout barLayout;
    private TextView tv_title, tv_cate, tv_area, tv_time, tv_content, talk_now;
    private RecyclerView rv_tag;
    /**
     * Project id read from the launching Intent and sent as the id parameter of the detail,
     * view-permission and view-limit requests.
     */
    private int projectId;
    /**
     * These are filled only by a successful detail reply. uid is the poster's id, and the talk
     * button does nothing while it is empty.
     */
    private String uid, title, cate, tag, time, content, area;
    private TagAdapter myAdapter;

    /**
     * Set by the view-limit reply and read by the dialogs: viewCount is the number of free views
     * left, and isView tells whether this project was already viewed.
     */
    private int viewCount;
    /**
     * isVip is written by both totalViewCount and checkViewCount.
     */
    private boolean isVip, isView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syq_project_info);
        // The id must be read first, because getProjectInfo sends it.
        getIntents();
        getProjectInfo();
        initView();
    }
    private void getIntents(){
        // Requires a Bundle extra named Project. Without it this line throws; if the bundle lacks
        // Id, getInt returns 0.
        projectId = getIntent().getBundleExtra("Project").getInt("Id");
    }

    private void initView(){
        barLayout = findViewById(R.id.post_project_info_bar);
        // Hides the right-hand icon and title, leaving only the back group and the middle title.
        barLayout.getRightIcon().setVisibility(View.GONE);
        barLayout.getRightTitle().setVisibility(View.GONE);
        barLayout.setTitle("合作信息", ITitleBarLayout.Position.MIDDLE);
        barLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyqProjectInfoActivity.this.finish();
            }
        });

        tv_title = findViewById(R.id.post_project_info_title);
        tv_cate = findViewById(R.id.post_project_info_cast);
        tv_area = findViewById(R.id.post_project_info_area);
        tv_time = findViewById(R.id.post_project_info_time);
        tv_content = findViewById(R.id.post_project_info_content);
        rv_tag = findViewById(R.id.post_project_info_rv);
        talk_now = findViewById(R.id.post_project_info_talk);
        // The talk button shares myListener, which dispatches on the view id.
        talk_now.setOnClickListener(myListener);
    }

    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that arrives before the detail reply has set uid is ignored.
            switch (v.getId()){
                case R.id.post_project_info_talk:
                    if (!TextUtils.isEmpty(uid)){
                        startTalk_now(uid);
                    }
                    break;
            }
        }
    };

    private void startTalk_now(String userId){
        // Only starts the view-limit request. The chat opens later, from totalViewCount's reply or
        // from one of its dialogs.
        totalViewCount();
    }

    private void chatToSomeone(){
        Bundle bundle = new Bundle();
        bundle.putString("chatId", uid);
        // Opens the poster's profile through TUICore under the registered name
        // FriendProfileActivity, passing uid as chatId.
        TUICore.startActivity("FriendProfileActivity", bundle);
    }

    //存放标签的RecyclerView
    private void initRv(String tag){
        // Wraps tags into left-aligned rows running left to right, so chips of different widths
        // flow like text.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.BASELINE);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv_tag.setLayoutManager(layoutManager);

        myAdapter = new TagAdapter(SyqProjectInfoActivity.this);
        // Tags arrive as one comma-separated string. For example, "a,b,c" gives three chips, and
        // an empty string gives one empty chip. A null tag throws here; the detail callback's
        // catch absorbs it.
        String[] arr = tag.split(",");
        List<String> tagList = new ArrayList<String>();
        for (int i = 0; i < arr.length; i++) {
            tagList.add(arr[i]);
        }
        myAdapter.setDataList(tagList);
        rv_tag.setAdapter(myAdapter);
    }


    //获取详情
    private void getProjectInfo(){
        String token = UserInfo.getInstance().getToken();

        // Sends the project id as a parameter, together with the stored token and the current time
        // in milliseconds as headers.
        ItHeiMaHttp.getInstance().addParam("id", projectId+"")
                .addHeads("Content-Type", "application/json")
                .addHeads("token", token+" ")
                .addHeads("timestamp", System.currentTimeMillis()+"")
                .get("https://app.example/app_v2/project/show", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.d("获取项目详情数据:","失败"+e);
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject backinfo = new JSONObject(data);
                            String refresh_token = backinfo.optString("refresh_token");
                            // data is expected to be a JSON object; each field below is read from
                            // it.
                            JSONObject jsonObject = (JSONObject) backinfo.opt("data");
                            // code must be a JSON integer. Any other type makes this cast throw,
                            // the catch below handles it, and the screen stays unfilled.
                            int code = (int) backinfo.opt("code");
                            if (code == 200){
                                // A non-empty refresh_token replaces the stored token, so later
                                // requests send the new one.
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                // Each cast assumes a string value. A non-string or missing
                                // user_id stops the rest of the fill at the first failing line.
                                uid = (String) jsonObject.opt("user_id");
                                title = (String) jsonObject.opt("title");
                                cate = (String) jsonObject.opt("cate");
                                area = (String) jsonObject.opt("area");
                                time = (String) jsonObject.opt("endtime");
                                tag = (String) jsonObject.opt("tag");
                                content = (String) jsonObject.opt("content");
                                Log.d("taggg",""+tag);
                                tv_title.setText(title);
                                // Each value is shown after a fixed label, for example the
                                // cooperation area after its area label.
                                tv_cate.setText("投资方向:"+cate);
                                tv_area.setText("合作地区:"+area);
                                tv_time.setText("有效时间:"+time);
                                tv_content.setText("项目介绍:\n\n"+content);

                                // Tags are bound after the text fields, so a failure in initRv
                                // still leaves the text on screen.
                                initRv(tag);

                                //判断是不是自己发布的
                                if (uid.equals(UserInfo.getInstance().getUserName())){
                                    // setClickable(false) overrides the clickable state that
                                    // setOnClickListener gave the button in initView, so a poster
                                    // cannot start a chat with themselves.
                                    talk_now.setClickable(false);
                                    talk_now.setBackgroundResource(R.color.bg_gray1);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }


    //查看权限,更新VIP状态
    private void checkViewCount(){
        // Posts the project id as a form body to the view-permission endpoint. The reply only
        // refreshes isVip and the token; nothing is shown.
        String token = UserInfo.getInstance().getToken();
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("id", projectId+"");

//        初始化builder
        FormBody.Builder builder = new FormBody.Builder();
//        遍历map中所有参数到builder
        for (String key : paramsmap.keySet()) {
            builder.add(key, paramsmap.get(key));
        }
//        生成表单实体对象
        RequestBody formBody = builder.build();

        // The token and timestamp go as headers, and the id goes in the POST form body.
        Request request = new Request.Builder().addHeader("token",token)
                .addHeader("timestamp", System.currentTimeMillis()+"")
                .url("https://app.example/app_v2/project/viewPermission")
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        // enqueue runs the call on OkHttp's background thread, so this callback does not run on
        // the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("获取查看次数:","失败"+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in responseData for parsing.
                String responseData = response.body().string();
                Log.d("获取查看次数","::"+response.code());

                try {
                    JSONObject backinfo = new JSONObject(responseData);
                    String refresh_token = (String) backinfo.opt("refresh_token");
                    // A non-integer code throws a ClassCastException, which the catch below
                    // handles.
                    int code = (int) backinfo.opt("code");
                    if (code == 200){
                        if (!TextUtils.isEmpty(refresh_token)) {
                            UserInfo.getInstance().setToken(refresh_token);
                        }
                        JSONObject jsonObject = (JSONObject) backinfo.opt("data");
                        // Only isVip is read here. viewCount and isView keep the values from the
                        // last totalViewCount reply.
                        isVip = (boolean) jsonObject.opt("isVIP");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    //发起对话弹窗:type=1~4
    private void showDialog(int type, int count){
        // Type 1 means free views remain, and its positive button refreshes permission and opens
        // the chat. Type 2 means none remain, and it offers the invite page. Type 3 is the VIP
        // notice and opens the chat. Type 4 means the project was already viewed, and it opens the
        // chat without a permission call. Only types 1 and 4 display count, and any other type
        // shows nothing.
        switch (type){
            case 1:
                CustomDialog customDialog1 = new CustomDialog(this, false, null);
                customDialog1.show();
                customDialog1.setTexts("操作提示", "您还剩余"+count+"次数\n每邀请一名好友加入\n将获得3次免费查阅机会", "立即使用", "取消");
                customDialog1.setListeners(true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // checkViewCount is only queued, so chatToSomeone runs without waiting for
                        // its reply.
                        checkViewCount();
                        chatToSomeone();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 2:
                CustomDialog customDialog2 = new CustomDialog(this, false, null);
                customDialog2.show();
                customDialog2.setTexts("操作提示", "您免费查阅次数不足\n每邀请一名好友加入\n将获得3次免费查阅机会", "去邀请", "取消");
                customDialog2.setListeners(true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SyqProjectInfoActivity.this, SocialActivity.class);
                        // Passes targetFragment=myInviteCode to SocialActivity.
                        intent.putExtra("targetFragment", "myInviteCode");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 3:
                CustomDialog customDialog3 = new CustomDialog(this, false, null);
                customDialog3.show();
                // The negative button's text is empty, leaving the positive button as the visible
                // action.
                customDialog3.setTexts("您已经开通VIP", "VIP查阅次数无限制\n普通会员每邀请一名好友加入将获得3次免费查阅机会", "立即使用", "");
                customDialog3.setListeners(true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkViewCount();
                        chatToSomeone();

                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 4:
                CustomDialog customDialog4 = new CustomDialog(this, false, null);
                customDialog4.show();
                // For example, with count 2 the title reports 2 views left, and the message says
                // this record was already viewed and uses no view.
                customDialog4.setTexts("您还剩余"+count+"次数", "该条记录已查阅过,不消耗查阅次数", "立即使用", "");
                customDialog4.setListeners(true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chatToSomeone();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }


    /**
     * Posts the project id to the view-limit endpoint. A VIP reply opens the chat at once. A
     * non-VIP gets an upgrade dialog whose positive button opens AccountManagerActivity with type
     * 3 and whose negative button falls back to free views. Any code other than 200 shows the same
     * upgrade prompt, whose negative button only dismisses.
     */
    private void totalViewCount(){
        String token = UserInfo.getInstance().getToken();
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("id", projectId+"");

//        初始化builder
        FormBody.Builder builder = new FormBody.Builder();
//        遍历map中所有参数到builder
        for (String key : paramsmap.keySet()) {
            builder.add(key, paramsmap.get(key));
        }
//        生成表单实体对象
        RequestBody formBody = builder.build();

        Request request = new Request.Builder().addHeader("token",token)
                .addHeader("timestamp", System.currentTimeMillis()+"")
                .url("https://app.example/app_v2/project/viewLimit")
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("获取查看次数:","失败"+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.d("获取查看次数","::"+response.code());

                try {
                    // The reply is parsed on OkHttp's thread, and only the results are handed to
                    // the main thread.
                    JSONObject backinfo = new JSONObject(responseData);
                    String refresh_token = (String) backinfo.opt("refresh_token");

                    int code = (int) backinfo.opt("code");
                    // Dialogs and startActivity must run on the UI thread, so all handling of the
                    // reply is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        if (code == 200){
                            if (!TextUtils.isEmpty(refresh_token)) {
                                UserInfo.getInstance().setToken(refresh_token);
                            }
                            JSONObject jsonObject = (JSONObject) backinfo.opt("data");

                            isVip = (boolean) jsonObject.opt("isVIP");
                            // viewCount must be a JSON integer and isView a boolean; a wrong type
                            // throws inside the Runnable.
                            viewCount = (int) jsonObject.opt("viewCount");
                            isView = (boolean) jsonObject.opt("isView");

                            // A VIP skips every dialog, and the view count is not consulted.
                            if (isVip){
                                chatToSomeone();
                            }else {
                                CustomDialog customDialog = new CustomDialog(SyqProjectInfoActivity.this, false, null);
                                customDialog.show();
                                customDialog.setTexts("操作提示", "您还不是Vip会员\n无法直接发起对话\n开通VIP会员无此限制", "立即开通会员", "");
                                customDialog.setListeners(true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(SyqProjectInfoActivity.this, AccountManagerActivity.class);
                                        intent.putExtra("type", 3);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An already viewed project opens the chat free. Otherwise
                                        // viewCount 2 shows type 1 with "2 left", and 0 or less
                                        // shows type 2, the invite prompt.
                                        if (isView){
                                            chatToSomeone();
                                        }else {
                                            if (viewCount > 0){
                                                showDialog(1, viewCount);
                                            }else {
                                                showDialog(2, 0);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }else {
                            // A failed code gives no fallback to free views; the negative button
                            // just closes the dialog.
                            CustomDialog customDialog = new CustomDialog(SyqProjectInfoActivity.this, false, null);
                            customDialog.show();
                            customDialog.setTexts("操作提示", "您还不是Vip会员\n无法直接发起对话\n开通VIP会员无此限制", "立即开通会员", "");
                            customDialog.setListeners(true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(SyqProjectInfoActivity.this, AccountManagerActivity.class);
                                    intent.putExtra("type", 3);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}

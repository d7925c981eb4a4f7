/*
 * Shows the signed-in user's team: a header with avatar, nickname and account, the counts of
 * direct and total members, and a paged member list. initView fills the header from the IM SDK's
 * login user and profile, starts loadInfoData for the counts and binds the list to mUserList
 * through TeamUserItemAdapter. loadData is the ILoadData callback given to the list; it requests
 * the next team_list page with OkHttp, appends the rows on the UI thread and uses currentPage and
 * mHasMore to track paging. Tapping a row opens that member's profile screen by name through
 * TUICore.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.csdn.roundview.CircleImageView;
import com.csdn.roundview.RoundLinearLayout;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.TeamUserItemAdapter;
import com.tencent.qcloud.tim.demo.bean.TeamUserItem;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.common.LoadListView;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadData;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *我的团队
 */
public class MyTeamFragment extends BaseFragment implements ILoadData {
    public View mBaseView;
    /**
     * 头像
     */
    public CircleImageView mAvatar;
    /**
     * 昵称
     */
    public TextView mNickName;
    /**
     * 用户名
     */
    public TextView mAccount;
    /**
     * 团队为空时显示的提示
     */
    public TextView mInfo;
    /**
     * 直推人数
     */
    public TextView mDirect;
    /**
     * 团队总人数
     */
    public TextView mTotal;

    public RoundLinearLayout mTitleBar;
    private final int pageSize = 10;
    /**
     * Number of the last page loaded; 0 means none, so the first request asks for page=1.
     */
    private int currentPage = 0;
    //是否还有更多
    private boolean mHasMore = true;

    /**
     * 团队列表组件
     */
    private LoadListView mListView;
    /**
     * Backing list of the adapter; rows are appended to it in place, so notifyDataSetChanged is
     * enough to show them.
     */
    public List<TeamUserItem> mUserList;
    private TeamUserItemAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.my_team_layout, container, false);
        initView();
        return mBaseView;
    }

    public void initView() {
        mAvatar = mBaseView.findViewById(R.id.my_team_avatar);
        mNickName = mBaseView.findViewById(R.id.my_team_nickName);
        mAccount = mBaseView.findViewById(R.id.my_team_account);
        mInfo = mBaseView.findViewById(R.id.my_team_info);
        mDirect = mBaseView.findViewById(R.id.my_team_push_direct);
        mTotal = mBaseView.findViewById(R.id.my_team_total);
        mTitleBar = mBaseView.findViewById(R.id.my_team_list_head);


        // The login user id serves both as the displayed account and as the key for the profile
        // lookup below.
        String userName = V2TIMManager.getInstance().getLoginUser();
        mAccount.setText(String.format("事业号：%s", userName));


        List<String> list = new ArrayList<>();
        list.add(userName);
        // Only one id is requested, so the success callback reads the first element as this user's
        // profile.
        V2TIMManager.getInstance().getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                setUserInfo(v2TIMUserFullInfos.get(0));
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        // The counts are fetched separately from the list, so they fill in whenever their reply
        // arrives.
        loadInfoData();

        mListView = mBaseView.findViewById(R.id.my_team_list);
        mUserList = new ArrayList<>();
        adapter = new TeamUserItemAdapter(mBaseView.getContext(), R.layout.team_user_item, mUserList);
        mListView.setAdapter(adapter);

        //添加点击查看事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mUserList directly, so the list and the adapter
                // must hold the rows in the same order.
                TeamUserItem user = mUserList.get(position);
                Log.d("click:",String.format("%s",user.getUsername()));
                Bundle bundle = new Bundle();
                bundle.putString("chatId",String.format("%s",user.getUsername()));
                TUICore.startActivity("FriendProfileActivity", bundle);
            }
        });

        mListView.setInterface(this);
    }

    private void setUserInfo(V2TIMUserFullInfo info) {
        // An empty face URL falls back to the bundled default avatar instead of loading nothing.
        if (TextUtils.isEmpty(info.getFaceUrl())) {
            GlideEngine.loadImage(mAvatar, R.drawable.default_user_icon);
        } else {
            GlideEngine.loadImage(mAvatar, Uri.parse(info.getFaceUrl()));
        }
        mNickName.setText(info.getNickName());
    }

    /**
     * 获取用户信息（直推、团队）
     */
    private void loadInfoData() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://app-api.example/app_v2/member/team",new WSCallBack<TeamInfoBean>() {
                    @Override
                    public void onSuccess(TeamInfoBean bean) {
                        if (bean.code == 200){
                            Log.d("获取团队信息结果:", String.format("direct:%d  total:%d", bean.data.directCount,bean.data.teamCount));
                            // The counts fill templates, e.g. directCount 3 shows "直推：3人" and
                            // teamCount 12 shows "团队：12人".
                            mDirect.setText(String.format("直推：%d人",bean.data.directCount));
                            mTotal.setText(String.format("团队：%d人",bean.data.teamCount));
                            // The refreshed token from the reply replaces the stored one for later
                            // requests.
                            if (!TextUtils.isEmpty(bean.refreshToken)){
                                UserInfo.getInstance().setToken(bean.refreshToken);
                            }
                        }else {
                            Log.d("返回结果:", String.valueOf(bean.msg));
                        }

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    @Override
    public void loadData() {
        Log.d("开始", "loadData");
        if (!mHasMore) {
            mListView.loadComplete();
            return;
        }
        // The page number is advanced before the request and decremented again on every failure
        // path; for example, after pages 1 and 2 have loaded, the next call asks for page 3, and
        // if that fails currentPage goes back to 2.
        currentPage++;
        // The request carries only the token and timestamp headers and is sent with its own client
        // instead of ItHeiMaHttp.
        OkHttpClient client = new OkHttpClient();
        String url = String.format("https://app-api.example/app_v2/member/team_list?page=%d", currentPage);
        Request request = new Request.Builder().url(url)
                .addHeader("token", UserInfo.getInstance().getToken())
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .build();
        // enqueue runs the call in the background, and OkHttp calls these callbacks off the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
                Log.d("失败", "获取团队列表败");
                // On the UI thread, as the reply below; the same page is asked for by the next load.
                ThreadUtils.runOnUiThread(() -> {
                    currentPage--;
                    mListView.loadComplete();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread before switching threads; string()
                // consumes it, so it can be read only once.
                final String json = response.body().string();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx responses are parsed; other statuses, like a code other than
                        // 200, end the loading and leave the page to the next load.
                        if (response.code() >= 200 && response.code() < 300) {
                            //成功
                            Log.d("成功", String.format("%s", response.code()));
                            Gson gson = new Gson();
                            // The whole reply is parsed here; list and hasMore are taken from its
                            // untyped data by TeamListBean.
                            TeamListBean result = gson.fromJson(json, TeamListBean.class);
                            if (result.code == 200) {
                                Log.d("获取团队列表结果:", String.format("data:%s", result.data.toString()));
                                List<TeamUserItem> newList = result.getList();
                                // hasMore decides whether later scrolls send another request.
                                mHasMore = result.getHasMore();
                                // New rows are appended in the order received, so pages accumulate
                                // one after another.
                                if (newList.size() > 0) {
                                    for (int i = 0; i < newList.size(); i++) {
                                        TeamUserItem user = newList.get(i);
                                        mUserList.add(user);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                mListView.loadComplete();
                                // The list header and the list appear once any member exists; if
                                // the first page is empty, the empty-team hint is shown instead.
                                if (mUserList.size() > 0) {
                                    mTitleBar.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.VISIBLE);
                                }else {
                                    mInfo.setVisibility(View.VISIBLE);
                                }
                                if (!TextUtils.isEmpty(result.refreshToken)){
                                    UserInfo.getInstance().setToken(result.refreshToken);
                                }
                            } else {
                                Log.d("code != 200 返回结果:", String.valueOf(result.msg));
                                currentPage--;
                                mListView.loadComplete();
                            }
                        } else {
                            currentPage--;
                            mListView.loadComplete();
                        }
                    }
                });
            }
        });
    }


    /**
     * Gson target for the team counts reply, with data typed directly as TeamInfoData.
     */
    public static class TeamInfoBean {
        public int code;
        public TeamInfoData data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
    }

    public static class TeamInfoData {
        @SerializedName("direct_count")
        public int directCount;
        @SerializedName("team_count")
        public int teamCount;
    }

    /**
     * Gson target for a team_list page; data stays a generic Object and is converted by the
     * getters.
     */
    public static class TeamListBean {
        private Gson gson = new Gson();
        public int code;
        public Object data;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;

        /**
         * data:{"list":[...],"hasMore":...}
         */
        public List<TeamUserItem> getList() {
            // Each getter converts data on its own through a JSON round trip into TeamListData, so
            // one reply is parsed twice.
            TeamListData result = gson.fromJson(gson.toJson(data), TeamListData.class);
            return result.list;
        }

        public boolean getHasMore() {
            TeamListData result = gson.fromJson(gson.toJson(data), TeamListData.class);
            // A reply without hasMore yields false, which ends paging.
            return result.hasMore;
        }

    }

    public static class TeamListData {
        public List<TeamUserItem> list;
        public boolean hasMore;
    }

}

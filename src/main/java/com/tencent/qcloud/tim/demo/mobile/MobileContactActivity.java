/*
 * Reads the phone's contacts, posts them to a server that reports which numbers belong to
 * registered users, and lets the user send friend requests to those users. The server reply is
 * filtered, stored through MobileController and read back in pages of NUM rows that pile up in
 * allDataList for the adapter. Selection lives in two places: a per-row select flag set by the
 * select-all and cancel buttons for the current window, and selectMap, which records single taps
 * by phone number. The one-key-add button sends requests either for the select-all window or for
 * the tapped numbers. Loading starts only once contact permission is held, either from onCreate or
 * from the permission result.
 */
package com.tencent.qcloud.tim.demo.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.MobileContactAdapter;
import com.tencent.qcloud.tim.demo.bean.MobileContactBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.callbacks.MobileContactCallBack;
import com.tencent.qcloud.tim.demo.controller.MobileController;
import com.tencent.qcloud.tim.demo.room.MobileContactDataBase;
import com.tencent.qcloud.tim.demo.utils.PermissionUtils;
import com.tencent.qcloud.tim.demo.utils.PhoneContactUtils;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicontact.presenter.AddMorePresenter;
import com.tencent.qcloud.tuikit.tuicontact.ui.interfaces.IAddMoreActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileContactActivity extends Activity implements View.OnClickListener, IAddMoreActivity, MobileContactCallBack {

    /**
     * Every row loaded so far, in query order. Adapter positions and the addCount windows both
     * index into it, and it only grows until onDestroy clears it.
     */
    private ArrayList<MobileContactBean.Data> allDataList = new ArrayList<>();
    /**
     * Rows parsed from the server reply. It is filled on the OkHttp callback thread and handed
     * whole to the controller for insertion.
     */
    private List<MobileContactBean.Data> cBeanList;
    private TitleBarLayout mTitleBar;
    private SmartRefreshLayout refreshLayout;
    private MobileContactAdapter mContactAdapter;
    private TextView allSelect;
    private TextView allCancel;
    private TextView oneKeyAdd;
    private Context mContext;
    private RecyclerView myRecyclerView;
    private AddMorePresenter presenter;
    /**
     * Single row taps keyed by phone number, so rows that share a number share one entry; true
     * means picked and false means explicitly unpicked.
     */
    private Map<String, Boolean> selectMap = new HashMap<>();
    private MobileController mobPresenter;
    private ArrayList<MobileContactBean.Data> queryList;
    /**
     * Page size for database reads and for the select-all/add window; it is also the largest
     * number of single picks the add button accepts.
     */
    private int NUM = 2000;
    /**
     * 1-based number of the next page to load. It goes up after each non-empty page and is reset
     * to 1 when a page comes back empty.
     */
    private int count = 1;
    /**
     * 1-based window of NUM rows that select-all, cancel and one-key-add work on. It moves forward
     * by one after each select-all add.
     */
    private int addCount = 1;
    private Map<String, Integer> mobileCountMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_contact_activity);
        mContext = getBaseContext();
        presenter = new AddMorePresenter();
        presenter.setAddMoreActivity(this);
        // The controller gets this activity as its callback, so insertSuccess and
        // getQueryScopeList are called back here.
        mobPresenter = new MobileController(this,this);
        initView();
//插入数据
        if (PermissionUtils.checkContactPermission(MobileContactActivity.this)) {
            checkPhoneNumberData();
            initListener();
        }
    }

    /**
     * True between a select-all tap and the next cancel or select-all add; it decides which branch
     * the add button takes.
     */
    private boolean iSelect = false;


    public void initView() {
        refreshLayout = findViewById(R.id.mobile_contact_smart_refresh_layout);
        mTitleBar = findViewById(R.id.mobile_contact_title_bar);
        myRecyclerView = findViewById(R.id.mobile_contact_content);
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.getMiddleTitle().setText(getResources().getString(R.string.add_mobile_contact));
        oneKeyAdd = findViewById(R.id.mobile_contact_one_key_add);
        allSelect = findViewById(R.id.mobile_contact_all_select);
        allCancel = findViewById(R.id.mobile_contact_cancle);
        // One column in vertical orientation makes the staggered grid act as a plain list.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        myRecyclerView.setLayoutManager(manager);
        mContactAdapter = new MobileContactAdapter(this);
        myRecyclerView.setAdapter(mContactAdapter);
        cBeanList = new ArrayList<>();
        mTitleBar.setTitle(getResources().getString(R.string.btn_mobile_contact_text), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

//下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down does not reload: the first pull turns refresh off and ends at once.
                refreshLayout.setEnableRefresh(false);
                refreshLayout.finishRefresh();
            }
        });
//上拉加载,分页
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.d("读取通讯录", "222");
                // Requests the 1-based row range of page count. With NUM 2000 and count 2 this is
                // 2001 to 4000; count only moves on when getQueryScopeList receives rows.
                mobPresenter.getQueryList(count * NUM - (NUM - 1), count * NUM);
                // Ends the load-more indicator after 1000 ms whether or not the query has
                // answered.
                refreshlayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 读取本地电话存储细节bean
     * ps:获取到列表对象后可进行请求获取信息
     */
    public void checkPhoneNumberData() {
        // The whole request is built inside a try, so a failure while reading contacts or building
        // the body is only printed and nothing is loaded.
        try {
            String mToken = UserInfo.getInstance().getToken();
            // A null or empty contact list returns below without sending any request.
            List<MobileBean> mobileBeans = PhoneContactUtils.getInstance(this).getPhone();
            String jsonStr = JSON.toJSONString(mobileBeans);
            if (mobileBeans == null || mobileBeans.size() == 0) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            Log.d("手机通讯录", ":::" + jsonStr.length());
            params.put("list", jsonStr);
            // Contacts go as one form field named list that holds the JSON array; the token and a
            // millisecond timestamp travel as headers.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                formBodyBuilder.add(key, params.get(key));
            }
            FormBody formBody = formBodyBuilder.build();
            Request request = new Request.Builder()
                    .addHeader("token", mToken)
                    .addHeader("timestamp", System.currentTimeMillis() + "")
                    .url("https://api.example/app_v2/contacts/phone_check")
                    .post(formBody)
                    .build();
            OkHttpClient okHttpClient = new OkHttpClient();
            // enqueue runs the request asynchronously and calls back on an OkHttp worker thread,
            // not on the main thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("手机通讯录校验:", "失败" + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A response body can be read only once, so the string is kept for
                        // parsing.
                        String resultdata = response.body().string();
                        // The response carries a refresh token, so only its size is logged
                        Log.d("通讯录：", "::" + resultdata.length());
                        String newToken = "";

                        JSONObject jsObj = new JSONObject(resultdata);
                        // opt returns null when the key is absent, and in that case the token
                        // update below is skipped.
                        newToken = (String) jsObj.opt("refresh_token");
                        JSONArray data = (JSONArray) jsObj.opt("data");
                        Log.d("通讯录1：", "::" + data.length());
                        for (int i = 0; i < data.length(); i++) {
                            MobileContactBean.Data contactBeen = new MobileContactBean.Data();
                            JSONObject de = (JSONObject) data.get(i);
                            contactBeen.setSelect(false);
                            String phone = de.optString("phone");
                            String contact_name = de.optString("contact_name");
                            String username = de.optString("username");
                            String nickname = de.optString("nickname");
                            String avatar = de.optString("avatar");
                            String relation = de.optString("relation");
                            // Add state 0 marks a contact that can be requested. Every other
                            // relation value gets 2, and select-all leaves those rows alone.
                            if (relation.equals("CheckResult_Type_BWithA") || relation.equals("CheckResult_Type_NoRelation")) {
                                //没有好友关系，可以加为好友
                                contactBeen.setAdd(0);
                            } else {
                                contactBeen.setAdd(2);
                            }

                            contactBeen.setPhone(phone);
                            contactBeen.setContact_name(contact_name);
                            contactBeen.setAvatar(avatar);
                            contactBeen.setNickname(nickname);
                            contactBeen.setUsername(username);
                            contactBeen.setRelation(relation);
                            cBeanList.add(contactBeen);
                        }
                        // A non-empty refresh token replaces the stored one for later requests.
                        if (!TextUtils.isEmpty(newToken)) {
                            UserInfo.getInstance().setToken(newToken);
                        }
                        // Removing through the iterator avoids ConcurrentModificationException.
                        // Rows without a username are dropped because friend requests are sent by
                        // username.
                        Iterator<MobileContactBean.Data> it = cBeanList.iterator();
                        while (it.hasNext()) {
                            MobileContactBean.Data contact = it.next();
                            if (TextUtils.isEmpty(contact.getUsername())) {
                                it.remove();
                            }
                        }
                        Log.d("通讯录2", ":::" + cBeanList.toString());
                        // Opening a writable database first makes sure the database exists before
                        // the controller inserts into it.
                        MobileContactDataBase.getInstance(MobileContactActivity.this).getOpenHelper().getWritableDatabase();
                        // The controller reports back through insertSuccess on this activity,
                        // which starts the first page query.
                        mobPresenter.setInsert(cBeanList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        if (mContactAdapter != null) {
            mContactAdapter.setOnItemClickListener(new MobileContactAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, boolean isChecked) {
                    // position indexes allDataList, so taps made before the first page loads are
                    // ignored.
                    if (allDataList.size() > 0) {
                        MobileContactBean.Data data = allDataList.get(position);
                        String key = data.getPhone();
                        // A later tap on the same number overwrites the earlier value.
                        selectMap.put(key, isChecked);
                    }
                }

                @Override
                public void onItemLongClick(View v, int position) {

                }
            });
            allSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iSelect = true;
                    int start;
                    // Both branches equal (addCount - 1) * NUM. With addCount 2, NUM 2000 and 3500
                    // rows, the window runs from 2000 to 3499.
                    if (addCount == 1) {
                        start = 0;
                    } else {
                        start = addCount * NUM - NUM;
                    }
                    // end is clamped to the list size so the last, shorter window does not run
                    // past the end.
                    int end = addCount * NUM > allDataList.size() ? allDataList.size() : addCount * NUM;
                    for (int i = start; i < end; i++) {
                        MobileContactBean.Data data = allDataList.get(i);
                        // Rows with add state 2 keep their selection; the others drop an
                        // earlier single pick, which would override the mark.
                        if (data.getAdd() != 2) {
                            data.setSelect(iSelect);
                            selectMap.remove(data.getPhone());
                        }
                    }
                    mContactAdapter.setData(allDataList);
                }
            });
            allCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors select-all with false: it clears the flag and any single pick for
                    // rows not in state 2 in the current window.
                    iSelect = false;
                    int start;
                    if (addCount == 1) {
                        start = 0;
                    } else {
                        start = addCount * NUM - NUM;
                    }
                    int end = addCount * NUM > allDataList.size() ? allDataList.size() : addCount * NUM;
                    for (int i = start; i < end; i++) {
                        MobileContactBean.Data data = allDataList.get(i);
                        if (data.getAdd() != 2) {
                            data.setSelect(iSelect);
                            selectMap.remove(data.getPhone());
                        }
                    }
                    mContactAdapter.setData(allDataList);
                }
            });
            oneKeyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select-all mode, requests go only to rows in the current window.
                    if (iSelect) {
                        int start;
                        if (addCount == 1) {
                            start = 0;
                        } else {
                            start = addCount * NUM - NUM;
                        }
                        int end = addCount * NUM > allDataList.size() ? allDataList.size() : addCount * NUM;
                        if (allDataList != null && allDataList.size() > 0) {
                            for (int i = start; i < end; i++) {
                                MobileContactBean.Data data = allDataList.get(i);
                                boolean isAdd = true;
                                // A single tap recorded after select-all wins over the row's flag:
                                // a false entry skips the row and a true one selects it.
                                if (selectMap.size() > 0) {
                                    String phone = data.getPhone();
                                    if (selectMap.containsKey(phone)) {
                                        isAdd = selectMap.get(phone);
                                        data.setSelect(isAdd);
                                    }
                                }
                                if (isAdd) {
                                    if (data.isSelect()) {
                                        // The request wording is a fixed string resource followed
                                        // by the sender's nickname.
                                        String senderNickName = "" + UserInfo.getInstance().getNickName();
                                        String addWording = mContext.getResources().getString(R.string.add_mobile_contact_add_word) + senderNickName;
                                        presenter.addFriend(data.getUsername(), addWording);
                                        // State 1 marks a row whose request has been sent.
                                        data.setAdd(1);
                                    }
                                }
                            }
//                            展示已添加到通讯录的联系人
                            if (iSelect) {
                                // iSelect is still true at this point, so this block runs after
                                // every select-all add. Moving addCount on makes the next
                                // select-all cover the next NUM rows.
                                ToastUtil.toastShortMessage(getResources().getString(R.string.add_mobile_contact_already_added));
                                addCount += 1;
                                iSelect = false;
                            }
                        }
                        // One full notify covers every changed row, because the changed positions
                        // are scattered.
                        mContactAdapter.notifyDataSetChanged();
                    } else {
                        // Without select-all, each phone picked (true) in selectMap is sent to
                        // every row with that phone. One to NUM entries are accepted; more only
                        // shows the limit, and none does nothing.
                        if (selectMap.size() > 0 && selectMap.size() <= NUM) {
                            Set<String> keys = selectMap.keySet();
                            for (String key : keys) {
                                for (MobileContactBean.Data data : allDataList) {
                                    if (selectMap.get(key) && data.getPhone().equals(key)) {
                                        String senderNickName = "" + UserInfo.getInstance().getNickName();
                                        String addWording = mContext.getResources().getString(R.string.add_mobile_contact_add_word) + senderNickName;
                                        presenter.addFriend(data.getUsername(), addWording);
                                        data.setAdd(1);
                                    }
                                }
                            }
                            ToastUtil.toastShortMessage(getResources().getString(R.string.add_mobile_contact_already_added));
                            // Clearing the picks keeps these numbers from being requested again on
                            // the next tap.
                            selectMap.clear();
                            mContactAdapter.notifyDataSetChanged();
                        } else if (selectMap.size() == 0) {
                            return;
                        } else {
                            // The limit message is a string resource with NUM appended.
                            ToastUtil.toastShortMessage(getResources().getString(R.string.add_mobile_contact_added_most) + NUM);
                        }
                    }
                }

            });
        }
    }

    @Override
    public void getQueryScopeList(List<MobileContactBean.Data> list) {
        // The cast needs the controller to deliver an ArrayList.
        queryList = (ArrayList<MobileContactBean.Data>) list;
        Log.d("读取通讯录123:", "" + queryList.toString());
        // A non-empty page is appended and moves count on. An empty page ends loading: load-more
        // is switched off and count goes back to 1.
        if (queryList != null && queryList.size() > 0) {
            count += 1;
            if (allDataList != null) {
                allDataList.addAll(queryList);
                // Earlier single picks are applied again, so newly loaded rows with a picked
                // number show as selected.
                if (selectMap != null && selectMap.size() > 0) {
                    for (MobileContactBean.Data data : allDataList) {
                        if (selectMap.containsKey(data.getPhone())) {
                            data.setSelect(selectMap.get(data.getPhone()));
                        }
                    }
                }
                mContactAdapter.setData(allDataList);
                // New rows sit at the tail. With 2000 rows already loaded and 500 new ones,
                // positionStart is 2000 and the range is 500 rows.
                int positionStart = allDataList.size() - queryList.size();
                mContactAdapter.notifyItemRangeChanged(positionStart, queryList.size());
            }
        } else {
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(false);
            count = 1;
        }
    }

    /**
     * Called back by the controller after setInsert stores the server rows. It queries with the
     * current count and NUM, and the rows arrive in getQueryScopeList.
     */
    @Override
    public void insertSuccess() {
//        数据插入完成，选择查询相应的条数
        mobPresenter.getQueryList(count, NUM);
    }
    //刷新
    @Override
    public void refresh() {
        // Makes the same query as insertSuccess, with the current count and NUM; getQueryScopeList
        // appends whatever rows come back.
        mobPresenter.getQueryList(count, NUM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PermissionUtils.REQ_PERMISSION_CODE:
                // Only the first grant result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPhoneNumberData();
                    initListener();
                } else {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.permission_tip));
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the contact database and disposes the controller, then resets both counters and
        // clears the loaded rows.
        MobileContactDataBase.closeDatabase();
        if (mobPresenter != null) {
            mobPresenter.disposable();
        }
        count = 1;
        addCount = 1;
        allDataList.clear();
        mobileCountMap.clear();
    }
}

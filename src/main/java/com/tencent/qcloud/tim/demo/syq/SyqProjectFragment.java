/*
 * Shows a scrolling list of projects fetched from a web service: either the recommend list for one
 * type or the signed-in user's own posts. Each call to load or to pull-up loading builds a GET
 * request, and its reply is parsed into cooList and then merged into allDataList, which the
 * attached adapter displays. Both loaders share the paging state pPage and firstPageLoaded with
 * allDataList, so which page is asked for depends on how many rows earlier replies left. Own posts
 * can also be opened for editing, or long-pressed and deleted through a confirm dialog and a POST
 * request that removes the row locally when it succeeds. The views must be looked up in
 * onCreateView before any load runs, because every reply callback touches them.
 */
package com.tencent.qcloud.tim.demo.syq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.MyRecycleAdapter;
import com.tencent.qcloud.tim.demo.bean.SyqBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.CustomDialog;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of projects. mType picks the source: 0 loads the user's own posts, and 1 to 3 are
 * sent as typeid to the recommend list. Any other value loads nothing.
 */
public class SyqProjectFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private RelativeLayout layout;
    /**
     * Refresh container around the list; it is hidden, and tv_noData shown, when a reply is empty
     * and no rows exist yet.
     */
    private SmartRefreshLayout mainView;
    /**
     * Stays 1, the first recommend type, when the fragment was created without arguments.
     */
    private int mType = 1;
    /**
     * Adapter for recommend rows (types 1 to 3); postAdapter below serves type 0. Only the one
     * matching mType is ever attached to recyclerView.
     */
    private SyqRvAdapter adapter;
    private SyqRvMyPostAdapter postAdapter;
    private RecyclerView recyclerView;
    private TextView tv_noData;
    /**
     * Rows parsed from the latest successful reply only; it is cleared before each parse and then
     * merged into allDataList.
     */
    private List<SyqBean> cooList = new ArrayList<>();
    /**
     * Rows on screen. Both loaders hand this same list to their adapter, so click positions and
     * the delete code index it directly.
     */
    private List<SyqBean> allDataList = new ArrayList<>();

    private static final String TYPE = "TYPE";
    /**
     * Starts at 0, but every request first sets it to 1 because firstPageLoaded is false until a
     * reply brings rows.
     */
    private int    pPage   = 0; //默认页码

    /**
     * type is stored under TYPE and read back in onCreate as mType.
     */
    public static SyqProjectFragment newInstance(int type) {
        SyqProjectFragment fragment = new SyqProjectFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Read once here; mType does not change afterwards, so the same loader and adapter
            // serve the whole life of the fragment.
            mType = getArguments().getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These lookups must come before load below, since reply callbacks use mainView, tv_noData
        // and recyclerView.
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_syq_project, container, false);
        mainView = layout.findViewById(R.id.syq_project_fragment_content);
        recyclerView = layout.findViewById(R.id.syq_project_fragment_recyclerView);
        tv_noData = layout.findViewById(R.id.syq_project_fragment_text);
        // Both adapters are built up front, but only one is attached, on the first reply that
        // carries rows.
        adapter = new SyqRvAdapter(getActivity());
        postAdapter = new SyqRvMyPostAdapter(getActivity());
        initRefreshLayout();

        // onResume calls load as well, so loading repeats each time the fragment comes back to the
        // front.
        load();
        return layout;
    }

    /**
     * Sends no request for an mType outside 0 to 3, leaving the list empty and tv_noData in its
     * layout state.
     */
    private void load() {
        // Each load (a new view, every resume) starts again from page 1, whose reply replaces the rows.
        firstPageLoaded = false;
        switch (mType) {
            case 0:
                Log.d("22222222", mType + "");
                getPostList(mType);
                break;
            case 1:
            case 2:
            case 3:
                Log.d("11111111", mType + "");
                getDataList(mType);
                break;
        }
    }

    private void initRefreshLayout() {
        // Classic header and footer supply the pull-down and pull-up indicators for the listeners
        // set below.
        mainView.setRefreshHeader(new ClassicsHeader(getActivity()));
        mainView.setRefreshFooter(new ClassicsFooter(getActivity()));
        mainView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mainView.setEnableRefresh(false);
                mainView.finishRefresh();
            }
        });
        mainView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Same dispatch as load, but firstPageLoaded is not reset, so the paging rule in
                // the loaders may move to the next page.
                switch (mType) {
                    case 0:
                        Log.d("22222222", mType + "");
                        getPostList(mType);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        Log.d("11111111", mType + "");
                        getDataList(mType);
                        break;

                }
                // Closes the footer after a 2000 ms delay whether or not the reply has arrived;
                // onFailure in the loaders also closes it.
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * Set only when a successful reply brings at least one row; load clears it so the next request
     * asks for page 1 again.
     */
    private boolean firstPageLoaded = false;

    @Override
    public void onResume() {
        // On first show both onCreateView and this method call load, so two page-1 requests go
        // out, and each reply replaces the rows because page is 1.
        super.onResume();
        load();
    }

    //获取合作项目信息
    private void getDataList(int typeid) {
        // Paging rule: page 1 until a successful reply to load's request sets firstPageLoaded. After that, the
        // page advances only while allDataList holds at least 20 rows, so a shorter list asks for the
        // same page again. For example, after 20 rows the next call asks for page 2, but after 12
        // rows it asks for page 1 again.
        if (allDataList != null&&!firstPageLoaded) {
            pPage=1;
        }else if(allDataList != null&&allDataList.size()>=20){
            pPage++;
        }
        // Captured so the reply callback knows which page it answers, even if another call changes
        // pPage before the reply arrives.
        final int page = pPage;

        Log.d("getDataList",pPage+"");
        //获取保存的Token
        String token = UserInfo.getInstance().getToken();
        WSCallBack callBack = new WSCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Only closes the footer; the rows stay, and pPage keeps the value set before the
                // request.
                mainView.finishLoadMore();
                Log.d("获取列表:", "失败" + e);
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String refreshToken = jsonObject.optString("refresh_token");
                    JSONArray json = (JSONArray) jsonObject.opt("data");
                    // code must be an Integer; a missing or non-integer code throws here, the
                    // catch below only prints it, and nothing on screen changes.
                    int code = (int) jsonObject.opt("code");
                    // The token is removed before the whole object is logged, so it is not written
                    // to the log.
                    jsonObject.remove("refresh_token");
                    Log.d("获取列表:", "::" + jsonObject.toString());
                    cooList.clear();
                    switch (code) {
                        case 200:
                            // The token is refreshed only on code 200; other codes keep the old
                            // one.
                            if (!TextUtils.isEmpty(refreshToken)) {
                                UserInfo.getInstance().setToken(refreshToken);

                            }
                            if (json != null && json.length() >= 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject object = (JSONObject) json.get(i);
                                    // Each item needs integer id and views and a user object; a
                                    // missing one throws out of the loop, so the whole page is
                                    // dropped in the catch.
                                    int id = (int) object.opt("id");
                                    String title = (String) object.opt("title");
                                    String area_names = (String) object.opt("area_names");
                                    int views = (int) object.opt("views");
                                    JSONObject user = (JSONObject) object.opt("user");
                                    String endtime = (String) object.opt("endtime");
                                    String avatar = (String) user.opt("avatar");
                                    String name = (String) user.opt("name");
                                    SyqBean bean = new SyqBean();
                                    bean.setTitle(title);
                                    bean.setAddTime(endtime);
                                    bean.setArea(area_names);
                                    bean.setAvatar(avatar);
                                    bean.setName(name);
                                    bean.setViews(views);
                                    bean.setId(id);
                                    cooList.add(bean);
                                }

                                if (cooList != null && cooList.size() > 0) {
                                    // Any earlier empty state is undone here: the list becomes
                                    // visible and the no-data text is hidden.
                                    mainView.setVisibility(View.VISIBLE);
                                    tv_noData.setVisibility(View.GONE);
                                    // Page 1, and a list under 20 rows taken as one incomplete
                                    // page, are replaced rather than appended. For example, 12
                                    // stored rows followed by a 13-row reply leave 13 rows, not 25.
                                    if (page == 1 || allDataList.size()>0&&allDataList.size()<20){
                                        allDataList.clear();
                                    }
                                    allDataList.addAll(cooList);
                                    adapter.setmValues(allDataList);
                                    // Each view's list gets the layout manager and adapter once, on
                                    // its first rows. mType never changes after onCreate, so
                                    // one fragment uses one adapter.
                                    firstPageLoaded = true;
                                    if (recyclerView.getAdapter() == null){
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        recyclerView.setAdapter(adapter);
                                    }

                                    adapter.notifyDataSetChanged();
                                    // A new listener replaces the previous one on every reply; it
                                    // reads allDataList at click time, so it always sees the
                                    // current rows.
                                    adapter.setOnItemClickListener(new MyRecycleAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            if (allDataList.size() > 0) {
                                                Bundle bundle = new Bundle();
                                                // position indexes allDataList, the same list the
                                                // adapter shows; the detail screen gets Id and
                                                // intentType 2 inside the "Project" bundle.
                                                bundle.putInt("Id", allDataList.get(position).getId());
                                                bundle.putInt("intentType", 2);
                                                Intent intent = new Intent(getActivity(), SyqProjectInfoActivity.class);
                                                intent.putExtra("Project", bundle);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // An empty page only shows the no-data text when no rows exist; if
                                // earlier pages loaded, those rows stay visible, for example when
                                // paging past the last page.
                                if (allDataList.size() == 0) {
                                    tv_noData.setVisibility(View.VISIBLE);
                                    mainView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            // Other codes only show a toast with the code; rows, token and
                            // firstPageLoaded stay unchanged.
                            ToastUtil.toastShortMessage("获取合作列表失败,错误码:" + code);
                            break;

                    }

                } catch (Exception e) {
                    // Any parse or cast error ends here and is only printed.
                    e.printStackTrace();
                }
            }
        };
        // The page sent is pPage as set above; search is always a single space, and typeid is the
        // mType passed in.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", token)
                .addHeads("timestamp", System.currentTimeMillis()+"")
                .addParam("page", String.valueOf(pPage))
                .addParam("typeid", typeid + "")
                .addParam("search", " ")
                .get("https://app.example/app_v2/index/recommend", callBack);
    }

    //获取我的发布信息
    private void getPostList(int typeid) {
        // Same paging rule as getDataList: page 1 until firstPageLoaded is set, then advance only while
        // allDataList holds at least 20 rows.
        if (allDataList != null&&!firstPageLoaded) {
            pPage=1;
        }else if(allDataList != null&&allDataList.size()>=20){
            pPage++;
        }
        final int page = pPage;
        Log.d("getPostList",pPage+"");
        String token = UserInfo.getInstance().getToken();
        WSCallBack callBack = new WSCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mainView.finishLoadMore();
                Log.d("获取列表:", "失败" + e);
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String refreshToken = jsonObject.optString("refresh_token");
                    JSONArray json = (JSONArray) jsonObject.opt("data");
                    int code = (int) jsonObject.opt("code");
                    jsonObject.remove("refresh_token");
                    Log.d("获取列表:", "::" + jsonObject.toString());
                    cooList.clear();
                    switch (code) {
                        case 200:
                            if (!TextUtils.isEmpty(refreshToken)) {
                                UserInfo.getInstance().setToken(refreshToken);
                            }
                            if (json != null && json.length() >= 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject object = (JSONObject) json.get(i);
                                    // id and views come as strings and are turned into ints below;
                                    // a non-numeric value makes Integer.parseInt throw, dropping
                                    // the whole page in the catch.
                                    String id = (String) object.opt("id");
                                    String title = (String) object.opt("title");
                                    String area_names = (String) object.opt("area_names");
                                    String views = (String) object.opt("views");
                                    String endtime = (String) object.opt("endtime");
                                    String user_id = (String) object.opt("user_id");
                                    String status = (String) object.opt("status");
                                    SyqBean bean = new SyqBean();
                                    bean.setTitle(title);
                                    bean.setAddTime(endtime);
                                    bean.setArea(area_names);
                                    // Avatar comes from the signed-in user, not the reply;
                                    // concatenating with "" turns a null avatar into the text
                                    // "null".
                                    bean.setAvatar(UserInfo.getInstance().getAvatar() + "");
                                    // The name field holds the poster's user_id as given by the
                                    // server.
                                    bean.setName(user_id);
                                    bean.setViews(Integer.parseInt(views));
                                    bean.setId(Integer.parseInt(id));
                                    bean.setStatus(status);
                                    cooList.add(bean);
                                }

                                if (cooList != null && cooList.size() > 0) {
                                    mainView.setVisibility(View.VISIBLE);
                                    tv_noData.setVisibility(View.GONE);
                                    if (page == 1 || allDataList.size()>0&&allDataList.size()<20){
                                        allDataList.clear();
                                    }
                                    allDataList.addAll(cooList);
                                    postAdapter.setmValues(allDataList);
                                    firstPageLoaded = true;
                                    if (recyclerView.getAdapter() == null){
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        recyclerView.setAdapter(postAdapter);
                                    }
                                    postAdapter.notifyDataSetChanged();
                                    postAdapter.setOnItemClickListener(new SyqRvMyPostAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            if (allDataList.size() > 0) {
                                                SyqBean bean = allDataList.get(position);
                                                // Status "0" or "2" opens the edit screen with Id
                                                // and intentType 2 under "Post_Project"; any other
                                                // status opens the detail screen with only Id under
                                                // "Project".
                                                if (bean.getStatus().equals("0") || bean.getStatus().equals("2")){
                                                    //发布
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("Id", bean.getId());
                                                    bundle.putInt("intentType",2);
                                                    Intent intent = new Intent(getActivity(), PostProjectActivity.class);
                                                    intent.putExtra("Post_Project", bundle);
                                                    startActivity(intent);
                                                }else {
                                                    //查看
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("Id", bean.getId());
                                                    Intent intent = new Intent(getActivity(), SyqProjectInfoActivity.class);
                                                    intent.putExtra("Project", bundle);
                                                    startActivity(intent);
                                                }


                                            }
                                        }
                                        @Override
                                        public void onItemLongClick(View view, int position) {
                                            if (allDataList.size() > 0) {
                                                SyqBean bean = allDataList.get(position);
                                                if (Integer
                                                        .parseInt(bean.getStatus()) != 1) {
                                                    //如果不是有效发布
                                                    showDelDialog(bean.getId(),position);
                                                }
                                            }
                                        }
                                    });
                                }

                            } else {
                                if (allDataList.size() == 0) {
                                    tv_noData.setVisibility(View.VISIBLE);
                                    mainView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            ToastUtil.toastShortMessage("获取合作列表失败,错误码:" + code);
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Unlike the recommend request, no search parameter is sent.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", token)
                .addHeads("timestamp", System.currentTimeMillis()+"")
                .addParam("page", String.valueOf(pPage))
                .addParam("typeid", typeid + "")
                .get("https://app.example/app_v2/project/myitem", callBack);

    }

    /**
     * Confirming calls delProject with the row's id and list position and then closes the dialog;
     * cancelling only closes it.
     */
    private void showDelDialog(int projectId,int position) {
        CustomDialog dialog = new CustomDialog(getActivity(),true,null);
        dialog.show();
        dialog.setTexts("项目删除","您确定要删除该项目吗?","删除","取消");
        dialog.setListeners(true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delProject(projectId,position);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes one own post by sending its id as a form field to the delete endpoint, then removes
     * matching rows locally if the server answers 200.
     */
    private void delProject(int projectId, int position) {
        //获取保存的Token
        String token = UserInfo.getInstance().getToken();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", projectId + "");
        // A separate OkHttp client is built for each delete rather than going through ItHeiMaHttp.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        //创建表单请求体
        for (String key : params.keySet()) {
            form.add(key, params.get(key));
        }
        FormBody body = form.build();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .addHeader("timestamp", System.currentTimeMillis()+"")
                .url("https://app.example/app_v2/project/delitem")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // OkHttp runs enqueued callbacks on a background thread, which is why the handling below
        // moves onto the UI thread before touching the list and adapter.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the row stays in the list.
                Log.d("删除失败:", "拼多多备案失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is kept in res for parsing.
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    String refreshToken = jsonObject.optString("refresh_token");
                    String msg = (String) jsonObject.opt("msg");
                    // As in the loaders, a missing or non-integer code throws and ends in the
                    // catch without any toast.
                    int code = (int) jsonObject.opt("code");
                    jsonObject.remove("refresh_token");
                    Log.d("删除结果:", "::" + jsonObject.toString());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (code) {
                                case 200:
                                    if (!TextUtils.isEmpty(refreshToken)) {
                                        UserInfo.getInstance().setToken(refreshToken);
                                    }
                                    if (allDataList.size()>0){
                                        // position is read when the reply arrives, and every row
                                        // with the same id as that row is removed. For example,
                                        // ids [5, 7, 5] with position 0 leave [7].
                                        SyqBean bean = allDataList.get(position);
                                        for (Iterator iterator = allDataList.iterator(); iterator.hasNext(); ) {
                                            SyqBean item = (SyqBean) iterator.next();
                                            if (bean.getId() == item.getId()){
                                                iterator.remove();;
                                                allDataList.remove(item);
                                            }
                                        }

                                        // Only postAdapter is notified, since deletion is offered
                                        // only on the own-posts list.
                                        postAdapter.notifyDataSetChanged();
                                    }
                                    // The server's msg is shown in both branches; the default
                                    // branch adds "" so a null msg shows as the text "null".
                                    ToastUtil.toastShortMessage(msg);
                                    break;
                                default:
                                    ToastUtil.toastShortMessage(msg+"");
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both lists are cleared so no rows carry over, since the fragment object keeps them as
        // fields.
        if (cooList!=null){
            cooList.clear();
            allDataList.clear();
        }
    }
}

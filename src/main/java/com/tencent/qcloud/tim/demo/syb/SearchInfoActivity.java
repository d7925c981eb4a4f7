/*
 * Drives a search screen: text typed into the search box is saved to a local SQLite history table
 * and sent as a paged form POST, together with optional category, industry and area filters, and
 * the JSON reply fills a result list. While the box is empty, the newest ten history entries are
 * shown instead of results. Tapping an entry puts its text back in the box, which re-runs the
 * search through the same text watcher. Every filter setter resets paging to page one through
 * refreshList, and loadNextPage records each request as mLastCall so that only the newest reply is
 * applied on the UI thread. The database opened in onCreate is closed in onDestroy.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.InfoAdapter;
import com.tencent.qcloud.tim.demo.adapter.SearchHistoryAdapter;
import com.tencent.qcloud.tim.demo.bean.CateBean;
import com.tencent.qcloud.tim.demo.bean.InfoBean;
import com.tencent.qcloud.tim.demo.component.SimpleIndicator;
import com.tencent.qcloud.tim.demo.component.StickyNavLayout;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadCateListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ISimpleIndicatorListener;
import com.tencent.qcloud.tim.demo.utils.DBHelper;
import com.tencent.qcloud.tim.demo.utils.DemoLog;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.TUICore;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SearchInfoActivity extends Activity implements ISimpleIndicatorListener {
    private static final String TAG = "SearchInfoActivity";
    private SmartRefreshLayout refreshLayout;
    private SQLiteDatabase mDatabase;

    private LinearLayout mSearchConditionLayout;
    private SimpleIndicator mSimpleIndicator;
    private LinearLayout mConditionBtn;

    private LinearLayout mSearchHistoryLayout;

    private ListView mHistoryListView;
    private  SearchHistoryAdapter mHistoryAdapter;
    /**
     * Backing list shared with mHistoryAdapter; queryData refills it in place and then notifies
     * the adapter, so this list object must not be replaced.
     */
    ArrayList<String> mHistoryList=new ArrayList<>();
    private ImageView mDeleteBtn; // 删除全部按钮
    private EditText mSearchET;
    private ImageView mClearBtn;
    private TextView mCloseBtn;

    private RecyclerView mInfoListRV;
    private InfoAdapter mAdapter;
    /**
     * Search filters read by loadNextPage; an empty string means the field is left out of the
     * form, so an empty m_cate searches every category.
     */
    private String m_cate = "";
    private String m_key = "";
    private String m_area_id = "";
    private String m_industry = "";

    /**
     * Written into each loaded item's type before it reaches the adapter; nothing in this class
     * changes it from 0.
     */
    private int mInfoItemType = 0;

    /**
     * Last page requested. refreshList resets it to 0 and loadNextPage increments it before
     * sending, so the first request of a search asks for page=1.
     */
    private int mCurrentPage = 0;
    /**
     * Set to false when a reply brings fewer than 10 items; while it is false, loadNextPage only
     * stops the refresh and load-more indicators.
     */
    private boolean mHasMore = true;
    // The latest list request; a reply to any earlier one is dropped.
    private Call mLastCall;

    /**
     * Results accumulated across pages and handed to mAdapter; the item click handler indexes it
     * by adapter position, so the two must stay in step.
     */
    private List<InfoBean> mInfoDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_info);
        DBHelper mHelper = new DBHelper(this);
        // The writable database is kept open for the activity's life and serves every history read
        // and write below.
        mDatabase = mHelper.getWritableDatabase();
        initViews();
        // Must follow initViews, because queryData notifies mHistoryAdapter, which initViews
        // creates.
        queryData();
    }

    @Override
    public void onIndicatorClick(String content) {
        // Title 0 of the indicator is the literal "全部" added in onCateDataLoaded and clears the
        // category filter; any other title is mapped to its category id, e.g. a title whose id is
        // 3 makes the next request send cate=3.
        if (TextUtils.equals(content, "全部")) {
            setSearchCate("");
        } else {
            setSearchCate(Util.getCateIdByCateName(content)+"");
            Log.e(content,Util.getCateIdByCateName(content)+"");
        }
    }

    private void initViews() {
        mSearchConditionLayout = findViewById(R.id.id_search_condition);
        mSimpleIndicator = findViewById(R.id.id_search_container);
        mSimpleIndicator.setIndicatorListener(this);

        Util.setOnCateDataLoadedListener(new ILoadCateListener() {
            @Override
            public void onCateDataLoaded(ArrayList<CateBean> cateList) {
                String[] cates;
                // One slot more than the category list so the all-categories title sits first,
                // e.g. 4 categories give 5 titles.
                cates = new String[cateList.size() + 1];
                cates[0] = "全部";
                for (int i = 0; i < cateList.size(); i++) {
                    cates[i + 1] = cateList.get(i).title;
                }
                mSimpleIndicator.setTitles(cates);
            }
        });
        mSearchHistoryLayout = findViewById(R.id.id_search_history_container);
        mConditionBtn = findViewById(R.id.id_search_btn);
        mSearchET = findViewById(R.id.id_search_et);
        mClearBtn = findViewById(R.id.id_search_clear_btn);
        mDeleteBtn = findViewById(R.id.id_search_delete_btn);
        mCloseBtn = findViewById(R.id.id_search_close);

        mSearchET.requestFocus();
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
        mClearBtn.setVisibility(View.GONE);
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchET.setText("");
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text swaps the results and filter bar out for the history list. Any
                // non-empty text, including each intermediate keystroke, is saved to history and
                // restarts the search from page one.
                if (TextUtils.isEmpty(editable.toString())) {
                    mClearBtn.setVisibility(View.GONE);
                    mSearchHistoryLayout.setVisibility(View.VISIBLE);
                    mSearchConditionLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                    mSearchHistoryLayout.setVisibility(View.GONE);
                    mSearchConditionLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    insertData(editable.toString());
                    setSearchKey(editable.toString());
                }
            }
        });
        mHistoryListView=findViewById(R.id.id_search_list_view);
        mHistoryAdapter=new SearchHistoryAdapter(this,R.layout.history_item_layout,mHistoryList);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setListener(new IHistoryItemClickListener() {
            @Override
            public void onHistoryItemClick(String text) {
                // Setting the text fires afterTextChanged, which stores the entry again and calls
                // setSearchKey, so a history tap runs the search through the same path as typing.
                m_key = text;
                mSearchET.setText(text);
            }

            @Override
            public void onDeleteItem(String text) {
                deleteData(text);
            }
        });
        // The text watcher above reads refreshLayout, so nothing earlier in initViews may change
        // the search text before this assignment.
        refreshLayout=findViewById(R.id.search_list_smart_refresh_layout);
        refreshLayout.setVisibility(View.GONE);
        mInfoListRV = findViewById(R.id.id_search_recycler_view);

        mAdapter = new InfoAdapter(this);
        mInfoListRV.setAdapter(mAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        mInfoListRV.setLayoutManager(manager);
        manager.setSmoothScrollbarEnabled(true);
        mAdapter.setOnItemClickListener(new InfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mInfoDataList directly; the detail screen is opened by name
                // through TUICore, with the item id passed as a string under "id".
                InfoBean itemData = mInfoDataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id",itemData.id+"");
                TUICore.startActivity("ProjectInfoActivity",bundle);
            }
        });
    }
private void insertData(String input){
    Log.e(TAG,"添加记录");
    ContentValues values = new ContentValues();
    values.put("title", input);
    // CONFLICT_IGNORE skips a row that would violate a table constraint instead of throwing; the
    // history view is then reloaded either way.
    mDatabase.insertWithOnConflict("history", null, values,SQLiteDatabase.CONFLICT_IGNORE);
    queryData();
}
    private void deleteData(String title) {
        Log.i(TAG, "删除记录");
        // Removes every row whose title equals the text exactly, then reloads the history view.
        mDatabase.delete("history", "title = ?", new String[]{title});
        queryData();
    }

    private void clearAll() {
        // 清空数据库表中的全部数据
        mDatabase.delete("history", null, null);
        queryData();
    }
    /**
     * Rows come newest first by id and only the first 10 are added, so the history view shows the
     * ten most recent searches.
     */
    private void queryData() {
        mHistoryList.clear();
        // 查询数据库表中的数据
        Cursor cursor = mDatabase.query("history", DBHelper.TABLE_COLUMNS, null, null,
                null, null,"id desc");
        try {
            // 循环获取所有行的数据
            while (cursor != null && cursor.moveToNext()) {
                if(mHistoryList.size()<10){
                    mHistoryList.add(cursor.getString(cursor.getColumnIndex("title")));
                }

            }
            mHistoryAdapter.notifyDataSetChanged();
        }catch (SQLException e){
            Log.e(TAG,"queryData exception",e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Re-arms paging and requests page 1; rows already in the list stay until the page-1 reply
     * clears them.
     */
    private void refreshList(){
        mHasMore = true;
        mCurrentPage = 0;
        loadNextPage();
    }
    public void setSearchCate(String cate) {
        this.m_cate = cate;
        refreshList();
    }
    public void setSearchKey(String key) {
        // Unlike the other setters, a key change empties the visible list at once rather than
        // waiting for the page-1 reply.
        mInfoDataList.clear();
        mAdapter.notifyDataSetChanged();
        this.m_key = key;
        refreshList();
    }


    @Override
    public void onConditionBtnClick() {

    }

    public void setSearchIndustry(String industry) {
        this.m_industry = industry;
        refreshList();
    }

    public void setSearchAreaId(String areaId) {
        this.m_area_id = areaId;
        refreshList();
    }

    private void loadNextPage() {
        // With no more pages, only the pull indicators are stopped so the layout does not keep
        // spinning.
        if (!mHasMore) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        Log.e("loadNextPage cate",m_cate+"");

        // Incremented before the request so the URL carries the page being fetched: 1 right after
        // refreshList, then 2 on the next call.
        mCurrentPage++;
        FormBody.Builder formBuilder = new FormBody.Builder();

        // Only non-empty filters become form fields, so a cleared filter drops out of the request
        // instead of being sent as an empty value.
        if(!TextUtils.isEmpty(m_cate)){
            formBuilder.add("cate", m_cate);
        }
        if(!TextUtils.isEmpty(m_key)){
            formBuilder.add("key", m_key);
        }
        if(!TextUtils.isEmpty(m_industry)){
            formBuilder.add("industry", m_industry);
        }
        if(!TextUtils.isEmpty(m_area_id)){
            formBuilder.add("area_id", m_area_id);
        }

        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url;

        //地址
        url = "https://app-backend.example/app_v2/resource/resourceList?page=" + mCurrentPage;

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type","application/json")
                .addHeader("token", TUICore.userToken)
                .addHeader("timestamp",System.currentTimeMillis()+"")
                .post(formBuilder.build())
                .build();

        // Stored before enqueue so the reply handler, which runs later on the UI thread, can
        // compare its own call against the newest one.
        mLastCall = mOkHttpClient.newCall(request);
        mLastCall.enqueue(new Callback() {
            // 请求加入调度，重写回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败
                Log.e("获取项目列表失败", "onFailure:e" + e.getMessage());
                SearchInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                //请求成功
                if (response.isSuccessful()) {
                    // The body is read here on OkHttp's callback thread, and only the resulting
                    // string is passed to the UI thread.
                    final String repString = response.body().string();
                    Log.e("repString", repString);
                    SearchInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply to an older key or filter, answered after a newer request
                            // went out, would replace the newer results.
                            if (call != mLastCall) {
                                return;
                            }
                            // After the mLastCall check this reply belongs to the newest request,
                            // so mCurrentPage of 1 means the first page of the current search and
                            // the older rows are dropped.
                            if (mCurrentPage == 1) {
                                mInfoDataList.clear();
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Gson gson = new Gson();//实例化Gson
                            Type type = new TypeToken<StickyNavLayout.LoadInfoListBean>() {
                            }.getType();
                            StickyNavLayout.LoadInfoListBean info;
                            try {
                                info = gson.fromJson(repString, type);
                            } catch (JsonSyntaxException e) {
                                info = null;
                            }
                            // A reply that is not JSON or has no data (an error code) adds no
                            // rows and leaves mHasMore unchanged.
                            if (info == null || info.data == null) {
                                mAdapter.setData(mInfoDataList);
                                return;
                            }
                            // Each item is stamped with mInfoItemType and appended after the rows
                            // of earlier pages.
                            for (int i = 0; i < info.data.size(); i++) {
                                InfoBean item = info.data.get(i);
                                item.type = mInfoItemType;
                                mInfoDataList.add(item);
                            }
                            // A page shorter than 10 items is treated as the last one: a 10-item
                            // page leaves mHasMore true and the next call asks for page 2, while a
                            // 7-item page stops paging.
                            if(info.data.size()<10){
                                mHasMore = false;

                            }
                            mAdapter.setData(mInfoDataList);
                        }
                    });
                } else {
                    //请求失败
                    SearchInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //加载失败,刷新界面
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        DemoLog.i("SearchInfoActivity", "onDestroy");
        // Closes the database opened in onCreate and clears the field so later code in this class
        // cannot use the closed handle.
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
        super.onDestroy();
    }

    /**
     * Implemented in initViews and given to SearchHistoryAdapter: tapping a row reruns that
     * search, and its delete control removes that title from the table.
     */
    public interface IHistoryItemClickListener{
        void onHistoryItemClick(String text);
        void onDeleteItem(String text);
    }
}

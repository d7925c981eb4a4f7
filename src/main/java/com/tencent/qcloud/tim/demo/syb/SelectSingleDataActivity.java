/*
 * Shows a single-choice list of items fetched as JSON from a URL built from the launching intent,
 * marks the items whose names appear in a comma-separated default, and reports the tapped item
 * through a TUICore event before closing. initView reads the intent extras, wires the list and
 * title bar, then calls loadData. The OkHttp callback in loadData reads the reply off the UI
 * thread, then parses it and refills the shared mData list on the UI thread. The chosen value
 * leaves this screen only through the event named after the "param" extra, not through an activity
 * result.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.projectForm.adapter.SingleTabAdapter;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.TabItem;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SelectSingleDataActivity extends Activity {

    private ListView mList;
    /**
     * This is the same list instance the adapter was built with, so loadData only clears and
     * refills it in place and never reassigns it.
     */
    private ArrayList<TabItem> mData;
    private SingleTabAdapter mAdapter;
    private TitleBarLayout mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single_data);
        initView();
    }


    private void initView() {

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String jsonUrl = intent.getStringExtra("jsonUrl");
        String param = intent.getStringExtra("param");
        String defaultValue = intent.getStringExtra("defaultValue");

        mList = findViewById(R.id.select_single_list);
        mData = new ArrayList<>();

        mAdapter = new SingleTabAdapter(this, R.layout.right_tab_item_layout, mData);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String value = mData.get(position).name;

                Map<String, Object> map = new HashMap<>();
                map.put("value",value);

                // The event key and sub-key come from the "param" extra. For example, param "city"
                // gives key "on_city_change" with sub-key "city" and map {value: tapped name}.
                TUICore.notifyEvent("on_"+param+"_change", param, map);

                // Closing right after the notify makes a tap the only way to send a choice; the
                // title bar's back arrow finishes without sending any event.
                finish();
            }
        });

        mTitleBar = findViewById(R.id.single_data_title_bar);
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.setTitle("请选择"+title, ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null default is replaced so loadData can split it without a null check.
        if (defaultValue == null){
            defaultValue = "";
        }

        loadData(jsonUrl,defaultValue);

    }

    private void loadData(String jsonUrl,String defaultValue) {
        // The "jsonUrl" extra is a path appended to a fixed host, so it must not carry its own
        // scheme or host.
        String url = "https://appserver.example/"+jsonUrl;

        // comma-separated names that start out selected
        String[] selectedNames = defaultValue.split("\\,");
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type", "application/json")
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.toastLongMessage("获取json失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-success replies get the same failure toast as network errors and leave the
                // list unchanged.
                if (response.isSuccessful()) {
                    // string() blocks, so the body is read here on OkHttp's worker thread and only
                    // the finished text is handed to the UI thread.
                    String repString = response.body().string();
                    // mData and the adapter back the ListView, so they are changed only on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<TabItem>>(){}.getType();
                            // Clearing first means a second load replaces the rows rather than
                            // appending to them.
                            mData.clear();
                            List<TabItem> items = gson.fromJson(repString, listType);
                            for (int i = 0;i < items.size();i++){
                                TabItem tabItem = items.get(i);
                                // Every selected name is compared with every item, and matching is
                                // exact. For example, default "A,C" with items A, B, C marks A and
                                // C selected; "A, C" would leave C unmarked because the split
                                // yields " C".
                                for (int n = 0;n < selectedNames.length;n++){
                                    String value = selectedNames[n];
                                    if (TextUtils.equals(tabItem.name,value)){
                                        tabItem.isSelected = true;
                                    }
                                }
                                mData.add(tabItem);
                            }
                            // This tells the ListView to rebuild its rows from the refilled list.
                            mAdapter.notifyDataSetInvalidated();
                        }
                    });
                }else {
                    ToastUtil.toastLongMessage("获取json失败");
                }
            }
        });
    }
}

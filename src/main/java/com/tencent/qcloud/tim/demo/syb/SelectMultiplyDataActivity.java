/*
 * Shows options fetched as a JSON array from a backend path given in the launching Intent, lets
 * the user toggle any number of them, and reports the chosen names back through a TUICore event.
 * The Intent extras title, jsonUrl, param and defaultValue set the title text, the request path,
 * the event name and which options start selected. The complete button joins the selected names
 * with commas, fires "on_<param>_change" with the joined string under "value" and closes the
 * screen. With nothing selected, it only shows a toast.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SelectMultiplyDataActivity extends AppCompatActivity {
    private TitleBarLayout mTitleBar;
    private ListView mList;
    /**
     * Shared with mAdapter; replies refill it in place, and each TabItem's isSelected flag holds
     * the selection state.
     */
    private ArrayList<TabItem> mData;
    private SingleTabAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multiply_data);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        String title = intent.getStringExtra("title");
        String jsonUrl = intent.getStringExtra("jsonUrl");
        String param = intent.getStringExtra("param");
        String defaultValue = intent.getStringExtra("defaultValue");
        mList=findViewById(R.id.select_multiply_list);
        mData=new ArrayList<>();
        mAdapter=new SingleTabAdapter(this,R.layout.right_tab_item_layout,mData);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TabItem item=mData.get(position);
                // Tapping flips the flag on the item itself; invalidating the adapter redraws all
                // rows with the new state.
                item.isSelected=!item.isSelected;
                mAdapter.notifyDataSetInvalidated();
            }
        });
        mTitleBar=findViewById(R.id.multiply_data_title_bar);
        mTitleBar.setRightIcon(R.drawable.icon_complete);
        mTitleBar.setTitle("请选择"+title+"(多选)", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected names are joined in list order with commas, e.g. selected items A and C
                // give "A,C".
                String value="";
                for(int i=0;i<mData.size();i++){
                   TabItem item= mData.get(i);
                   if(item.isSelected){
                       if(TextUtils.isEmpty(value)){
                           value+=item.name;
                       }else {
                           value+=","+item.name;
                       }
                   }
                }
                if(TextUtils.isEmpty(value)){
                    ToastUtil.toastShortMessage("请选择"+title);
                }else {
                    // The event key embeds param, e.g. param "industry" gives
                    // "on_industry_change", so a listener must register that exact key to receive
                    // the value.
                    HashMap value_param=new HashMap();
                    value_param.put("value",value);
                    TUICore.notifyEvent("on_"+param+"_change",param,value_param);
                    finish();
                }
            }
        });
        // A missing defaultValue becomes an empty string so that split in loadData always has a
        // string to work on.
        loadData(jsonUrl,defaultValue==null?"":defaultValue);
    }
    private void loadData(String jsonUrl,String defaultValue) {
        // Splits the comma-separated preselection, e.g. "A,B" gives {"A","B"}; an empty default
        // gives one empty entry, which matches only an item whose name is the empty string.
        final  String[] selectedValues=defaultValue.split("\\,");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url;

            //地址
        url = "https://app-backend.example/"+jsonUrl;

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type","application/json")
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // 请求加入调度，重写回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败
                ToastUtil.toastLongMessage("获取json失败");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                //请求成功
                if (response.isSuccessful()) {
                    final String repString = response.body().string();
                    SelectMultiplyDataActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();//实例化Gson
                            Type type = new TypeToken<ArrayList<TabItem>>() {
                            }.getType();
                            // Parsing and list changes happen on the UI thread because mData is
                            // the adapter's backing list.
                            mData.clear();
                            ArrayList<TabItem>  list=gson.fromJson(repString, type);
                            for(int i=0;i<list.size();i++){
                                TabItem item=list.get(i);
                                // Each option is compared with every preselected value and is
                                // marked when its name equals one of them.
                                for (int j=0;j<selectedValues.length;j++){
                                    String value=selectedValues[j];
                                    if(TextUtils.equals(item.name,value)){
                                        item.isSelected=true;
                                    }
                                }
                                mData.add(item);
                            }
                            mAdapter.notifyDataSetInvalidated();

                        }
                    });
                } else {
                    //请求失败
                    response.close();
                    ToastUtil.toastLongMessage("获取json失败");
                }
            }
        });
    }
}

/*
 * A two-column picker whose options come from a JSON array fetched over HTTP. loadData first seeds
 * the current choice from a comma-separated id string, then fetches asynchronously and parses the
 * reply on the UI thread into mListData. The left list shows one entry per group, and selecting
 * one refills the right list from that group's items. Tapping a right item toggles it, adding or
 * removing a "leftId|rightId" key in mIDArr and a "leftName|rightName" pair in mValueArr. The
 * right-hand names are shown as comma-separated text, and getValue hands both lists back.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.projectForm.adapter.RelationTabAdapter;
import com.tencent.qcloud.tim.demo.component.projectForm.adapter.SingleTabAdapter;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.RelationTabBean;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.TabItem;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RelationTabView extends LinearLayout implements ITabSelect{

    private Context mContext;
    /**
     * Set only when a fetch succeeds; mLeftData is rebuilt from it and setRightTabData reads the
     * group at mLeftIndex from it.
     */
    private List<RelationTabBean> mListData;
    /**
     * Both lists are the adapters' backing lists and are changed in place, so a notify call is
     * enough to redraw.
     */
    private ArrayList<TabItem> mLeftData;
    private ArrayList<TabItem> mRightData;
    /**
     * Index of the single flagged left item; the left click handler clears the old flag before
     * moving it.
     */
    private int mLeftIndex=0;
    private int mRightIndex=0;
    /**
     * Kept in step with mIDArr: names here and ids there, added together on select and removed by
     * equal string on deselect.
     */
    private ArrayList<String> mValueArr;
    private ArrayList<String> mIDArr;

    private RelationTabAdapter mRelationTabAdapter;
    private SingleTabAdapter mSingleTabAdapter;
    private TextView mSelectedValue;
    private ListView mLeftListView;
    private ListView mRightListView;

    public RelationTabView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }
    public RelationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }
    public RelationTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews(){
        // The layout must be inflated into this view before the findViewById calls below can find
        // the lists and the result text.
        inflate(getContext(), R.layout.relation_tab_layout, this);
        mValueArr = new ArrayList<>();
        mIDArr = new ArrayList<>();
        mLeftListView = findViewById(R.id.left_tab_list);
        mRightListView = findViewById(R.id.right_tab_list);
        mSelectedValue = findViewById(R.id.tab_select_value);

        mLeftData = new ArrayList<>();
        mRelationTabAdapter = new RelationTabAdapter(mContext,R.layout.left_tab_item_layout,mLeftData);
        mLeftListView.setAdapter(mRelationTabAdapter);
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View click, int position, long _id) {
                Log.d("left click:",String.format("%d",position));
                // Unflags the previous group first, so exactly one left row stays highlighted.
                mLeftData.get(mLeftIndex).isSelected = false;
                mLeftIndex = position;
                mLeftData.get(mLeftIndex).isSelected = true;
                mRelationTabAdapter.notifyDataSetInvalidated();
                setRightTabData();
            }
        });

        mRightData = new ArrayList<>();
        mSingleTabAdapter = new SingleTabAdapter(mContext,R.layout.right_tab_item_layout,mRightData);

        mRightListView.setAdapter(mSingleTabAdapter);
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View click, int position, long _id) {
                Log.d("right click:",String.format("%d",position));
                // Builds the composite key from the shown group and the tapped item, e.g. left id
                // 3 and right id 7 give "3|7".
                String id = mLeftData.get(mLeftIndex).id + "|" + mRightData.get(position).id;

                String valueStr = mLeftData.get(mLeftIndex).name + "|" + mRightData.get(position).name;
                mRightIndex = position;
                // Toggles the item's flag on the bean itself; the branch below then adds the pair
                // or removes its first equal occurrence.
                mRightData.get(position).isSelected = !mRightData.get(position).isSelected;

                if(mRightData.get(position).isSelected){
                    mValueArr.add(valueStr);
                    if(!TextUtils.isEmpty(id))
                        mIDArr.add(id);
                }else{
                    mValueArr.remove(valueStr);
                    mIDArr.remove(id);
                }
                showResult();
                mSingleTabAdapter.notifyDataSetInvalidated();

            }
        });

    }

    /**
     * Joins the part after "|" of each stored pair with commas, e.g. ["A|B","A|C"] shows "B,C"; an
     * empty list shows "".
     */
    private void showResult(){
        String str = "";
        for (int i=0;i<mValueArr.size();i++){
            String[] value = mValueArr.get(i).split("\\|");
            if(i==0)
                str += value[1];
            else
                str += ","+value[1];
        }
        mSelectedValue.setText(str);
    }
    /**
     * Takes keys such as "3|7,3|9". Every non-empty key goes into mIDArr as given, and names are
     * rebuilt via Util.getAreaById for two-part keys only, whose halves must parse as integers. An
     * empty value returns early and keeps the previous selection.
     */
    private void setValue(String value){
        if(TextUtils.isEmpty(value))
            return;
        //根据id得到中文名值
        mIDArr.clear();
        String[] valueArr = value.split("\\,");
        for (int i=0;i<valueArr.length;i++){
            if(!TextUtils.isEmpty(valueArr[i]))
                mIDArr.add(valueArr[i]);
        }
        mValueArr.clear();
        for(int i=0;i<valueArr.length;i++){
            String[] itemValue = valueArr[i].split("\\|");
            if(itemValue.length == 2)
                mValueArr.add(Util.getAreaById(Integer.parseInt(itemValue[0])) + "|" + Util.getAreaById(Integer.parseInt(itemValue[1])));
        }
        showResult();
    }
    @Override
    public void loadData(String url, String val) {
        // Runs before the fetch so mIDArr is already filled when setRightTabData uses
        // checkIsSelected to mark items.
        setValue(val);
        //根据url获取json
        url = "https://api.example/"+url;
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent","OkHttp Headers.java")
                .addHeader("Content-Type", "application/json")
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request off the main thread, and both callbacks arrive on a background
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()){
                    // The body is read on the callback thread; only the parsing and view updates
                    // are posted to the UI thread.
                    String repString = response.body().string();
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<RelationTabBean>>(){}.getType();
                            // Expects a JSON array. Its entries replace those of mLeftData, so the
                            // left list matches mListData.
                            mListData = gson.fromJson(repString, listType);//适用于array
                            mLeftData.clear();
                            for(int i=0;i<mListData.size();i++){
                                RelationTabBean item =  mListData.get(i);
                                TabItem leftItem = null;
                                // The first group starts selected and the index is reset, so a
                                // reload always opens on group 0.
                                if(i==0)
                                {
                                    leftItem = new TabItem(item.id,item.name,true);
                                    mLeftIndex = 0;
                                }else {
                                    leftItem = new TabItem(item.id,item.name,false);
                                }
                                mLeftData.add(leftItem);
                            }
                            mRelationTabAdapter.notifyDataSetInvalidated();
                            setRightTabData();
                        }
                    });
                }else {
                    // A non-success status and a network failure (onFailure below) both end in the
                    // same toast; the lists are left as they were.
                    ToastUtil.toastLongMessage("获取json失败");
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.toastLongMessage("获取json失败");
            }
        });
    }
    /**
     * Matches on the right-hand half of each stored key only: with "3|7" stored, id "7" counts as
     * selected whichever group is shown.
     */
    private boolean checkIsSelected(String id){
        boolean result = false;
        for(int i=0;i<mIDArr.size();i++){
            String [] a = mIDArr.get(i).split("\\|");
            if(TextUtils.equals(id,a[1])){
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Adds the group's own TabItem objects rather than copies, so their isSelected flags persist
     * when the user switches groups and back. This method only ever sets flags to true.
     */
    private void setRightTabData(){
        RelationTabBean curItem = mListData.get(mLeftIndex);
        mRightData.clear();
        for(int i=0;i<curItem.list.size();i++){
            TabItem item =  curItem.list.get(i);
            if(checkIsSelected(item.id+""))
                item.isSelected = true;
            mRightData.add(curItem.list.get(i));
        }
        mSingleTabAdapter.notifyDataSetInvalidated();
    }

    /**
     * Index 0 holds the name pairs and index 1 the id keys; these are the same list objects this
     * view keeps changing.
     */
    public ArrayList<ArrayList<String>> getValue(){
        ArrayList<ArrayList<String>> resultArr = new ArrayList<>();
        resultArr.add(mValueArr);
        resultArr.add(mIDArr);
        return resultArr;
    }

}

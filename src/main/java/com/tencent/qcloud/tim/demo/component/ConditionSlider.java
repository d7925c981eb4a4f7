/*
 * Shows a filter panel with three rows of selectable chips: industry, area and sort order.
 * Industry options are fetched as JSON over HTTP, get an extra "all" entry at the front, and are
 * drawn on the UI thread; until then the industry row stays empty. Area options start from a fixed
 * city list and grow when city-change events arrive through the TUICore event bus, after which
 * that row is rebuilt. Each row keeps a list of chip views in the same order as its data plus a
 * selected index; tapping a chip updates the index, refreshes every chip in the row and reports to
 * the listener, so setListener should be called before the user can tap. The view registers for
 * the event in initView and unregisters when detached.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tachikoma.core.utility.UIThreadUtil;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.interfaces.ISortConditionListener;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.TabItem;
import com.tencent.qcloud.tim.demo.syb.SelectRelationDataActivity;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.ITUIChatService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConditionSlider extends LinearLayout implements ITUIChatService {
    private Context mContext;
    private LinearLayout toggle_btn_industry;
    private LinearLayout toggle_btn_area;
    private ImageView toggle_btn_industry_icon;
    private FlexboxLayout flex_container_industry;
    private FlexboxLayout flex_container_area;
    private FlexboxLayout flex_container_order;

    private ISortConditionListener mListener;

    /**
     * Labels of the area row, seeded from mCityArray in initView and appended to by onNotifyEvent;
     * a chip's position is its index here.
     */
    private ArrayList<String> mAreaDataList = new ArrayList<>();
    private String mCityArray[] = {"全国", "北京", "上海", "广州", "深圳", "杭州",
            "天津", "南京", "武汉", "重庆", "成都", "厦门", "长沙", "西安"
    };
    /**
     * Stays null until the HTTP load finishes; initIndustry returns early while it is null.
     */
    private ArrayList<TabItem> mIndustryDataList;

    /**
     * Chip views per row, in the same order as their data, so chip i has position i; each list is
     * cleared together with its container before a rebuild.
     */
    private ArrayList<ConditionItemView> mIndustryList = new ArrayList<>();
    private ArrayList<ConditionItemView> mCityList = new ArrayList<>();
    private ArrayList<ConditionItemView> mOrderList = new ArrayList<>();

    /**
     * Selected positions outlive rebuilds, so the re-created chip at the same index is highlighted
     * again.
     */
    private int mIndustryIndex = 0;
    /**
     * When true only the first seven industries are shown; the industry toggle button flips it.
     */
    private boolean isLimitIndustry = true;
    private int mAreaIndex = 0;
    private int mOrderIndex = 0;

    public ConditionSlider(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ConditionSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ConditionSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as parent attaches the layout, so the findViewById calls below find
        // its children.
        LayoutInflater.from(mContext).inflate(R.layout.condition_slider_layout, this);
        toggle_btn_industry = findViewById(R.id.toggle_btn_industry);
        toggle_btn_area = findViewById(R.id.toggle_btn_area);
        toggle_btn_industry_icon = findViewById(R.id.toggle_btn_industry_icon);
        flex_container_industry = findViewById(R.id.flex_container_industry);
        flex_container_area = findViewById(R.id.flex_container_area);
        flex_container_order = findViewById(R.id.flex_container_order);

        toggle_btn_industry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // initIndustry only appends, so the row is emptied first; with 20 industries the
                // row then shows 7 when limited and 20 when expanded.
                isLimitIndustry = !isLimitIndustry;
                if (isLimitIndustry) {
                    toggle_btn_industry_icon.setImageResource(R.drawable.syb_icon_open);
                } else {
                    toggle_btn_industry_icon.setImageResource(R.drawable.syb_icon_close);
                }
                flex_container_industry.removeAllViews();
                mIndustryList.clear();
                initIndustry();
            }
        });

        // Opens a separate selection screen; its result comes back as the on_city_change event
        // handled in onNotifyEvent, not as an activity result.
        toggle_btn_area.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectRelationDataActivity.class);
                intent.putExtra("jsonUrl", "json/area.json");
                intent.putExtra("title", "合作地区");
                intent.putExtra("param", "city");
                intent.putExtra("defaultValue", "");
                mContext.startActivity(intent);
            }
        });
        // Paired with unRegisterEvent in onDetachedFromWindow.
        TUICore.registerEvent("on_city_change", "city", this);

        for (String area : mCityArray) {
            mAreaDataList.add(area);
        }

        // loadIndustry only enqueues the request, so the area and order rows are built first and
        // the industry row appears later.
        loadIndustry();
        initArea();
        initOrders();
    }

    public void setListener(ISortConditionListener listener) {
        mListener = listener;
    }

    private void loadIndustry() {
        Request request = new Request.Builder().url("https://app-service.example/json/industry.json") // 请求接口。如果需要传参拼接到接口后面。
                .header("User-Agent", "OkHttp Headers.java").addHeader("Content-Type", "application/json").build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so any view work must be posted to
        // the UI thread.
        call.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                ToastUtil.toastLongMessage("获取json失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read here on the background thread; parsing the list and
                    // building chips happen in the posted Runnable.
                    String repString = response.body().string();
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<TabItem>>() {}.getType();
                    UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            mIndustryDataList = gson.fromJson(repString, listType);//gson方法，将json字符串转为Java对象
                            // The "all" entry sits at index 0, so every JSON item's chip position
                            // is its JSON index plus one, and position 0 means all industries.
                            mIndustryDataList.add(0,new TabItem(0,"全部",true));
                            initIndustry();
                        }
                    });
                } else {
                    response.close();
                    ToastUtil.toastLongMessage("获取json失败");
                }
            }
        });
    }

    private void initIndustry() {
        // 行业数据尚未加载完成
        if (mIndustryDataList == null) {
            return;
        }
        // With 12 industries and the limit on, 7 chips are built; with 5 industries, 5.
        int initCount = isLimitIndustry ? Math.min(7, mIndustryDataList.size()) : mIndustryDataList.size();
        for (int i = 0; i < initCount; i++) {
            TabItem item = mIndustryDataList.get(i);
            ConditionItemView industryItemView = new ConditionItemView(mContext);
            industryItemView.setLabel(item.name);
            industryItemView.setPosition(i);
            flex_container_industry.addView(industryItemView);
            mIndustryList.add(industryItemView);
            // If the selected index lies beyond the chips built (say 9 with only 7 shown), no
            // industry chip is highlighted.
            if (i == mIndustryIndex) {
                industryItemView.setStatus(true);
            }
            industryItemView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ConditionItemView itemView = (ConditionItemView) v;
                    // The position stored by setPosition is read back from the tapped view, so one
                    // listener body serves every chip.
                    int clickPosition = itemView.mPosition;
                    onIndustryItemClick(clickPosition);
                }
            });
        }
    }

    private void initArea() {
        for (int i = 0; i < mAreaDataList.size(); i++) {
            String name = mAreaDataList.get(i);
            ConditionItemView areaItemView = new ConditionItemView(mContext);
            areaItemView.setLabel(name);
            areaItemView.setPosition(i);
            flex_container_area.addView(areaItemView);
            mCityList.add(areaItemView);
            if (i == mAreaIndex) {
                areaItemView.setStatus(true);
            }
            areaItemView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ConditionItemView itemView = (ConditionItemView) v;
                    int clickPosition = itemView.mPosition;
                    onAreaItemClick(clickPosition);
                }
            });
        }
    }

    private void initOrders() {
        String[] sortTypeArray = {"发布时间", "查看数", "回复数", "点赞数"};
        for (int i = 0; i < sortTypeArray.length; i++) {
            String name = sortTypeArray[i];
            ConditionItemView sortTypeItemView = new ConditionItemView(mContext);
            sortTypeItemView.setLabel(name);
            sortTypeItemView.setPosition(i);
            flex_container_order.addView(sortTypeItemView);
            mOrderList.add(sortTypeItemView);
            if (i == mOrderIndex) {
                sortTypeItemView.setStatus(true);
            }

            sortTypeItemView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ConditionItemView itemView = (ConditionItemView) v;
                    int clickPosition = itemView.mPosition;
                    onOrderItemClick(clickPosition);
                }
            });
        }
    }

    /**
     * Reports the displayed position, not a field of the TabItem.
     */
    private void onIndustryItemClick(int clickPosition) {
        mIndustryIndex = clickPosition;
        for (int i = 0; i < mIndustryList.size(); i++) {
            ConditionItemView itemView = mIndustryList.get(i);
            if (i == clickPosition) {
                itemView.setStatus(true);
            } else {
                itemView.setStatus(false);
            }
        }
        mListener.onIndustryIdChange(clickPosition);
    }

    private void onAreaItemClick(int clickPosition) {
        mAreaIndex = clickPosition;
        for (int i = 0; i < mCityList.size(); i++) {
            ConditionItemView itemView = mCityList.get(i);
            if (i == clickPosition) {
                itemView.setStatus(true);
            } else {
                itemView.setStatus(false);
            }
        }
        // Only the area row turns its label into an id, through Util.getAreaIdByName.
        mListener.onAreaIdChange(Util.getAreaIdByName(mAreaDataList.get(clickPosition)));
    }

    private void onOrderItemClick(int clickPosition) {
        mOrderIndex = clickPosition;
        for (int i = 0; i < mOrderList.size(); i++) {
            ConditionItemView itemView = mOrderList.get(i);
            if (i == clickPosition) {
                itemView.setStatus(true);
            } else {
                itemView.setStatus(false);
            }
        }
        // Sort positions follow sortTypeArray: 0 time, 1 views, 2 replies, 3 likes.
        mListener.onSortTypeChange(clickPosition);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TUICore.unRegisterEvent(this);
    }

    /**
     * The value is comma-separated entries, each pipe-separated with the city name in the second
     * field; for "a|X,b|Y" where X is already listed, only Y is appended.
     */
    @Override public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        String cityList = (String) param.get("value");
        Log.e("选取城市", cityList);
        if (TextUtils.equals("on_city_change", key) && cityList.length() > 0) {
            String[] citys = cityList.split("\\,");
            for (int i = 0; i < citys.length; i++) {
                String citysName[] = citys[i].split("\\|");
                String cityName = citysName[1];
                boolean exist = false;
                for (int j = 0; j < mAreaDataList.size(); j++) {
                    if (TextUtils.equals(cityName, mAreaDataList.get(j))) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    mAreaDataList.add(cityName);
                }

                // This rebuild is inside the entry loop, so it runs once per entry; mAreaIndex is
                // kept, so the earlier selection stays highlighted.
                flex_container_area.removeAllViews();
                mCityList.clear();
                initArea();
            }
        }
    }

    /**
     * No calls are handled; every method name gets null.
     */
    @Override public Object onCall(String method, Map<String, Object> param) {
        return null;
    }

    /**
     * 把触摸事件拦截在当前View，不触发事件穿透
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}

/*
 * Shows goods search results for one keyword from one of three sources and lets the user switch
 * the source and the sort order. onCreate reads the keyword, source and category id from the
 * "search_bundle" extra, sets up the title bar and the two sort headers, then runs a first search
 * with empty sort fields. Each later search is started by the source dialog or a sort header and
 * reads the shared orderKey and sortType fields. On code 200 a search replaces the ViewPager2
 * content with one fragment holding the first page; codes 1001 and 1002 show a toast and log out.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.searchs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.FragmentAdapter;
import com.tencent.qcloud.tim.demo.shoppingmall.fragments.JdFragments;
import com.tencent.qcloud.tim.demo.shoppingmall.fragments.PddFragments;
import com.tencent.qcloud.tim.demo.shoppingmall.fragments.TbFragments;
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdGoodsBean;
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdGoodsCategoryData;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddGoodsCategoryInfoBean;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddGoodsCategoryInfoData;
import com.tencent.qcloud.tim.demo.shoppingmall.tbbean.TbGoodsBean;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below: title is the search keyword, searchSource picks which
 * search method runs, and orderKey/sortType carry the current sort into every request after the
 * first.
 */
public class SearchGoodsInfoActivity extends BaseLightActivity {

    private TitleBarLayout barLayout;
    /**
     * searchSource stays null when the bundle lacks "search_source", and showData then closes the
     * screen before any search runs.
     */
    private String title, searchSource;
    /**
     * Keeps the int default 0 when the bundle has no "search_pdd_cat_id"; it only reaches the pdd
     * fragment, because every request sends an empty category parameter.
     */
    private int cat_id;
    private LinearLayout priceLayout, saleLayout;
    private String sortType = "asc"; // asc : 升序（小到大）  desc  ：  降序（大到小）
    private String orderKey = "price";  //  price : 价格   sale   :   销量
    private ImageView ivPrice, ivSale;
    /**
     * Flips on each sort-header click to choose between asc and desc; one flag serves both
     * headers, so a sale click right after a first price click (flag now true) starts at desc.
     */
    private boolean isClick = false;
    /**
     * Set from each successful pdd reply and handed to the pdd fragment; the tao list below is
     * handled the same way.
     */
    private List<PddGoodsCategoryInfoData> pddGoodsInfoDataList;

    private List<TbGoodsBean.TbGoodsBeanData> tbGoodsInfoDataList;

    /**
     * Rebuilt from scratch by each successful search, so it only ever holds the single fragment of
     * the latest reply.
     */
    private List<Fragment> fragments;
    private ViewPager2 viewPager2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and getIntents must run before
        // initView because the title bar shows title and searchSource.
        setContentView(R.layout.activity_search_goods_info);
        // 接收传过来的数据
        getIntents();
        initView();
        showData();
    }

    /**
     * The first search sends empty sort fields, so the server's default order applies until a sort
     * header or the dialog supplies orderKey and sortType.
     */
    private void showData() {
        // An empty or missing source ends the activity; a source outside the three known strings
        // leaves the screen open with no request made.
        if (TextUtils.isEmpty(searchSource)) {
            finish();
        } else if (searchSource.equals("拼多多")) {
            // 请求拼多多的数据
            searchPddData("", "");
        } else if (searchSource.equals("京东")) {
            // 请求京东数据
            searchJdData("", "");
        } else if (searchSource.equals("淘宝")) {
            //请求淘宝数据
            searchTbData("", "");
        }
    }

    private void getIntents() {
        // Each key is read only if present, so a missing key keeps the field's default (null for
        // the strings, 0 for cat_id).
        Bundle bundle = getIntent().getBundleExtra("search_bundle");
        if (bundle != null) {
            if (bundle.containsKey("search_title")) {
                title = bundle.getString("search_title");
            }
            if (bundle.containsKey("search_source")) {
                searchSource = bundle.getString("search_source");
            }
            if (bundle.containsKey("search_pdd_cat_id")) {
                cat_id = bundle.getInt("search_pdd_cat_id");
            }
        }
    }

    private void initView() {
        barLayout = findViewById(R.id.search_goods_info_title_bars);
        priceLayout = findViewById(R.id.search_goods_info_price);
        saleLayout = findViewById(R.id.search_goods_info_sale_num);
        ivPrice = findViewById(R.id.search_goods_info_price_image);
        ivSale = findViewById(R.id.search_goods_info_sale_num_image);
        viewPager2 = findViewById(R.id.search_goods_info_viewpage);
        // Both sort headers share one listener, which tells them apart by view id.
        priceLayout.setOnClickListener(myListener);
        saleLayout.setOnClickListener(myListener);
        barLayout.getLeftGroup().setVisibility(View.VISIBLE);
        barLayout.setRightIcon(R.drawable.shaixuan);
        // Concatenating with "" turns a null source or title into the text "null" rather than
        // throwing.
        barLayout.getRightTitle().setText("" + searchSource);
        barLayout.setTitle("" + title, ITitleBarLayout.Position.MIDDLE);

        barLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        barLayout.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出对话框，选择搜索源
                showDialog();
            }
        });
    }

    /**
     * Lets the user choose another source; picking an item re-runs the search at once with the
     * current sort, while the OK and Cancel buttons only close the dialog.
     */
    private void showDialog() {
        final String[] items = {"淘宝", "京东", "拼多多"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(SearchGoodsInfoActivity.this);

        // A back press or a tap outside closes the dialog without changing the source.
        listDialog.setCancelable(true);
        listDialog.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index i maps into items, so 0 picks the first string, 1 the second and 2 the
                // third; the title bar is updated before the request goes out.
                searchSource = items[i];
                barLayout.getRightTitle().setText("" + searchSource);
                if (searchSource.equals("淘宝")) {
                    searchTbData(orderKey, sortType);
                } else if (searchSource.equals("京东")) {
                    searchJdData(orderKey, sortType);
                } else if (searchSource.equals("拼多多")) {
                    searchPddData(orderKey, sortType);
                }
            }
        });
        AlertDialog listOrder = listDialog.create();
        listOrder.show();
    }

    /**
     * Handles both sort headers: each click toggles asc/desc, sets orderKey to that header's key,
     * resets the other header's icon to the default, and searches the current source again.
     */
    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.search_goods_info_price :   // 价格点击事件
                    // Worked example: isClick false, first price click gives asc and sets the flag
                    // true; a second price click gives desc and sets it false again.
                    if (!isClick) {
                        isClick = true;
                        sortType = "asc";
                        ivPrice.setBackgroundResource(R.drawable.sort_asc);
                    } else {
                        isClick = false;
                        sortType = "desc";
                        ivPrice.setBackgroundResource(R.drawable.sort_desc);
                    }
                    // orderKey is set after the direction, so the request below always pairs the
                    // clicked header with the new direction.
                    orderKey = "price";
                    ivSale.setBackgroundResource(R.drawable.sort_default);
                    if (searchSource.equals("拼多多")) {
                        searchPddData(orderKey, sortType);
                    } else if (searchSource.equals("京东")) {
                        searchJdData(orderKey, sortType);
                    } else if (searchSource.equals("淘宝")) {
                        searchTbData(orderKey, sortType);
                    }
                    break;
                case R.id.search_goods_info_sale_num :    // 销量点击事件
                    if (!isClick) {
                        isClick = true;
                        sortType = "asc";
                        ivSale.setBackgroundResource(R.drawable.sort_asc);
                    } else {
                        isClick = false;
                        sortType = "desc";
                        ivSale.setBackgroundResource(R.drawable.sort_desc);
                    }
                    // Same toggle as the price case, but the key becomes "sale" and the price icon
                    // is reset.
                    orderKey = "sale";
                    ivPrice.setBackgroundResource(R.drawable.sort_default);
                    if (searchSource.equals("拼多多")) {
                        searchPddData(orderKey, sortType);
                    } else if (searchSource.equals("京东")) {
                        searchJdData(orderKey, sortType);
                    } else if (searchSource.equals("淘宝")) {
                        searchTbData(orderKey, sortType);
                    }

                    break;
            }
        }
    };

    /**
     * Asks the server for page 1 (20 items) of pdd goods matching title, sorted by type/order when
     * they are set; on success the reply body is turned straight into a bean by the callback type.
     */
    private void searchPddData(String type, String order) {

        // The current token goes into the request headers, and a reply may carry a replacement
        // token in refresh_token.
        String token = UserInfo.getInstance().getToken();
        ItHeiMaHttp http = ItHeiMaHttp.getInstance()
                .addParam("keywords", title)
                .addParam("cat_id", "")
                .addParam("page", "1")
                .addParam("limit", "20")
                .addParam("orderKey", "" + type)
                .addParam("orderVal", "" + order)  //   asc  升序（从小到大)      desc 将序 （ 从大到小）
                .addParam("currentType", "pdd")
                .addHeads("token", token)
                .addHeads("timestamp", System.currentTimeMillis() + "");
        Log.d("Pdd商品搜索结果000:", title + " " + type + " " + order);
        // All three sources call the same endpoint; only the currentType parameter ("pdd", "jd" or
        // "tao") and the category parameter name differ.
        http.get("https://shop.example/app_v2/shop/searchGoods", new WSCallBack<PddGoodsCategoryInfoBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed request is only logged, so the screen keeps whatever results it showed
                // before.
                Log.d("onFailure", "" + e.toString());

            }

            @Override
            public void onSuccess(PddGoodsCategoryInfoBean bean) {
                Log.d("Pdd商品搜索结果000:", String.format("code:%d  bean:%s", bean.getCode(), bean.toString()));
                int code = bean.getCode();

                switch (code) {
                    case 200:  // 数据请求成功
                        // In this method the token is only replaced on code 200, while the jd and
                        // tao methods store it before checking the code.
                        String refresh_token = bean.getRefresh_token();
                        if (!TextUtils.isEmpty(refresh_token))
                            UserInfo.getInstance().setToken(refresh_token);
                        fragments = new ArrayList<>();
                        pddGoodsInfoDataList = bean.getData();
                        // The fragment gets the sort of this request, so the pages it loads more
                        // follow the same order as the server-sorted list handed to it.
                        PddFragments pddFragments = PddFragments.getInstance(cat_id, title, "search", type, order);
                        pddFragments.setGoodsInfoDataList(pddGoodsInfoDataList);
                        fragments.add(pddFragments);
                        // viewpage2 填充 fragments
                        viewPager2.setUserInputEnabled(true);// 设置可以滑动
                        // A new adapter is built each time, so setting it drops the previous
                        // results page and shows the new fragment at index 0 without animation.
                        viewPager2.setOffscreenPageLimit(2);
                        FragmentAdapter adapter = new FragmentAdapter(SearchGoodsInfoActivity.this);
                        adapter.setFragmentList(fragments);
                        viewPager2.setAdapter(adapter);
                        viewPager2.setCurrentItem(0, false);
                        break;
                    // Both codes fall through to one branch that shows a toast and logs out; any
                    // other code changes nothing on screen.
                    case 1001:  // 数据异常，请重新登录
                    case 1002:  // 请重新登录
                        ToastUtil.toastShortMessage("数据异常,请重新登录一下!");
                        DemoApplication.instance().logout();
                        break;
                }
            }
        });
    }


    /**
     * Same request as the pdd search with currentType "jd", but the reply is taken as a raw string
     * and parsed field by field into JdGoodsBeanData objects before the code is checked.
     */
    private void searchJdData(String type, String order) {

        String token = UserInfo.getInstance().getToken();
        ItHeiMaHttp http = ItHeiMaHttp.getInstance()
                .addParam("keywords", title)
                .addParam("eliteId", "")
                .addParam("page", "1")
                .addParam("limit", "20")
                .addParam("orderKey", "" + type)
                .addParam("orderVal", "" + order)  //   asc  升序（从小到大)      desc 将序 （ 从大到小）
                .addParam("currentType", "jd")
                .addHeads("token", token)
                .addHeads("timestamp", System.currentTimeMillis() + "");
        Log.d("jd商品搜索结果000:", title + " " + type + " " + order);
        http.get("https://shop.example/app_v2/shop/searchGoods", new WSCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.d("onFailure", "" + e.toString());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    List<JdGoodsBean.JdGoodsBeanData> jdGoodsBeanList = new ArrayList<>();
                    JdGoodsBean.JdGoodsBeanData  jdGoodsBean;
                    // 将json转换为javabean对象
                    JSONObject jsonObject = new JSONObject(result);
                    // opt returns null for a missing key, so a reply without refresh_token keeps
                    // the stored token; a non-string value there fails the cast and is caught
                    // below.
                    String refresh_token = (String) jsonObject.opt("refresh_token");
                    // optInt yields 0 for a missing or non-numeric code, which matches no case in
                    // the switch below.
                    int code = jsonObject.optInt("code");

                    // A reply without a "data" array (e.g. 1001/1002) has no goods; its code is
                    // still checked below.
                    JSONArray array = jsonObject.optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        jdGoodsBean = new JdGoodsBean.JdGoodsBeanData();
                        //根据下标得到json对象
                        JSONObject data = (JSONObject) array.get(i);
                        String goods_title = (String) data.get("goods_title");
                        // Prices and sales go through toString and parseDouble so both JSON
                        // numbers and numeric strings work, e.g. 12 or "12.50" become 12.0 and
                        // 12.5.
                        Double goods_price = Double.parseDouble(data.get("goods_price").toString());
                        Double goods_sale = Double.parseDouble(data.get("goods_sale").toString());
                        String goods_picture = (String) data.get("goods_picture");
                        Double goods_yprice = Double.parseDouble(data.get("goods_yprice").toString());
                        // optInt gives 0 when goods_numiid is absent; the round trip through a
                        // string leaves the value unchanged.
                        Integer goods_numiid = Integer.parseInt(data.optInt("goods_numiid") + "");
                        String coupon_money = data.optString("coupon_money");
                        String coupon_id = data.optString("coupon_id");
                        String materialUrl = (String) data.get("materialUrl");
                        String goods_shoptype = (String) data.get("goods_shoptype");


                        //拿数据存储到jdGoodsBean
                        jdGoodsBean.setGoods_title(goods_title);
                        jdGoodsBean.setGoods_price(goods_price);
                        jdGoodsBean.setGoods_sale(goods_sale);
                        jdGoodsBean.setGoods_picture(goods_picture);
                        jdGoodsBean.setGoods_yprice(goods_yprice);
                        jdGoodsBean.setGoods_numiid(goods_numiid);
                        // A space is appended to both coupon fields, so an absent coupon is stored
                        // as " " rather than an empty string.
                        jdGoodsBean.setCoupon_money(coupon_money + " ");
                        jdGoodsBean.setCoupon_link(coupon_id + " ");
                        jdGoodsBean.setMaterialUrl(materialUrl);
                        jdGoodsBean.setGoods_shoptype(goods_shoptype);
                        jdGoodsBeanList.add(jdGoodsBean);
                    }
                    // The token is refreshed before the code check, so a new token is kept even
                    // when the code is 1001 or 1002.
                    if (!TextUtils.isEmpty(refresh_token))
                        UserInfo.getInstance().setToken(refresh_token);

                    switch (code) {
                        case 200:  // 数据请求成功
                            Log.d("jd商品List", "List:" + jdGoodsBeanList.toString());
                            fragments = new ArrayList<>();
                            // The jd fragment gets an empty category object plus the keyword and
                            // current sort, mirroring the pdd fragment's arguments.
                            JdFragments jdFragments = JdFragments.getInstance(new JdGoodsCategoryData.Data(), title, "search", type, order);
                            jdFragments.setGoodsInfoDataList(jdGoodsBeanList);
                            fragments.add(jdFragments);
                            // viewpage2 填充 fragments
                            viewPager2.setUserInputEnabled(true);// 设置可以滑动
                            viewPager2.setOffscreenPageLimit(2);
                            FragmentAdapter adapter = new FragmentAdapter(SearchGoodsInfoActivity.this);
                            adapter.setFragmentList(fragments);
                            viewPager2.setAdapter(adapter);
                            viewPager2.setCurrentItem(0, false);
                            break;
                        case 1001:  // 数据异常，请重新登录
                        case 1002:  // 请重新登录
                            ToastUtil.toastShortMessage("数据异常,请重新登录一下!");
                            DemoApplication.instance().logout();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Same request with currentType "tao" and the category parameter named "cid"; the raw reply is
     * mapped by Gson into TbGoodsBean in one step.
     */
    private void searchTbData(String type, String order) {
        String token = UserInfo.getInstance().getToken();
        ItHeiMaHttp http = ItHeiMaHttp.getInstance()
                .addParam("keywords", title)
                .addParam("cid", "")
                .addParam("page", "1")
                .addParam("limit", "20")
                .addParam("orderKey", "" + type)
                .addParam("orderVal", "" + order)  //   asc  升序（从小到大)      desc 将序 （ 从大到小）
                .addParam("currentType", "tao")
                .addHeads("token", token)
                .addHeads("timestamp", System.currentTimeMillis() + "");
        Log.d("tb商品搜索结果000:", title + " " + type + " " + order);
        http.get("https://shop.example/app_v2/shop/searchGoods", new WSCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.d("onFailure", "" + e.toString());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Gson throws on malformed JSON and returns null for an empty body; either way
                    // the catch below ends the handler with no change on screen.
                    TbGoodsBean tbGoodsBean = new Gson().fromJson(result, TbGoodsBean.class);
                    int code = tbGoodsBean.getCode();
                    // As in the jd search, a non-empty refresh_token is stored before the code
                    // decides what to show.
                    String refresh_token = tbGoodsBean.getRefresh_token();
                    if (!TextUtils.isEmpty(refresh_token))
                        UserInfo.getInstance().setToken(refresh_token);

                    switch (code) {
                        case 200:  // 数据请求成功
                            Log.d("tb商品List", "List:" + tbGoodsBean.getData().toString());
                            fragments = new ArrayList<>();
                            tbGoodsInfoDataList = tbGoodsBean.getData();
                            // The tao fragment receives category id 0, the keyword and the current
                            // sort, along with the parsed list set just below.
                            TbFragments tbFragments = TbFragments.getInstance(0, title, "search", type, order);
                            tbFragments.setGoodsInfoDataList(tbGoodsInfoDataList);
                            fragments.add(tbFragments);
                            // viewpage2 填充 fragments
                            viewPager2.setUserInputEnabled(true);// 设置可以滑动
                            viewPager2.setOffscreenPageLimit(2);
                            FragmentAdapter adapter = new FragmentAdapter(SearchGoodsInfoActivity.this);
                            adapter.setFragmentList(fragments);
                            viewPager2.setAdapter(adapter);
                            viewPager2.setCurrentItem(0, false);
                            break;
                        case 1001:  // 数据异常，请重新登录
                        case 1002:  // 请重新登录
                            ToastUtil.toastShortMessage("数据异常,请重新登录一下!");
                            DemoApplication.instance().logout();
                            break;
                    }
                } catch (Exception e) {
                    // Any exception inside the handler is only printed, so the previous results
                    // stay visible and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

}

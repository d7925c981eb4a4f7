/*
 * Shows a two-column grid of goods from a shop API and pages through it with pull-to-refresh and
 * load-more, then turns a tapped item into a link that it opens with an Intent. onCreateView reads
 * the arguments set by getInstance and builds the grid and adapter, then either shows a prefilled
 * search list or requests page 1. Refresh and load-more call loadData or loadSearchData depending
 * on sign; both move pPage, send the request and on success merge the result into allDataList,
 * which the adapter shows and item clicks index. A click calls goPddRecord, which either opens a
 * returned schema_url or passes a returned beian_id to createPddLink, which opens its own
 * schema_url through jumpToPdd.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.PddGoodsCategoryInfoAdapter;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddCreateGoodsLinkBean;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddGoodsCategoryInfoBean;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddGoodsCategoryInfoData;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddNeedRecordBean;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddNoNeedRecordBean;
import com.tencent.qcloud.tim.demo.utils.BrandUtil;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Paged goods list with pull-to-refresh and load-more. pPage is 0 before the first load and 1 or
 * more after it. UP steps back one page (down to page 1) and DOWN steps forward one page. A DOWN
 * result is appended to allDataList, which the adapter shows, and an UP result replaces it.
 */
public class PddFragments extends BaseFragment {
    /**
     * Type values are compared with equals, so any other string leaves pPage unchanged and its
     * result is still appended.
     */
    public static final String DOWN = "DOWN";
    public static final String UP = "UP";
    /**
     * Holds only the most recent response page; allDataList is the accumulated list that the
     * adapter and the click handler read.
     */
    private List<PddGoodsCategoryInfoData> goodsInfoDataList = new ArrayList<>();
    private List<PddGoodsCategoryInfoData> allDataList = new ArrayList<>();
    private RecyclerView shopMallFragmentContent;
    private SmartRefreshLayout mainView;
    private PddGoodsCategoryInfoAdapter myAdapter;
    private String keyWord;
    private int cat_id;
    private int pPage = 0;
    private String sign;
    /**
     * Set only by the first request from showData, so that its DOWN request fetches page 1 instead
     * of stepping to page 2; every response or failure clears it.
     */
    private boolean isFirstOnly = false;
    private String orderKey;
    private String sortType;
    /**
     * Page size, sent as the limit parameter of both list requests.
     */
    public final static int Load_Num = 20;

    /**
     * Arguments are stored under fixed keys that onCreateView reads back; sortType goes under
     * orderVal, the same name the search request sends it as. Make the fragment this way, since
     * onCreateView reads getArguments without a null check and calls equals on the sign.
     */
    public static PddFragments getInstance(int cat_id, String keyWord, String sign, String orderKey, String sortType) {
        PddFragments mFragment = new PddFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", cat_id);
        bundle.putString("key_word", keyWord);
        bundle.putString("search_sign", sign);
        bundle.putString("orderKey", orderKey);
        bundle.putString("orderVal", sortType);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Appends the given items to allDataList, so a list passed twice shows twice; null or empty
     * input changes only goodsInfoDataList. In search mode this must run before the view is
     * created, because showData shows whatever allDataList holds at that point.
     */
    public void setGoodsInfoDataList(List<PddGoodsCategoryInfoData> goodsInfoDataList) {
        this.goodsInfoDataList = goodsInfoDataList;
        if (allDataList != null && goodsInfoDataList != null && goodsInfoDataList.size() > 0) {
            allDataList.addAll(goodsInfoDataList);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cat_id = getArguments().getInt("cat_id");
        keyWord = getArguments().getString("key_word");
        sign = getArguments().getString("search_sign");
        orderKey = getArguments().getString("orderKey");
        sortType = getArguments().getString("orderVal");
        // The inflated root is the refresh layout itself, so mainView is both the returned view
        // and the target of the refresh listeners.
        mainView = (SmartRefreshLayout) inflater.inflate(R.layout.shop_mall_fragment_layout, container, false);
        shopMallFragmentContent = mainView.findViewById(R.id.shop_mall_fragment_content);
        // initView must run before showData, because showData hands data to myAdapter.
        initView();
        showData();
        initRefreshLayout();
        return mainView;
    }

    private void showData() {
        // Search mode makes no request here. It shows the prefilled list, page 1 of the search,
        // with a blank mark instead of the keyword.
        if (sign.equals("search")) {
            // Moves a fresh search from page 0 to 1 with isFirstOnly left false, so the first
            // load-more asks for page 2.
            if (pPage == 0) {
                pPage++;
            }
            if (myAdapter != null) {
                if (allDataList != null && allDataList.size() > 0) {
                    myAdapter.setShopMallData(allDataList);
                    myAdapter.setMark(" ");
                }
            }
        } else {
            // Example: pPage goes from 0 to 1 and isFirstOnly makes loadData(DOWN) keep page 1
            // rather than step to 2; later load-mores then request 2, 3 and so on.
            if (pPage == 0) {  //只走一次
                pPage++;
                isFirstOnly = true;
                loadData(DOWN);
            } else {
                // A view made again without onDestroy shows the goods loaded so far.
                myAdapter.setShopMallData(allDataList);
                myAdapter.setMark(keyWord);
            }
        }
    }

    private void initRefreshLayout() {
        mainView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (sign.equals("search")) {
                    loadSearchData(UP);
                } else {
                    loadData(UP);
                }
                // finishRefresh(2000) ends the spinner after a 2000 ms delay whether or not the
                // request has answered; the failure callbacks also end it.
                refreshLayout.finishRefresh(2000);
            }
        });
        mainView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (sign.equals("search")) {
                    loadSearchData(DOWN);
                } else {
                    loadData(DOWN);
                }
                refreshLayout.finishLoadMore(2000);
            }
        });

    }

    //拼多多商品列表
    public void loadData(String type) {
        // The page shown so far, kept if the request fails.
        int shownPage = pPage;
        if (type.equals(UP)) {
            // At page 1 the spinner is stopped and the page stays 1, but the request still goes
            // out and its UP result replaces the list. Example: at page 3 with 60 items shown, UP
            // requests page 2 and allDataList becomes only that page's items.
            if (pPage == 1) {
                mainView.finishRefresh();
            } else {
                pPage--;
            }
        } else if (type.equals(DOWN)) {
            // The empty branch keeps page 1 for the first request made by showData.
            if (isFirstOnly) {

            } else {
                pPage++;
            }
        }
        // Prefixing the empty string turns a null token into the text null instead of passing null
        // to addHeads.
        String token = "" + UserInfo.getInstance().getToken();
        // Sends keyword, cat_id, the page number and Load_Num to the category list endpoint; the
        // callback receives the response typed as PddGoodsCategoryInfoBean.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addParam("keyword", keyWord)
                .addParam("cat_id", String.valueOf(cat_id))
                .addParam("page", String.valueOf(pPage))
                .addParam("limit", String.valueOf(Load_Num))
                .addHeads("token", token)
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .get("https://shop-api.example/app_v2/pdd/lists", new WSCallBack<PddGoodsCategoryInfoBean>() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failure keeps the page shown before the request, so the next UP or
                        // DOWN steps from it again.
                        pPage = shownPage;
                        isFirstOnly = false;
                        if (type.equals(UP)) {
                            mainView.finishRefresh();
                        } else {
                            mainView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(PddGoodsCategoryInfoBean bean) {
                        isFirstOnly = false;
                        // A non-empty refresh_token in the response replaces the stored token, so
                        // later requests and clicks use the new one.
                        String refresh_token = bean.getRefresh_token();
                        if (!TextUtils.isEmpty(refresh_token)) {
                            UserInfo.getInstance().setToken(refresh_token);
                        }
                        goodsInfoDataList = (ArrayList<PddGoodsCategoryInfoData>) bean.getData();
                        // An UP refresh replaces the list; other pages are added to the end.
                        if (type.equals(UP)) {
                            allDataList.clear();
                        }
                        allDataList.addAll(goodsInfoDataList);
                        Log.d("商城入口返回结果:", "goodsInfoDataList:" + goodsInfoDataList.size() + String.format("bean:%s", bean.toString()));
                        // The adapter is only given a non-empty list, so an empty result leaves
                        // whatever it showed before.
                        if (myAdapter != null) {
                            if (allDataList != null && allDataList.size() > 0) {
                                myAdapter.setShopMallData(allDataList);
                                myAdapter.setMark(keyWord);
                            }
                        }
                    }
                });
    }

    //拼多多商品搜索列表
    public void loadSearchData(String type) {
        // The page shown so far, kept if the request fails.
        int shownPage = pPage;
        // Same paging as loadData; a search starts at page 1 with isFirstOnly false, so the first
        // load-more requests page 2.
        if (type.equals(UP)) {
            if (pPage == 1) {
                mainView.finishRefresh();
            } else {
                pPage--;
            }
        } else if (type.equals(DOWN)) {
            if (isFirstOnly) {

            } else {
                pPage++;
            }
        }
        String token = UserInfo.getInstance().getToken();
        // Differs from loadData in endpoint and parameters: the keyword goes as keywords, cat_id
        // is sent empty, and the sort key and direction from the arguments plus a fixed
        // currentType are added.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addParam("keywords", keyWord)
                .addParam("cat_id", "")
                .addParam("page", String.valueOf(pPage))
                .addParam("limit", String.valueOf(Load_Num))
                .addParam("orderKey", orderKey)
                .addParam("orderVal", sortType)
                .addParam("currentType", "pdd")
                .addHeads("token", token)
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .get("https://shop-api.example/app_v2/shop/searchGoods", new WSCallBack<PddGoodsCategoryInfoBean>() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // As in loadData, a failed request restores the page shown before it.
                        pPage = shownPage;
                        isFirstOnly = false;
                        if (type.equals(UP)) {
                            mainView.finishRefresh();
                        } else {
                            mainView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(PddGoodsCategoryInfoBean bean) {
                        isFirstOnly = false;
                        String refresh_token = bean.getRefresh_token();
                        if (!TextUtils.isEmpty(refresh_token)) {
                            UserInfo.getInstance().setToken(refresh_token);
                        }
                        goodsInfoDataList = (ArrayList<PddGoodsCategoryInfoData>) bean.getData();
                        if (type.equals(UP)) {
                            allDataList.clear();
                        }
                        allDataList.addAll(goodsInfoDataList);
                        Log.d("商城入口返回结果:", "goodsInfoDataList:" + allDataList.size() + String.format("bean:%s", bean.toString()));
                        if (myAdapter != null) {
                            if (allDataList != null && allDataList.size() > 0) {
                                myAdapter.setShopMallData(allDataList);
                                myAdapter.setMark(keyWord);
                            }
                        }
                    }
                });
    }

    private void initView() {
        // Two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        shopMallFragmentContent.setLayoutManager(gridLayoutManager);
        mainView.setRefreshHeader(new ClassicsHeader(getActivity()));
        mainView.setRefreshFooter(new ClassicsFooter(getActivity()));
        myAdapter = new PddGoodsCategoryInfoAdapter(getActivity());
        shopMallFragmentContent.setAdapter(myAdapter);
        initRvListener();
    }

    private void initRvListener() {
        myAdapter.setOnItemClickListener(new PddGoodsCategoryInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (allDataList != null && allDataList.size() > 0) {
                    // position indexes allDataList, the same list handed to the adapter, so it
                    // matches the tapped cell.
                    PddGoodsCategoryInfoData data = allDataList.get(position);
                    String goods_numiid = data.getGoods_numiid();
                    String token = UserInfo.getInstance().getToken();
                    Log.d("Rv itemClick:", String.format("第%d张图", position));
                    goPddRecord(goods_numiid, token);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing state here means a later showData on this instance sees pPage 0 and requests
        // page 1 again instead of redrawing the old list.
        pPage = 0;
        isFirstOnly = false;
        allDataList.clear();
    }

    //拼多多备案
    public void goPddRecord(String goodsId, String token) {
        // Prefixing the empty string means a null phone becomes text rather than a null form
        // value.
        String phone = UserInfo.getInstance().getPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("stype","shop");
        map.put("phone",""+phone);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet())
            builder.add(key, map.get(key));
        // Posts the form to the check endpoint, with the token and a current timestamp as headers.
        Request request = new Request.Builder()
                .addHeader("tokensign", "")
                .addHeader("token",token)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://shop-api.example/app_v2/pdd/check_beian")
                .post(builder.build())
                .build();
        // A new OkHttpClient is made for each click; enqueue runs the callback on an OkHttp
        // background thread, not the main thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.toastShortMessage("拼多多备案失败:"+e);
                Log.d("拼多多备案失败:", "拼多多备案失败"+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // response.body().string() reads the whole body once; from here on the result is
                // used only through toString.
                Object jsonObject = JSON.toJSON(response.body().string());
                Log.d("拼多多备案", "::" + jsonObject.toString());
                try {
                    // The branch is chosen by a plain text search of the body: if beian_id appears
                    // anywhere, the body is read as PddNoNeedRecordBean and its beian_id goes to
                    // createPddLink; otherwise it is read as PddNeedRecordBean and its schema_url
                    // is opened. Parse errors and null fields land in the catch below and are only
                    // printed.
                    if (jsonObject.toString().contains("beian_id")) {
                        PddNoNeedRecordBean bean = com.alibaba.fastjson.JSON.parseObject(jsonObject.toString(), PddNoNeedRecordBean.class);
                        Log.d("不需要拼多多备案:", String.format("bean:%s", bean.toString()));
                        Integer beian_id = bean.getData().getBeian_id();
                        createPddLink(beian_id, goodsId, token);
                    } else {
                        PddNeedRecordBean bean = com.alibaba.fastjson.JSON.parseObject(jsonObject.toString(), PddNeedRecordBean.class);
                        Log.d("需要拼多多备案:", String.format("bean:%s", bean.toString()));
                        String schema_url = bean.getData().getUrls().getSchema_url();
                        if (schema_url != null) {
                            Uri uri = Uri.parse(schema_url);
                            jumpToPdd(uri);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

    }

    //跳转拼多多
    private void jumpToPdd(Uri uri) {
        Intent intent = new Intent();
        try {
            // This runs from network callbacks, so the toast is posted with runOnUiThread.
            if (!BrandUtil.isInstallPdd(getActivity())) {//判断是否有安装拼多多
                getActivity().runOnUiThread(()-> ToastUtil.toastShortMessage(getActivity().getResources().getString(R.string.shop_mall_please_install_pdd)));
            }
            intent.setData(uri);
            intent.putExtra("", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one installed activity can handle the intent, found with
     * PackageManager.queryIntentActivities with no flags.
     */
    public boolean checkUrlScheme(Intent intent) {
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    //生成拼多多连接
    public void createPddLink(int beian_id, String goods_id, String token) {
        // Chained on ItHeiMaHttp.getInstance() as the list requests are, here carrying the
        // beian_id from goPddRecord and the tapped goods id.
        ItHeiMaHttp itHeiMaHttp = ItHeiMaHttp.getInstance()
                .addParam("beian_id", "" + beian_id)
                .addParam("goods_id", goods_id)
                .addHeads("tokensign", "")
                .addHeads("token", token)
                .addHeads("timestamp", "" + System.currentTimeMillis());
        Log.d("生成拼多多链接：", goods_id + ":" + beian_id + " " + System.currentTimeMillis());
        itHeiMaHttp.get("https://shop-api.example/app_v2/pdd/getLink", new WSCallBack<PddCreateGoodsLinkBean>() {

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastShortMessage("生成拼多多商品链接失败:"+e);
                Log.e("生成拼多多链接sb", "" + e);
            }

            @Override
            public void onSuccess(PddCreateGoodsLinkBean bean) {
                Log.d("生成拼多多商品链接结果:", "" + String.format("bean:%s", bean.toString()));
                // As with the list requests, a non-empty refresh token replaces the stored one.
                if(!TextUtils.isEmpty(bean.getRefresh_token()))
                UserInfo.getInstance().setToken(""+bean.getRefresh_token());

                // Only a non-null schema_url is opened; a null one leaves the tap with no visible
                // result.
                String schema_url = bean.getData().getSchema_url();
                if (schema_url != null) {
                    Uri uri = Uri.parse(schema_url);
                    jumpToPdd(uri);
                }
            }
        });
    }
}

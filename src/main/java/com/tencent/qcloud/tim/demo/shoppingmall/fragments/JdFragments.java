/*
 * Shows a two-column grid of JD goods with pull-to-refresh and load-more, in one of two modes
 * picked by the type argument. In "search" mode the first page is handed in through
 * setGoodsInfoDataList and later pages come from the search endpoint; in category mode the
 * fragment fetches pages for the category's eliteId itself. Both loaders share pPage, isFirstOnly
 * and allDataList: they move pPage before the request, put it back on failure, and on success
 * either replace (UP) or extend (DOWN) allDataList, the list handed to the adapter. A tap on a
 * cell reads the goods at that position in allDataList, asks the server for a generated link, and
 * opens it in the JD app through a VIEW intent. onCreateView must run initView before showData,
 * because showData and the loaders use the adapter it creates.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.fragments;

import android.content.Intent;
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
import com.tencent.qcloud.tim.demo.adapter.JdGoodsCategoryInfoAdapter;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdGoodsBean;
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdGoodsCategoryData;
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdGoodsLinkBean;
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdJumpLinkBean;
import com.tencent.qcloud.tim.demo.utils.BrandUtil;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JdFragments extends BaseFragment {
    /**
     * Inflated root; the loaders close its refresh header or load-more footer themselves on
     * failure, or at once when UP is asked at page 1.
     */
    private SmartRefreshLayout mainView;
    private RecyclerView shopMallFragmentContent;
    /**
     * Read from the "dd" argument; its eliteId selects the goods list, and only loadData reads it.
     */
    private JdGoodsCategoryData.Data category;
    private JdGoodsCategoryInfoAdapter myAdapter;
    /**
     * Used only by loadSearchData; sortType is sent to the server under the name orderVal.
     */
    private String keyWord, orderKey, sortType;
    public final static String UP = "UP";
    public final static String DOWN = "DOWN";
    /**
     * Page size sent as limit by loadData only.
     */
    public final static int Load_Num = 20;
    /**
     * Holds only the most recently parsed page; each successful parse replaces it with a new list.
     */
    private List<JdGoodsBean.JdGoodsBeanData> goodsInfoDataList=new ArrayList<>();
    /**
     * Every goods item shown so far, in display order; item clicks use the clicked position as an
     * index into this list.
     */
    private List<JdGoodsBean.JdGoodsBeanData> allDataList=new ArrayList<>();
    /**
     * Page last requested, counted from 1; 0 means nothing has been loaded yet, and onDestroy sets
     * it back to 0.
     */
    private int pPage = 0;
    /**
     * True only from the first category load in showData until its response or failure arrives, so
     * that the DOWN it sends does not move pPage past 1.
     */
    private boolean isFirstOnly=false;
    /**
     * "search" selects search mode; any other value selects category mode. It is compared with
     * equals, so it must not be null.
     */
    private String type;

    /**
     * Stores each value under the key that onCreateView reads back; sortType goes under
     * "orderVal", the same name loadSearchData sends it under.
     */
    public static JdFragments getInstance(JdGoodsCategoryData.Data data, String keyWord, String type,String orderKey,String sortType) {
        JdFragments jdFragments = new JdFragments();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dd", data);
        bundle.putString("key_word", keyWord);
        bundle.putString("type",type);
        bundle.putString("orderKey",orderKey);
        bundle.putString("orderVal",sortType);
        jdFragments.setArguments(bundle);
        return jdFragments;

    }

    /**
     * Only a non-empty list is copied into allDataList.
     */
    public void setGoodsInfoDataList(List<JdGoodsBean.JdGoodsBeanData> goodsInfoDataList) {
        // Because the reference is replaced, a second call appends the same goods to allDataList
        // again. The adapter is not updated here; the goods appear only when showData runs.
        this.goodsInfoDataList = goodsInfoDataList;
        if (null != allDataList && null != goodsInfoDataList && goodsInfoDataList.size() > 0) {
            allDataList.addAll(this.goodsInfoDataList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are expected from getInstance; a fragment created another way has no
        // arguments, getArguments() returns null and this line throws.
        category = (JdGoodsCategoryData.Data) getArguments().getSerializable("dd");
        keyWord = (String) getArguments().get("key_word");
        type = (String) getArguments().get("type");
        orderKey = getArguments().getString("orderKey");
        sortType = getArguments().getString("orderVal");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mainView = (SmartRefreshLayout) inflater.inflate(R.layout.shop_mall_jd_fragment_layout, container, false);
        shopMallFragmentContent=mainView.findViewById(R.id.shop_mall_jd_fragment_content);
        // initView must come first: showData's category branch calls myAdapter without a null
        // check, and the loaders need the header and footer set up.
        initView();
        showData();
        initRefreshLayout();
        return mainView;
    }

    /**
     * Search mode makes no request here. It only shows what setGoodsInfoDataList put into
     * allDataList, which is page 1 of the search, so pPage goes 0 -> 1. Category mode loads page 1
     * once: pPage goes 0 -> 1 and isFirstOnly stops loadData from bumping it again.
     */
    private void showData(){
        if (type.equals("search")) {
            if (pPage == 0) {
                pPage++;
            }
            // With no preset results the grid stays empty until a refresh or load-more succeeds.
            if (null != myAdapter && null != allDataList && allDataList.size() > 0) {
                myAdapter.setShopMallData(allDataList);
            }
        } else {
            if (pPage == 0) {
                pPage++;
                isFirstOnly = true;
                // Because isFirstOnly is set, this DOWN leaves pPage at 1. Example: pPage 0
                // becomes 1 here and page 1 is requested, not page 2.
                loadData(DOWN);
            } else {
                // A view made again without onDestroy shows the goods loaded so far.
                myAdapter.setShopMallData(allDataList);
            }
        }
    }

    private void initRefreshLayout(){
        // Pull-down sends UP and pull-up sends DOWN; the field type decides which loader serves
        // the gesture.
        mainView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (type.equals("search")) {
                    loadSearchData(UP);
                } else {
                    loadData(UP);
                }
                // Closes the header 2000 ms later whatever the request does, so a slow reply can
                // arrive after the header has already gone.
                refreshLayout.finishRefresh(2000);
            }
        });
        mainView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (type.equals("search")) {
                    loadSearchData(DOWN);
                } else {
                    loadData(DOWN);
                }
                refreshLayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * The parameter type shadows the field of the same name: here it is the direction UP or DOWN,
     * not the search or category mode. Any other value leaves pPage unchanged, and a successful
     * reply is appended.
     */
    public void loadData(String type) {
        // The page shown so far, kept if the request fails.
        int shownPage = pPage;
        // UP goes back one page, but never below page 1. At page 1 it closes the refresh header
        // at once and page 1 is requested again. Example: pPage 3 -> UP requests page 2.
        if (type.equals(UP)) {
            if (pPage == 1) {
                mainView.finishRefresh();
            } else {
                pPage--;
            }
        } else if (type.equals(DOWN)) {
            // Example: pPage 2 with DOWN requests page 3. isFirstOnly is cleared only when a reply
            // arrives, so a load-more made before the first reply also requests page 1.
            if (!isFirstOnly)
                pPage++;
        }
        // Appending "" always yields a String; a token that is not set becomes the text "null".
        String token = UserInfo.getInstance().getToken() + "";
        // The keyword is sent empty, so the category's eliteId and the page alone select the
        // goods.
        ItHeiMaHttp http = ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addParam("keyword", "")
                .addParam("eliteId", (category.getEliteId() + ""))
                .addParam("page", String.valueOf(pPage))
                .addParam("limit", String.valueOf(Load_Num))
                .addHeads("token",token)
                .addHeads("timestamp",System.currentTimeMillis()+"")
                .addHeads("tokensign","");
        Log.d("jd商品列表", category.toString());
        http.get("https://mall-api.example/app_v2/jd/lists", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failure keeps the page shown before the request, so the next
                        // load-more asks again for the page after it.
                        pPage = shownPage;
                        // Clearing the flag lets the next DOWN advance pPage again.
                        isFirstOnly = false;
                        if (type.equals(UP)) {
                            mainView.finishRefresh();
                        } else {
                            mainView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        isFirstOnly = false;
                        try {
                            // "goods_title", "goods_price", "goods_sale", "goods_picture",
                            // "goods_yprice", "materialUrl" and "goods_shoptype" are read with
                            // get(), which throws JSONException when a key is missing. The catch
                            // below then drops the whole page and leaves allDataList unchanged,
                            // because nothing is appended until the loop ends.
                            JSONObject jsonData = new JSONObject(data);
                            String refresh_token = (String) jsonData.opt("refresh_token");
                            JSONArray mData = (JSONArray) jsonData.opt("data");
                            goodsInfoDataList = new ArrayList<>();
                            for (int i = 0; i < mData.length(); i++) {
                                JdGoodsBean.JdGoodsBeanData jdGoodsBeanData = new JdGoodsBean.JdGoodsBeanData();
                                JSONObject jsonGoodsInfo = (JSONObject) mData.get(i);
                                String goods_title = (String) jsonGoodsInfo.get("goods_title");
                                // toString before parseDouble accepts both a JSON number and a
                                // numeric string; for example "19.9" gives 19.9.
                                Double goods_price = Double.parseDouble(jsonGoodsInfo.get("goods_price").toString());
                                Double goods_sale = Double.parseDouble(jsonGoodsInfo.get("goods_sale").toString());
                                String goods_picture = (String) jsonGoodsInfo.get("goods_picture");
                                Double goods_yprice = Double.parseDouble(jsonGoodsInfo.get("goods_yprice").toString());
                                // optInt gives 0 and optString gives an empty string when the key
                                // is absent, so these three fields are optional.
                                Integer goods_numiid = jsonGoodsInfo.optInt("goods_numiid");
                                String coupon_money = jsonGoodsInfo.optString("coupon_money");
                                String coupon_link = jsonGoodsInfo.optString("coupon_link");
                                String materialUrl = (String) jsonGoodsInfo.get("materialUrl");
                                String goods_shoptype = (String) jsonGoodsInfo.get("goods_shoptype");
                                jdGoodsBeanData.setGoods_title(goods_title);
                                jdGoodsBeanData.setGoods_price(goods_price);
                                jdGoodsBeanData.setGoods_sale(goods_sale);
                                jdGoodsBeanData.setGoods_picture(goods_picture);
                                jdGoodsBeanData.setGoods_yprice(goods_yprice);
                                jdGoodsBeanData.setGoods_numiid(goods_numiid);
                                // A space is appended to both coupon values, and createJdLink
                                // posts them back to the server exactly as stored.
                                jdGoodsBeanData.setCoupon_money(coupon_money + " ");
                                jdGoodsBeanData.setCoupon_link(coupon_link + " ");
                                jdGoodsBeanData.setMaterialUrl(materialUrl);
                                jdGoodsBeanData.setGoods_shoptype(goods_shoptype);
                                goodsInfoDataList.add(jdGoodsBeanData);
                            }
                            Log.d("jd商品List", "List:" + goodsInfoDataList.toString());
                            // A non-empty refresh_token replaces the stored token, which later
                            // requests then send.
                            if (!TextUtils.isEmpty(refresh_token)) {
                                UserInfo.getInstance().setToken(refresh_token);
                            }

                            // The adapter receives the whole accumulated list, not just this page;
                            // a pull-down (UP) replaces it.
                            if (type.equals(UP))
                                allDataList.clear();
                            allDataList.addAll(goodsInfoDataList);

                            // An empty result makes no adapter call, so the grid keeps what it was
                            // last given.
                            if (null != myAdapter && null != allDataList && allDataList.size() > 0) {
                                myAdapter.setShopMallData(allDataList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //京东进行搜索
    public void loadSearchData(String type) {
        // The page shown so far, kept if the request fails.
        int shownPage = pPage;
        // Same paging rules as loadData. In search mode pPage starts at 1 (the preset results), so
        // the first load-more requests page 2, and the page size is the literal 20 rather than
        // Load_Num.
        if (type.equals(UP)) {
            // UP at page 1 closes the header at once and requests page 1 again, as in loadData.
            if (pPage == 1) {
                mainView.finishRefresh();
            } else {
                pPage--;
            }
        } else if (type.equals(DOWN)) {
            if (!isFirstOnly)
                pPage++;
        }

        // The token is passed as read, without the + "" used in loadData.
        String token = UserInfo.getInstance().getToken();
        // Search requests send the keyword and the sort key and direction from the arguments, an
        // empty eliteId and currentType "jd".
        ItHeiMaHttp.getInstance()
                .addParam("keywords", keyWord)
                .addParam("eliteId", "")
                .addParam("page", ""+pPage)
                .addParam("limit", "20")
                .addParam("orderKey",orderKey)
                .addParam("orderVal",sortType)
                .addParam("currentType","jd")
                .addHeads("token", token)
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://mall-api.example/app_v2/shop/searchGoods", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Restoring shownPage means a failed load-more is retried for the same
                        // page next time.
                        pPage = shownPage;
                        isFirstOnly = false;
                        if (type.equals(UP)) {
                            mainView.finishRefresh();
                        } else {
                            mainView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        isFirstOnly = false;
                        try {
                            // The reply is parsed by the same rules as in loadData: required keys
                            // use get(), optional ones use opt, and any exception drops the whole
                            // page.
                            JSONObject jsonData = new JSONObject(data);
                            String refresh_token = (String) jsonData.opt("refresh_token");
                            JSONArray mData = (JSONArray) jsonData.opt("data");
                            goodsInfoDataList = new ArrayList<>();
                            for (int i = 0; i < mData.length(); i++) {
                                JdGoodsBean.JdGoodsBeanData jdGoodsBeanData = new JdGoodsBean.JdGoodsBeanData();
                                JSONObject jsonGoodsInfo = (JSONObject) mData.get(i);
                                String goods_title = (String) jsonGoodsInfo.get("goods_title");
                                Double goods_price = Double.parseDouble(jsonGoodsInfo.get("goods_price").toString());
                                Double goods_sale = Double.parseDouble(jsonGoodsInfo.get("goods_sale").toString());
                                String goods_picture = (String) jsonGoodsInfo.get("goods_picture");
                                Double goods_yprice = Double.parseDouble(jsonGoodsInfo.get("goods_yprice").toString());
                                Integer goods_numiid = jsonGoodsInfo.optInt("goods_numiid");
                                String coupon_money = jsonGoodsInfo.optString("coupon_money");
                                String coupon_link = jsonGoodsInfo.optString("coupon_link");
                                String materialUrl = (String) jsonGoodsInfo.get("materialUrl");
                                String goods_shoptype = (String) jsonGoodsInfo.get("goods_shoptype");
                                jdGoodsBeanData.setGoods_title(goods_title);
                                jdGoodsBeanData.setGoods_price(goods_price);
                                jdGoodsBeanData.setGoods_sale(goods_sale);
                                jdGoodsBeanData.setGoods_picture(goods_picture);
                                jdGoodsBeanData.setGoods_yprice(goods_yprice);
                                jdGoodsBeanData.setGoods_numiid(goods_numiid);
                                jdGoodsBeanData.setCoupon_money(coupon_money + " ");
                                jdGoodsBeanData.setCoupon_link(coupon_link + " ");
                                jdGoodsBeanData.setMaterialUrl(materialUrl);
                                jdGoodsBeanData.setGoods_shoptype(goods_shoptype);
                                goodsInfoDataList.add(jdGoodsBeanData);
                            }
                            Log.d("jd商品List", "List:" + goodsInfoDataList.toString());
                            if (!TextUtils.isEmpty(refresh_token)) {
                                UserInfo.getInstance().setToken(refresh_token);
                            }

                            // UP replaces the shown goods; DOWN appends after them.
                            if (type.equals(UP))
                                allDataList.clear();
                            allDataList.addAll(goodsInfoDataList);

                            if (null != myAdapter && null != allDataList && allDataList.size() > 0) {
                                myAdapter.setShopMallData(allDataList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // The second argument gives two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        shopMallFragmentContent.setLayoutManager(gridLayoutManager);
        mainView.setRefreshHeader(new ClassicsHeader(getActivity()));
        mainView.setRefreshFooter(new ClassicsFooter(getActivity()));
        myAdapter = new JdGoodsCategoryInfoAdapter(getActivity());
        // This tells RecyclerView that adapter changes do not alter the RecyclerView's own size.
        shopMallFragmentContent.setHasFixedSize(true);
        shopMallFragmentContent.setAdapter(myAdapter);
        // Must run after the adapter exists, since the click listener is set on it.
        initRvListener();
    }

    private void initRvListener(){
        myAdapter.setOnItemClickListener(new JdGoodsCategoryInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posistion) {
                // The clicked position indexes allDataList, the same list showData and the loaders
                // pass to setShopMallData.
                if(null!=allDataList&&allDataList.size()>0) {
                    int goodsNumIid = allDataList.get(posistion).getGoods_numiid();
                    String materialUrl = allDataList.get(posistion).getMaterialUrl();
                    String couponMoney = allDataList.get(posistion).getCoupon_money();
                    String couponLink = allDataList.get(posistion).getCoupon_link();
                    Log.d("Rv itemClick:", String.format("第%d张图", posistion) + goodsNumIid + "||" + materialUrl + "||" + couponMoney + "||" + couponLink);
                    //调用创建京东链接的接口
                    createJdLink(goodsNumIid, materialUrl, couponMoney, couponLink);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting these lets showData on a new view of this instance start again from page 1. In
        // search mode the preset results are cleared as well.
        pPage = 0;
        isFirstOnly = false;
        allDataList.clear();
    }

    /**
     * 创建京东链接
     */
    public void createJdLink(int goods_numiid, String materialUrl, String coupon_money, String coupon_link) {
        String token = UserInfo.getInstance().getToken();
        // HashMap does not fix an iteration order, so the order of the form fields is unspecified;
        // only the names and values are fixed.
        HashMap<String, String> jdLinkFormBody = new HashMap<>();
        jdLinkFormBody.put("goods_numiid", "" + goods_numiid);
        jdLinkFormBody.put("materialUrl", materialUrl);
        jdLinkFormBody.put("coupon_money", coupon_money);
        jdLinkFormBody.put("coupon_link", coupon_link);

        FormBody.Builder formBodyBuild = new FormBody.Builder();
        Set<String> keys = jdLinkFormBody.keySet();
        for (String key : keys) {
            formBodyBuild.add(key, jdLinkFormBody.get(key));
        }
        FormBody formBody = formBodyBuild.build();
        // The link request is sent as a form POST with the stored token and a timestamp.
        Request request = new Request.Builder()
                .addHeader("tokensign", "")
                .addHeader("token", token)
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .url("https://mall-api.example/app_v2/jd/getLink")
                .post(formBody)
                .build();

        // A new OkHttpClient is built for each click. enqueue runs the callbacks on an OkHttp
        // background thread, which is why jumpToJd posts its toast with runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the exception text to the user; a reply that fails to
                // parse only prints its stack trace.
                ToastUtil.toastShortMessage("生成京东链接失败:" + e);
                Log.d("生成京东链接失败:", "生成京东链接失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once. Bad JSON or a missing body throws into the
                    // catch, and then no jump happens.
                    JdGoodsLinkBean jdGoodsLinkBean = JSON.parseObject(response.body().string(), JdGoodsLinkBean.class);
                    String refresh_token = jdGoodsLinkBean.getRefresh_token();
                    if (!TextUtils.isEmpty(refresh_token)) {
                        UserInfo.getInstance().setToken(refresh_token);
                    }
                    String generatedJdLink = jdGoodsLinkBean.getData();
                    // These values go into the URI params; url holds the link the server
                    // generated.
                    JdJumpLinkBean jdJumpLinkBean = new JdJumpLinkBean();
                    jdJumpLinkBean.setCategory("jump");
                    jdJumpLinkBean.setDes("getCoupon");
                    jdJumpLinkBean.setUrl(generatedJdLink);
                    Log.d("生成京东链接", "::" + generatedJdLink);
                    jumpToJd(jdJumpLinkBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void jumpToJd(JdJumpLinkBean jdJumpLinkBean) {

        Intent intent = new Intent();
        try {
            //判读是否安装了京东
            if (!BrandUtil.isInstallJd(getActivity())) {
                //没有安装时提示安装
                getActivity().runOnUiThread(()->ToastUtil.toastShortMessage(getActivity().getResources().getString(R.string.shop_mall_please_install_jd)));
            }
            // The whole jump bean, serialized to JSON, becomes the params value of the JD app URI.
            String jdJumpLink = "openApp.jdMobile://virtual?params=" + JSON.toJSONString(jdJumpLinkBean);
            Log.d("jdJumpLink", jdJumpLink + "");
            Uri uri = Uri.parse(jdJumpLink);
            intent.setData(uri);
            intent.setAction("android.intent.action.VIEW");
            // NEW_TASK lets the external app start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

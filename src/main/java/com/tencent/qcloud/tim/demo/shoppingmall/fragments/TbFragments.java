/*
 * Shows a two-column grid of goods fetched page by page from a shop server, either by category id
 * or, in search mode, by keyword with a sort key and order. onCreateView reads the factory
 * arguments, builds the list in initView, shows the first page through showData and then hooks
 * pull-down and load-more to loadData or loadSearchData. Both loaders share the page counter
 * pPage, the isFirstOnly flag and allInfoDataList, which backs the adapter and is indexed directly
 * on item click. A tapped item sends its goods id to createTbLink, whose returned link is
 * rewritten into a custom-scheme URI and opened by jumpToTb in another app.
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

import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.TbGoodsCategoryInfoAdapter;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.shoppingmall.tbbean.TbGoodsBean;
import com.tencent.qcloud.tim.demo.shoppingmall.tbbean.TbGoodsLinkBean;
import com.tencent.qcloud.tim.demo.utils.BrandUtil;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Search mode expects setGoodsInfoDataList to be called before the view is created, since showData
 * then shows only that list and sends no request.
 */
public class TbFragments extends BaseFragment {

    /**
     * Search keyword, sent only by loadSearchData as the keywords parameter.
     */
    private String keyWord;
    /**
     * Mode read from the arguments: the exact string "search" selects the search endpoint, any
     * other value the category listing; inside the loaders a parameter of the same name shadows
     * this field and holds UP or DOWN instead.
     */
    private String type;
    /**
     * orderKey and sortType are sent only by the search request, as orderKey and orderVal;
     * sortType is read from the orderVal argument.
     */
    private String orderKey;
    private String sortType;

    /**
     * Latest page as parsed from a response or handed to setGoodsInfoDataList; the adapter is only
     * ever given allInfoDataList, never this list.
     */
    private List<TbGoodsBean.TbGoodsBeanData> goodsInfoDataList;
    /**
     * Category id sent as cid by loadData; the search request sends an empty cid.
     */
    private int c_id;

    private GridLayoutManager layoutManager;
    private TbGoodsCategoryInfoAdapter myAdapter;
    private RecyclerView shopMallFragmentContent;
    // 装载xml布局对象
    private SmartRefreshLayout mMainView;

    // tb商品列表的所有信息
    private List<TbGoodsBean.TbGoodsBeanData> allInfoDataList = new ArrayList<>();
    /**
     * Direction values for the loaders: UP is pull-down, which steps back a page and replaces the
     * list; DOWN is load-more, which steps forward and appends.
     */
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";
    /**
     * Page size, sent as limit in both list requests.
     */
    public static final int Load_Num = 20;

    /**
     * Page last requested, counted from 1; 0 means nothing has been shown since creation or
     * onDestroy, which makes showData take its first-load step.
     */
    private int pPage = 0;
    /**
     * True only while the first category load is in flight, so that its DOWN call asks for page 1
     * instead of raising pPage to 2; each response or failure clears it.
     */
    private boolean isFirstOnly = false;

    /**
     * Arguments go through a Bundle so they come back when the system recreates the fragment;
     * orderVal ends up in the sortType field.
     */
    public static TbFragments getInstance(int cId, String keyWord, String type, String orderKey, String orderVal) {

        TbFragments tbGoodsFragments = new TbFragments();
        Bundle arguments = new Bundle();
        arguments.putInt("c_id", cId);
        arguments.putString("key_word", keyWord);
        arguments.putString("type", type);
        arguments.putString("orderKey", orderKey);
        arguments.putString("orderVal", orderVal);
        tbGoodsFragments.setArguments(arguments);

        return tbGoodsFragments;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must not be null here, so the fragment has to be built through
        // getInstance or with the same keys.
        c_id = getArguments().getInt("c_id");
        keyWord = (String) getArguments().get("key_word");
        type = (String) getArguments().get("type");

        orderKey = getArguments().getString("orderKey");
        sortType = getArguments().getString("orderVal");

        // The root view is itself the SmartRefreshLayout, which the loaders later tell to finish
        // refreshing or loading.
        mMainView = (SmartRefreshLayout) inflater.inflate(R.layout.shop_mall_tb_fragment_layout, container, false);

        shopMallFragmentContent = mMainView.findViewById(R.id.shop_mall_tb_fragment_content);
        // initView must run before showData, because showData and the loaders hand data to
        // myAdapter.
        initView();
        showData();
        initRefreshLayout();
        return mMainView;
    }

    private void showData() {

        // Search mode sends no request here. It shows only what setGoodsInfoDataList put into
        // allInfoDataList before the view was created, page 1 of the search.
        if (type.equals("search")) { // 搜索显示，传进来的列表数据有对应的数据，有则显示
            // pPage becomes 1 without a request, so the first load-more in loadSearchData asks for
            // page 2.
            if (pPage == 0) {
                pPage++;
            }
            if (myAdapter != null && allInfoDataList != null && allInfoDataList.size() > 0) {
                myAdapter.setShopMallData(allInfoDataList);
            }
        } else {
            // First category load: pPage becomes 1 and isFirstOnly stops loadData(DOWN) from
            // raising it, so page 1 is requested.
            if (pPage == 0) {
                pPage++;
                isFirstOnly = true;
                loadData(DOWN);
            } else {
                // A view made again without onDestroy shows the goods loaded so far.
                myAdapter.setShopMallData(allInfoDataList);
            }
        }
    }


    private void initRefreshLayout() {
        mMainView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (type.equals("search")) {
                    loadSearchData(UP);
                } else {
                    loadData(UP);
                }
                // The refresh header is told to close after 2000 ms whatever the response; the
                // request callbacks may close it earlier.
                refreshLayout.finishRefresh(2000);
            }
        });
        mMainView.setOnLoadMoreListener(new OnLoadMoreListener() {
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

    public void setGoodsInfoDataList(List<TbGoodsBean.TbGoodsBeanData> goodsInfoDataList) {
        this.goodsInfoDataList = goodsInfoDataList;
        if (goodsInfoDataList != null && goodsInfoDataList.size()>0) {
            allInfoDataList.addAll(this.goodsInfoDataList);
        }

    }

    public void loadData(String type) {
        // The page shown so far, kept if the request fails.
        int shownPage = pPage;
        // Example: at page 3 a pull-down requests page 2 and replaces the list with it; at page 1
        // it closes the refresh at once and requests page 1 again.
        if (type.equals(UP)) {
            if (pPage == 1) {
                mMainView.finishRefresh();
            } else {
                pPage--;
            }
        } else if (type.equals(DOWN)) {
            if (!isFirstOnly) {
                pPage++;
            }
        }

        // Token kept in UserInfo, possibly replaced by a refresh token from an earlier response of
        // any of the three requests.
        String token = "" + UserInfo.getInstance().getToken();
        String timeStamp = "" + System.currentTimeMillis();

        // Category listing request: empty keyword, cid from c_id, page pPage and Load_Num items
        // per page.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addParam("keyword", "")
                .addParam("cid", c_id + "")
                .addParam("page", String.valueOf(pPage))
                .addParam("limit", String.valueOf(Load_Num))
                .addHeads("token", token)
                .addHeads("timestamp", timeStamp)
                .addHeads("tokensign", "")
                .get("https://shop.example/app_v2/tb/lists", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failed request keeps the page shown before it, so the next load-more
                        // asks again for the page after it.
                        pPage = shownPage;
                        isFirstOnly = false;
                        if (type.equals(UP)) {
                            mMainView.finishRefresh();
                        } else {
                            mMainView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(String object) {
                        isFirstOnly = false;
                        try {
                            Gson gson = new Gson();
                            TbGoodsBean tbGoodsBean = gson.fromJson(object, TbGoodsBean.class);
                            String refreshToken = tbGoodsBean.getRefresh_token();

                            // A response without data throws at the toString call below; the catch
                            // then leaves allInfoDataList and the stored token as they were.
                            goodsInfoDataList = tbGoodsBean.getData();
                            Log.d("tb商品List", "List:" + goodsInfoDataList.toString());

                            // Any response may carry a new token; storing it means later requests,
                            // including createTbLink, send it.
                            if (!TextUtils.isEmpty(refreshToken)) {
                                UserInfo.getInstance().setToken(refreshToken);
                            }
                            // A page fetched by pull-down replaces the list; others are appended.
                            if (type.equals(UP))
                                allInfoDataList.clear();
                            allInfoDataList.addAll(goodsInfoDataList);

                            // The adapter is given allInfoDataList itself, so item positions in
                            // onItemClick match this list; an empty result only closes the
                            // load-more footer.
                            if (myAdapter != null && allInfoDataList != null && allInfoDataList.size() > 0)
                                myAdapter.setShopMallData(allInfoDataList);
                            else {
                                mMainView.finishLoadMore();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Same paging rules as loadData but against the search endpoint, with keyword, sort key and
     * order, an empty cid and a fixed currentType; isFirstOnly stays false in search mode, so DOWN
     * always raises pPage.
     */
    public void loadSearchData(String type) {
        // The page shown so far, kept if the request fails.
        int shownPage = pPage;
        if (type.equals(UP)) {
            if (pPage == 1) {
                mMainView.finishRefresh();
            } else {
                pPage--;
            }
        } else if (type.equals(DOWN)) {
            if (!isFirstOnly) {
                pPage++;
            }
        }
        String token = UserInfo.getInstance().getToken();
        String timeStamp = "" + System.currentTimeMillis();
        String limit = "" + Load_Num;

        ItHeiMaHttp.getInstance()
                .addParam("keywords", keyWord)
                .addParam("cid", "")
                .addParam("page", pPage + "")
                .addParam("limit", limit)
                .addParam("orderKey", orderKey)
                .addParam("orderVal", sortType)
                .addParam("currentType", "tao")
                .addHeads("token", token)
                .addHeads("timestamp", timeStamp)
                .get("https://shop.example/app_v2/shop/searchGoods", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        pPage = shownPage;
                        isFirstOnly = false;
                        if (type.equals(UP)) {
                            mMainView.finishRefresh();
                        } else {
                            mMainView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(String object) {
                        isFirstOnly = false;
                        try {
                            Gson gson = new Gson();
                            TbGoodsBean tbGoodsBean = gson.fromJson(object, TbGoodsBean.class);
                            String refreshToken = tbGoodsBean.getRefresh_token();

                            goodsInfoDataList = tbGoodsBean.getData();
                            Log.d("tb商品List", "List:" + goodsInfoDataList.toString());

                            if (!TextUtils.isEmpty(refreshToken)) {
                                UserInfo.getInstance().setToken(refreshToken);
                            }
                            if (type.equals(UP))
                                allInfoDataList.clear();
                            allInfoDataList.addAll(goodsInfoDataList);

                            if (myAdapter != null && allInfoDataList != null && allInfoDataList.size() > 0)
                                myAdapter.setShopMallData(allInfoDataList);
                            else {
                                mMainView.finishLoadMore();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {

        // Two goods per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        shopMallFragmentContent.setLayoutManager(layoutManager);
        // Only the latest-page list is reset; allInfoDataList, which holds what is shown, keeps
        // its items.
        goodsInfoDataList = new ArrayList<>();
        mMainView.setRefreshHeader(new ClassicsHeader(getActivity()));
        mMainView.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Lets the content scroll to reveal newly loaded items once load-more finishes.
        mMainView.setEnableScrollContentWhenLoaded(true);

        myAdapter = new TbGoodsCategoryInfoAdapter(getActivity());
        shopMallFragmentContent.setAdapter(myAdapter);

        initRvListener();
    }

    private void initRvListener() {

        myAdapter.setOnItemClickListener(new TbGoodsCategoryInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes allInfoDataList directly, which holds because the adapter was
                // last given that same list.
                if (allInfoDataList != null && allInfoDataList.size() > 0) {
                    String goodsId = allInfoDataList.get(position).getGoods_numiid();
                    Log.d("Rv itemClick:", String.format("第%d张图", position) + goodsId);

                    createTbLink(goodsId);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting pPage makes the next onCreateView take showData's first-load path; clearing
        // the list also drops goods handed in through setGoodsInfoDataList.
        pPage = 0;
        isFirstOnly = false;

        allInfoDataList.clear();
    }


    /**
     * Asks the server for a link for one goods id, then opens it through jumpToTb; a failed
     * request only toasts and logs.
     */
    public void createTbLink(String goodsId) {
        String token = "" + UserInfo.getInstance().getToken();

        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addParam("goods_id", goodsId)
                .addHeads("token", token)
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .addHeads("tokensign", "")
                .get("https://shop.example/app_v2/tb/getLink", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtil.toastShortMessage("生成淘宝链接失败:" + e);
                        Log.d("生成淘宝链接失败:", "生成淘宝链接失败" + e);
                    }

                    @Override
                    public void onSuccess(String object) {
                        try {
                            Gson gson = new Gson();
                            TbGoodsLinkBean tbGoodsLinkBean = gson.fromJson(object, TbGoodsLinkBean.class);
                            String refreshToken = tbGoodsLinkBean.getRefresh_token();
                            if (!TextUtils.isEmpty(refreshToken)) {
                                UserInfo.getInstance().setToken(refreshToken);
                            }
                            String link = null;
                            String data = tbGoodsLinkBean.getData();
                            if (data.contains("https")) {
                                link = data.substring(5, data.length());
                            }

                            String taoLink = new StringBuffer().append("taobao").append(link).toString();
                            Uri uri = Uri.parse(taoLink);
                            jumpToTb(uri);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * The install check only warns; the intent is started anyway, and if no app handles the URI
     * the exception is caught and a second toast shown.
     */
    private void jumpToTb(Uri uri) {
        Intent intent = new Intent();
        try {
            if (!BrandUtil.isInstallTb(getActivity())) {
                ToastUtil.toastShortMessage(getActivity().getResources().getString(R.string.shop_mall_please_install_TaoBao));
            }
            intent.setData(uri);
            intent.putExtra("", "");
            // NEW_TASK lets the other app open in a task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShortMessage("没有匹配的APP，请下载安装");
        }
    }
}

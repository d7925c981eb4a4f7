/*
 * Shows a title bar and a swipeable set of goods-category pages whose categories come from a
 * server request. onCreate binds the views first and then starts the request. A 200 response
 * builds one title and one TbFragments page per category, in the same order. Only after that does
 * it build the tab strip and the ViewPager2 adapter, because the navigator adapter reads titles.
 * bindViewPager2 relays pager scroll events to the indicator so the tab highlight follows swipes.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.natives;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.FragmentAdapter;
import com.tencent.qcloud.tim.demo.shoppingmall.fragments.TbFragments;
import com.tencent.qcloud.tim.demo.shoppingmall.searchs.SearchGoodsActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.tbbean.TbGoodsCategoryData;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;

public class TaobaoExchangeActivity extends BaseLightActivity {

    private static final String TAG = TaobaoExchangeActivity.class.getSimpleName();
    private ViewPager2 tbViewPager;
    /**
     * Null until a 200 response fills it from titleList, so the navigator adapter's getCount works
     * only because initMagicIndicator is called after it is set.
     */
    private String[] titles;
    private MagicIndicator tbIndicator;
    private TitleBarLayout mTitleBar;
    /**
     * Categories from the last successful response; index i here matches titleList, titles,
     * fragments and pager page i.
     */
    private List<TbGoodsCategoryData.Data> tbGoodsList;
    private List<Fragment> fragments;
    private List<String> titleList = new ArrayList<>();//Tb商品分类标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_exchange);
        // initView must run first so tbViewPager and tbIndicator are bound before the request
        // callback uses them.
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.shop_mall_tb_title_bar);
        tbIndicator = findViewById(R.id.shop_mall_tb_indicator);
        tbViewPager = findViewById(R.id.shop_mall_tb_viewpager);

        // Both title bar groups are forced visible; the right group carries the search icon and
        // the click handler set below.
        mTitleBar.getLeftGroup().setVisibility(View.VISIBLE);
        mTitleBar.getRightGroup().setVisibility(View.VISIBLE);
        mTitleBar.setRightIcon(R.drawable.trtccalling_icon_search);
        mTitleBar.setTitle(getResources().getString(R.string.shop_mall_tb_page), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.getMiddleTitle().setTextColor(getResources().getColor(R.color.black));
        mTitleBar.getMiddleTitle().setTextSize(20);
        mTitleBar.getLeftIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The click is taken by the whole right group, not only its icon.
        mTitleBar.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转商品搜索Activity
                Intent intent = new Intent(TaobaoExchangeActivity.this, SearchGoodsActivity.class);
                Bundle search_goods_type = new Bundle();
                search_goods_type.putInt("goods_type",2);//商品类型，2--》淘宝
                intent.putExtra("search_goods_type",search_goods_type);
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化MagicIndicator指示器的数据和ViewPager2
     */
    private void initMagicIndicator() {

        // One tab is built per entry in titles, and each tab's index is the page it selects.
        CommonNavigator commonNavigator = new CommonNavigator(TaobaoExchangeActivity.this);
        //设置设配器
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.read_dot_bg));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per tab, so tapping tab i selects page i; this relies
                        // on titles and fragments being built in the same order.
                        tbViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A single ARGB color with alpha 0x88 gives the underline a translucent white.
                indicator.setColors(Color.parseColor("#88ffffff"));
                return indicator;
            }
        });
        tbIndicator.setNavigator(commonNavigator);

        // Pager callbacks are relayed to the indicator here; without this, swiping pages would not
        // move the tab highlight.
        bindViewPager2(tbIndicator, tbViewPager);
    }

    private void initData() {
        //请求Tb商品分类数据
        String token = UserInfo.getInstance().getToken();
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", token)//使用token
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://shop.example/app_v2/tb/catelist", new WSCallBack<TbGoodsCategoryData>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtil.toastShortMessage("获取Tb商品分类失败:" + e);
                    }

                    @Override
                    public void onSuccess(TbGoodsCategoryData bean) {
                        Log.d("Tb商品分类结果:", String.format("code:%d  bean:%s", bean.getCode(), bean.toString()));
                        //更新Token
                        String refreshToken = bean.getRefresh_token();
                        // Only three codes are handled: 1001 and 1002 log the user out, and 200
                        // builds the pages. Any other code does nothing, so the pager is left
                        // without an adapter.
                        switch (bean.getCode()) {
                            case 1001:
                            case 1002:
                                ToastUtil.toastShortMessage("数据异常,请重新登录一下!");
                                DemoApplication.instance().logout();//退出登录
                                break;
                            case 200:
                                // The refresh token is stored only when non-empty, so a missing
                                // value keeps the old token.
                                if (!TextUtils.isEmpty(refreshToken)) {
                                    // 更新myToken
                                    UserInfo.getInstance().setToken(refreshToken);
                                }

                                tbGoodsList = bean.getData();
                                fragments = new ArrayList<>();
                                // Each category becomes one title and one page at the same index.
                                // For example, 3 categories give titles[0..2] and pages 0..2, so
                                // tab 1 shows the second category.
                                for (int i = 0; i <tbGoodsList.size() ; i++) {
                                    int cat_id = tbGoodsList.get(i).getId();
                                    String title = tbGoodsList.get(i).getTitle();
                                    titleList.add(title);
                                    Log.d("tb商品","cat_id："+cat_id+"||"+title);
                                    // Every page gets the same fixed arguments apart from cat_id:
                                    // an empty string, "normal", "price" and "asc".
                                    TbFragments tbFragments = TbFragments.getInstance(cat_id, "", "normal", "price", "asc");
                                    fragments.add(tbFragments);
                                }
                                titles = titleList.toArray(new String[titleList.size()]);
                                initMagicIndicator();//初始化MagicIndicator指示器的数据和ViewPager2
                                //设置ViewPager2适配器
                                tbViewPager.setUserInputEnabled(true);
                                // The limit is one above the page count, so every category page
                                // stays loaded; with 5 categories the limit is 6.
                                tbViewPager.setOffscreenPageLimit(titles.length + 1);//预加载全部分类页面
                                FragmentAdapter adapter = new FragmentAdapter(TaobaoExchangeActivity.this);
                                adapter.setFragmentList(fragments);
                                tbViewPager.setAdapter(adapter);
                                // Passing false jumps to the first page without a scroll
                                // animation.
                                tbViewPager.setCurrentItem(0, false);
                                break;
                        }
                    }
                });
    }

    /**
     * 设置ViewPager 的滑动监听
     */
    private void bindViewPager2(MagicIndicator magicIndicator, ViewPager2 viewPager) {
        // Each of the three callbacks calls super first and then passes the same arguments
        // unchanged to the indicator.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

}

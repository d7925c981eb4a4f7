/*
 * Shows a jd goods screen whose tabs come from a category list fetched when the screen is created.
 * onCreate sets up the title bar first and then starts the category request. Only a reply with
 * code 200 creates the pages, fills titles, builds the tab strip and installs the pager adapter,
 * so tabs and pages stay empty until that reply arrives. The tab strip and the pager are kept in
 * step in both directions: tab clicks set the pager's page, and pager callbacks are forwarded to
 * the indicator.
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
import com.tencent.qcloud.tim.demo.shoppingmall.fragments.JdFragments;
import com.tencent.qcloud.tim.demo.shoppingmall.jdbean.JdGoodsCategoryData;
import com.tencent.qcloud.tim.demo.shoppingmall.searchs.SearchGoodsActivity;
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

public class JingDongExchangeActivity extends BaseLightActivity {
    private static final String TAG = JingDongExchangeActivity.class.getSimpleName();
    private TitleBarLayout mTitleBar; // 顶部导航条
    private MagicIndicator jdIndicator; // 顶部标题导航栏
    private ViewPager2 jdViewPager; // Fragment切换栏

    /**
     * Filled on a successful reply and then copied into titles. The tab adapter reads titles, not
     * this list.
     */
    private List<String> titleList = new ArrayList<>(); // 标题列表
    /**
     * Null until the 200 branch runs. initMagicIndicator must therefore run only after it is set,
     * because getCount reads titles.length.
     */
    private String[] titles; // titleList列表转换
    /**
     * Holds one page per category in the same order as titles, so tab i opens page i.
     */
    private List<Fragment> fragments; // fragment列表
    private List<JdGoodsCategoryData.Data> jdGoodsList; // jd商品类目数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_dong_exchange);

        // Views are looked up before the request starts, so the reply handler can use jdViewPager
        // and jdIndicator.
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.shop_mall_jd_title_bar);
        jdIndicator = findViewById(R.id.shop_mall_jd_indicator);
        jdViewPager = findViewById(R.id.shop_mall_jd_viewpager);

        mTitleBar.getLeftGroup().setVisibility(View.VISIBLE);
        mTitleBar.getRightGroup().setVisibility(View.VISIBLE);
        mTitleBar.setRightIcon(R.drawable.trtccalling_icon_search);
        mTitleBar.setTitle(getResources().getString(R.string.shop_mall_jd_page), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.getMiddleTitle().setTextColor(getResources().getColor(R.color.black));
        mTitleBar.getMiddleTitle().setTextSize(20);
        // Only the left icon view closes the screen here, not the whole left group.
        mTitleBar.getLeftIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any tap on the right group opens search, not only a tap on the icon.
        mTitleBar.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JingDongExchangeActivity.this, SearchGoodsActivity.class);
                Bundle mBundle = new Bundle();
                // goods_type 1 marks a jd search. The value is wrapped in its own Bundle under
                // search_goods_type instead of being put directly on the Intent.
                mBundle.putInt("goods_type", 1);
                intent.putExtra("search_goods_type", mBundle);
                startActivity(intent);
            }
        });
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count equals the number of categories in the reply.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.read_dot_bg));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the position this title view was built for, so each tab moves
                        // the pager to its own page using the default smooth scroll.
                        jdViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#88ffffff"));
                return indicator;
            }
        });
        jdIndicator.setNavigator(commonNavigator);

        //magicindicator与viewpager2绑定
        bindViewPager2(jdIndicator, jdViewPager);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        /**
         *  获取jd商品类目
         */
        String token = UserInfo.getInstance().getToken();
        // Headers are chained onto the object from getInstance before the GET is made. The
        // timestamp is the current time in milliseconds as text, taken once when the screen loads.
        ItHeiMaHttp itHeiMaHttp = ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", token)
                .addHeads("timestamp", "" + System.currentTimeMillis());
        // Logs only whether a token exists, printing either empty or a mask, never the token
        // itself.
        Log.d("jd商品1","token："+(TextUtils.isEmpty(token) ? "empty" : "***"));
        itHeiMaHttp.get("https://shop-api.example/app_v2/jd/catelist", new WSCallBack<JdGoodsCategoryData>() {

            @Override
            public void onFailure(Call call, Exception e) {
                //请求失败
                ToastUtil.toastShortMessage("获取jd商品分类失败:" + e);
            }

            @Override
            public void onSuccess(JdGoodsCategoryData bean) {
                //请求成功
                Log.d("jd商品分类结果:",String.format("code:%d  bean:%s",bean.getCode(),bean.toString()));
                // Only 200, 1001 and 1002 are handled. Any other code falls out of the switch and
                // leaves the screen without tabs.
                int status_code = bean.getCode();
                switch (status_code) {
                    case 200: {
                        //请求成功
                        String token = bean.getRefresh_token();
                        if (!TextUtils.isEmpty(token)) {
                            // A null or empty refresh token keeps the stored token, and a
                            // non-empty one replaces it.
                            UserInfo.getInstance().setToken(token);
                        }
                        jdGoodsList = bean.getData();
                        fragments = new ArrayList<>();
                        // Walks the categories in reply order. For each one, its title goes into
                        // titleList and a page built from that category's id and title goes into
                        // fragments, so both lists grow to the same length.
                        for (int i = 0; i < jdGoodsList.size(); i++) {
                            int eliteId = jdGoodsList.get(i).getEliteId();
                            String jdCatName = jdGoodsList.get(i).getTitle();
                            titleList.add(jdCatName);
                            // Passes a fresh Data holding only the id and the title, together with
                            // fixed string arguments, instead of the reply's own object.
                            JdFragments jdFragments = JdFragments.getInstance(new JdGoodsCategoryData.Data(eliteId, jdCatName), "", "normal", "price", "asc");
                            fragments.add(jdFragments);
                        }
                        // Array copy of the titles; three categories give a titles array of length
                        // 3.
                        titles = titleList.toArray(new String[titleList.size()]);
                        initMagicIndicator();
                        //viewpager2
                        jdViewPager.setUserInputEnabled(true);
                        // Keeps every page alive off screen; for example, 5 categories give a
                        // limit of 6. The +1 also keeps the value at 1 or more for an empty list,
                        // since ViewPager2 rejects limits below 1 other than its default marker.
                        jdViewPager.setOffscreenPageLimit(titles.length + 1);
                        FragmentAdapter fragmentAdapter = new FragmentAdapter(JingDongExchangeActivity.this);
                        fragmentAdapter.setFragmentList(fragments);
                        jdViewPager.setAdapter(fragmentAdapter);
                        // Starts on the first tab without a scroll animation.
                        jdViewPager.setCurrentItem(0, false);
                        break;
                    }
                    case 1001:
                    case 1002: {
                        ToastUtil.toastShortMessage("数据异常,请重新登录一下!");
                        // Codes 1001 and 1002 both end the session after the toast is shown.
                        DemoApplication.instance().logout();
                        break;
                    }
                }
            }
        });
    }

    /**
     * MagicIndicator和ViewPager2  绑定
     *
     * @param indicator
     * @param viewPager
     */
    private void bindViewPager2(final MagicIndicator indicator, ViewPager2 viewPager) {
        // Forwards all three ViewPager2 page events to the indicator unchanged, so swipes move the
        // underline and the selected title colour. The tab clicks set in initMagicIndicator cover
        // the opposite direction.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}

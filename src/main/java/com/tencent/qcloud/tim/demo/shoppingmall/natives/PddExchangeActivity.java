/*
 * Shows a pdd goods screen with one tab per category fetched at start. The same screen serves
 * several entry points, chosen by the title bean passed in the launching Intent. getBundle turns
 * that title into pageTitle, initView uses pageTitle to pick the bar title and decide whether
 * search is shown, and initData passes pageTitle to every category page it creates. Pages, tabs
 * and the pager adapter are set up only after a 200 reply with a non-empty list, and codes 1001
 * and 1002 log the user out.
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
import com.tencent.qcloud.tim.demo.shoppingmall.fragments.PddFragments;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddGoodsCategoryBean;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddGoodsCategoryData;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddTitleBean;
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

public class PddExchangeActivity extends BaseLightActivity {
    private static final String TAG = PddExchangeActivity.class.getSimpleName();
    private TitleBarLayout mTitleBar; // 顶部导航条
    private int titleId; // pdd或者jd商品标题id
    private MagicIndicator pddIndicator; // 顶部标题导航栏
    private ViewPager2 pddViewPager; // Fragment切换栏
    private int cat_id; // pdd品类id
    /**
     * Marks the entry point: empty for the plain exchange entry, a resource string for the other
     * entries, and null when the passed title matches none of the four cases.
     */
    private String pageTitle; // 页面标题

    /**
     * Filled on a successful reply and copied into titles, which the tab adapter reads.
     */
    private List<String> titleList = new ArrayList<>(); // 标题列表
    private String[] titles; // titleList列表转换
    /**
     * Holds one page per category in the same order as titles, so tab i opens page i.
     */
    private List<Fragment> fragments; // fragment列表
    /**
     * Category list from the 200 reply. It may be null, which the success branch checks before
     * use.
     */
    private List<PddGoodsCategoryData> pddGoodsList; // pdd商品类目数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdd_exchange);

        // getBundle must run before initView and initData, because both of them read pageTitle.
        getBundle();
        initView();
        initData();
    }

    private void getBundle() {
        // The launching Intent must carry a Bundle extra named bundle that holds a PddTitleBean
        // under titleBean. If either is missing, the next lines throw NullPointerException.
        Bundle b = getIntent().getBundleExtra("bundle");
        PddTitleBean bean = (PddTitleBean) b.get("titleBean");
        titleId = bean.getId();
        // Appending an empty string turns a null title into the text null, so the equals checks
        // below never throw.
        String mTitle = bean.getTitle() + "";
        String yyg_title = getResources().getString(R.string.shop_mall_yyg_page);
        String wyg_title = getResources().getString(R.string.shop_mall_wyg_page);
        String szj_title = getResources().getString(R.string.shop_mall_szj_page);
        String gyzq_keyword = getResources().getString(R.string.shop_mall_gyzq_key_word);
        // Two literal titles, a third literal and one resource string choose pageTitle. For
        // example, a title equal to the szj page string sets pageTitle to the gyzq keyword, and
        // initView then maps that keyword back to the szj page title.
        if (mTitle.equals("拼多多兑换")){
            pageTitle = "";
        } else if (mTitle.equals("一元购")){
            pageTitle = yyg_title;
        } else if (mTitle.equals("五元购")){
            pageTitle = wyg_title;
        } else if (mTitle.equals(szj_title)){
            pageTitle = gyzq_keyword;
        }
    }

    private void initView() {
        mTitleBar = findViewById(R.id.shop_mall_pdd_title_bar);
        pddIndicator = findViewById(R.id.shop_mall_pdd_indicator);
        pddViewPager = findViewById(R.id.shop_mall_pdd_viewpager);
        // Search is shown only for the plain exchange entry, where pageTitle is empty or null.
        if (TextUtils.isEmpty(pageTitle)){
            mTitleBar.getRightGroup().setVisibility(View.VISIBLE);
        } else {
            mTitleBar.getRightGroup().setVisibility(View.GONE);
        }
        mTitleBar.getLeftGroup().setVisibility(View.VISIBLE);

        mTitleBar.setRightIcon(R.drawable.trtccalling_icon_search);
        // The bar title is the pdd page string when pageTitle is empty or null, and the szj page
        // string when pageTitle is the gyzq keyword. Otherwise it is pageTitle itself, as for the
        // yyg and wyg entries.
        if (TextUtils.isEmpty(pageTitle) ){
            mTitleBar.setTitle(getResources().getString(R.string.shop_mall_pdd_page), ITitleBarLayout.Position.MIDDLE);
        } else if (pageTitle.equals(getResources().getString(R.string.shop_mall_gyzq_key_word))){
            mTitleBar.setTitle(getResources().getString(R.string.shop_mall_szj_page), ITitleBarLayout.Position.MIDDLE);
        } else {
            mTitleBar.setTitle(pageTitle, ITitleBarLayout.Position.MIDDLE);
        }

        mTitleBar.getMiddleTitle().setTextColor(getResources().getColor(R.color.black));
        mTitleBar.getMiddleTitle().setTextSize(20);
        // Here a tap anywhere in the left group closes the screen.
        mTitleBar.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PddExchangeActivity.this, SearchGoodsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("goods_type", 0); //商品类型:0-pdd,1-jd
                // Search always receives pdd_cat_id 0 from this button.
                mBundle.putInt("pdd_cat_id", 0);
                intent.putExtra("search_goods_type", mBundle);
                Log.d("pdd商品search", ""+cat_id);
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
                        pddViewPager.setCurrentItem(index);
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
        pddIndicator.setNavigator(commonNavigator);

        //magicindicator与viewpager2绑定
        bindViewPager2(pddIndicator, pddViewPager);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        /**
         * 获取拼多多商品类目
         */
        ItHeiMaHttp itHeiMaHttp = ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json");
        // This call adds only the Content-Type header; no token or timestamp header is added here.
        itHeiMaHttp.get("https://shop-api.example/app_v2/pdd/catelist", new WSCallBack<PddGoodsCategoryBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                //请求失败
                ToastUtil.toastShortMessage("获取Pdd商品分类失败:" + e);
            }

            @Override
            public void onSuccess(PddGoodsCategoryBean bean) {
                //请求成功
                Log.d("Pdd商品分类结果:",String.format("code:%d  bean:%s",bean.getCode(),bean.toString()));
                // Only 200, 1001 and 1002 are handled. Any other code falls out of the switch and
                // changes nothing on screen.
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
                        pddGoodsList = bean.getData();
                        fragments = new ArrayList<>();
                        // A null or empty list skips all setup and leaves the screen with no tabs
                        // and no pager adapter. This check also keeps titles.length at 1 or more
                        // for setOffscreenPageLimit below, which ViewPager2 would reject at 0.
                        if (pddGoodsList!= null && pddGoodsList.size()>0){
                            for (int i = 0; i < pddGoodsList.size(); i++) {
                                int catId = pddGoodsList.get(i).getDdk_cateid();
                                String pddCatName = pddGoodsList.get(i).getTitle();
                                titleList.add(pddCatName);
                                // Every page of this screen receives the same pageTitle; only
                                // catId differs between pages.
                                PddFragments pddFragments = PddFragments.getInstance(catId, pageTitle, "normal", "price", "asc");
                                fragments.add(pddFragments);
                            }
                            titles = titleList.toArray(new String[titleList.size()]);
                            initMagicIndicator();
                            //viewpager2
                            pddViewPager.setUserInputEnabled(true);
                            // The limit equals the page count; for example, 8 categories give 8,
                            // which keeps every other page alive off screen.
                            pddViewPager.setOffscreenPageLimit(titles.length);
                            FragmentAdapter fragmentAdapter = new FragmentAdapter(PddExchangeActivity.this);
                            fragmentAdapter.setFragmentList(fragments);
                            pddViewPager.setAdapter(fragmentAdapter);
                            // Starts on the first tab without a scroll animation.
                            pddViewPager.setCurrentItem(0, false);
                        }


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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageTitle = "";
    }
}

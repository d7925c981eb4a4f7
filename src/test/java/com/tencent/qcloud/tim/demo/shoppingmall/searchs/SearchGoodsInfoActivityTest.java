/*
 * Robolectric tests of goods search, from a store's search icon through SearchGoodsActivity to
 * SearchGoodsInfoActivity, whose pager lists the goods matching the keyword. Each screen is built
 * from the intent the previous one started, read with shadowOf(...).getNextStartedActivity(). The
 * first test covers an empty keyword, sorting by price and then by sales, a refresh that keeps the
 * sort, and an expired token on a search in another store. The second test checks, for each of
 * three stores, that a refresh followed by a load-more leaves the count found at first.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.searchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.login.LoginForDevActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.ShopTests;
import com.tencent.qcloud.tim.demo.shoppingmall.natives.PddExchangeActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddTitleBean;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchGoodsInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        TestSupport.signIn("13800000001");
    }

    /**
     * Results load asynchronously, so this polls; comparing whole lists checks which goods are
     * shown and their order.
     */
    private static void waitForGoods(SearchGoodsInfoActivity activity, List<String> titles) throws Exception {
        ViewPager2 results = activity.findViewById(R.id.search_goods_info_viewpage);
        TestSupport.waitFor(() -> ShopTests.goods(results).equals(titles));
    }

    @Test
    public void theStoreSearchIconFindsGoodsSortedByPriceOrSales() throws Exception {
        PddTitleBean bean = new PddTitleBean();
        bean.setTitle("拼多多兑换");
        Bundle bundle = new Bundle();
        bundle.putSerializable("titleBean", bean);
        // The bean has a title but no id, which is all this test needs to reach the store's search
        // icon.
        PddExchangeActivity store = Robolectric.buildActivity(PddExchangeActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        ((TitleBarLayout) store.findViewById(R.id.shop_mall_pdd_title_bar)).getRightGroup().performClick();
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();

        search.findViewById(R.id.search_goods_btn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty keyword only shows a toast; no results screen may be started.
        assertNull(shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_goods_keyword)).setText("纸");
        search.findViewById(R.id.search_goods_btn).performClick();
        SearchGoodsInfoActivity results = Robolectric.buildActivity(SearchGoodsInfoActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The store the search came from is shown as the title bar's right title.
        assertEquals("拼多多", ((TitleBarLayout) results.findViewById(R.id.search_goods_info_title_bars)).getRightTitle().getText().toString());
        // For keyword 纸 the default order is 抽纸, 厨房纸巾, 纸杯, the order later sorts are compared
        // against.
        waitForGoods(results, Arrays.asList("抽纸 10包装", "厨房纸巾", "纸杯 50只"));

        // Price first goes up; the next tap (on sales) goes down.
        results.findViewById(R.id.search_goods_info_price).performClick();
        // For these three goods the price sort is the exact reverse of the default order.
        waitForGoods(results, Arrays.asList("纸杯 50只", "厨房纸巾", "抽纸 10包装"));
        results.findViewById(R.id.search_goods_info_sale_num).performClick();
        // The sales sort gives a third order, unlike both earlier ones, so the wait passes only
        // once the sales results replaced the price results.
        waitForGoods(results, Arrays.asList("纸杯 50只", "抽纸 10包装", "厨房纸巾"));
        // A pull-down on the sorted results asks for them in the same order.
        ShopTests.pull(ContactsScreens.find(results.findViewById(R.id.search_goods_info_viewpage), SmartRefreshLayout.class), true);
        // The same list as before the pull; a refresh that fell back to the default or price order
        // would fail here.
        waitForGoods(results, Arrays.asList("纸杯 50只", "抽纸 10包装", "厨房纸巾"));

        // A stale token on a search in another store (京东, from the title's store list) signs the member out.
        UserInfo.getInstance().setToken("expired");
        ((TitleBarLayout) results.findViewById(R.id.search_goods_info_title_bars)).getRightGroup().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the store list dialog switches the search to another store; that request is
        // refused for the expired token, and the wait ends once the token is empty.
        TestSupport.waitFor(() -> "".equals(UserInfo.getInstance().getToken()));
        assertEquals("数据异常,请重新登录一下!", ShadowToast.getTextOfLatestToast());
        // The login screen is read from the application's shadow rather than from the results
        // activity's.
        assertEquals(LoginForDevActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingResultsDownThenUpShowsEachGoodOnce() throws Exception {
        // Each row is source and keyword; the source picks the store searched and is also the
        // assertion message, so a failure names the store.
        for (String[] search : new String[][]{{"拼多多", "纸"}, {"京东", "纸"}, {"淘宝", "数据线"}}) {
            Bundle bundle = new Bundle();
            // The results screen is launched directly with search_source and search_title in a
            // bundle under search_bundle, without the search screen.
            bundle.putString("search_source", search[0]);
            bundle.putString("search_title", search[1]);
            SearchGoodsInfoActivity results = Robolectric.buildActivity(SearchGoodsInfoActivity.class,
                    new Intent().putExtra("search_bundle", bundle)).setup().get();
            ViewPager2 pager = results.findViewById(R.id.search_goods_info_viewpage);
            // Waits for the first results so that found is the loaded count, not zero.
            TestSupport.waitFor(() -> !ShopTests.goods(pager).isEmpty());
            // The pulls act on the SmartRefreshLayout inside the pager, the view that holds
            // refresh and load-more.
            View page = ContactsScreens.find(pager, SmartRefreshLayout.class);
            int found = ShopTests.goodsCount(page);
            ShopTests.pull(page, true);
            ShopTests.pull(page, false);
            // found is taken before the pulls; a refresh that appended or a load-more that
            // repeated goods would raise the count.
            assertEquals(search[0], found, ShopTests.goodsCount(page));
        }
    }
}

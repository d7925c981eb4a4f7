/*
 * Robolectric tests of PddExchangeActivity, which is launched with a PddTitleBean inside a bundle
 * extra and shows category tabs over pages of goods. open builds that launch intent and waits
 * until the first page lists goods, so every test starts from a loaded page. The tests check the
 * tab labels and nine goods of the first page. They check that a first tap on a good opens a
 * registration link and only after that link is fetched does the same tap open the goods link. A
 * zone id lists only its own goods and hides the title bar's right group, and a pull-down does not
 * double the page.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.shoppingmall.ShopTests;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddTitleBean;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Shop;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class PddExchangeActivityTest {
    private User user;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        user = TestSupport.signIn("13800000001");
    }

    /** The screen as a menu item opens it, once its first tab shows goods. */
    static PddExchangeActivity open(String title, int id) throws Exception {
        // The bean's title shows in the title bar and its id selects which goods are listed, as
        // the zone test shows with id 111; it travels serialized under titleBean inside a Bundle
        // stored under bundle.
        PddTitleBean bean = new PddTitleBean();
        bean.setTitle(title);
        bean.setId(id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("titleBean", bean);
        Intent intent = new Intent().putExtra("bundle", bundle);
        PddExchangeActivity activity = Robolectric.buildActivity(PddExchangeActivity.class, intent).setup().get();
        // Goods load asynchronously after setup; waiting here lets callers count goods at once,
        // and the empty list firstPageGoods gives before any fragment exists keeps the wait
        // polling instead of failing.
        TestSupport.waitFor(() -> !firstPageGoods(activity).isEmpty());
        return activity;
    }

    static View firstPage(PddExchangeActivity activity) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Null while the pager has not added a fragment yet, so callers must check before reading
        // goods.
        return pages.isEmpty() ? null : pages.get(0).getView();
    }

    static List<String> firstPageGoods(PddExchangeActivity activity) {
        View page = firstPage(activity);
        // Arrays.asList() with no arguments is an empty list, the value that keeps waitFor
        // polling.
        return page == null ? Arrays.asList() : ShopTests.goods(page);
    }

    @Test
    public void categoriesAreTabsAndATappedGoodOpensItsPddLinkOnceRegistered() throws Exception {
        PddExchangeActivity activity = open("拼多多兑换", 101);
        View tabs = activity.findViewById(R.id.shop_mall_pdd_indicator);
        assertNotNull(TestSupport.findText(tabs, "食品"));
        assertNotNull(TestSupport.findText(tabs, "百货"));
        // Nine goods on the first page for id 101; the pull-down test expects this same count
        // after a refresh.
        assertEquals(9, ShopTests.goodsCount(firstPage(activity)));

        ContactsScreens.clickText(firstPage(activity), "抽纸 10包装");
        // The member has not registered yet, so the first tap opens a registration link instead of
        // the goods link, and the install hint is shown as well.
        String register = ContactsScreens.nextStarted(activity).getDataString();
        // Only the prefix is checked because the code parameter differs per link; the message
        // argument prints the actual link on failure.
        assertTrue(register, register.startsWith("https://mall.example/pdd/beian?code="));
        assertEquals("请先安装拼多多App", ShadowToast.getTextOfLatestToast());

        // Fetching the registration link registers the member, so the second tap on the same good
        // opens the goods link carrying Shop.beianOf(user).
        TestSupport.fetch(register);
        ContactsScreens.clickText(firstPage(activity), "抽纸 10包装");
        assertEquals("https://shop-api.example/pdd/goods?goods_id=1001&beian_id=" + Shop.beianOf(user),
                ContactsScreens.nextStarted(activity).getDataString());
    }

    @Test
    public void aZonePageListsOnlyTheGoodsOfItsZone() throws Exception {
        // Id 111 is a zone: its title is the middle title, the right group is hidden and exactly
        // two goods are listed, in this order.
        PddExchangeActivity activity = open("一元购", 111);
        TitleBarLayout titleBar = activity.findViewById(R.id.shop_mall_pdd_title_bar);
        assertEquals("一元购", titleBar.getMiddleTitle().getText().toString());
        assertEquals(View.GONE, titleBar.getRightGroup().getVisibility());
        assertEquals(Arrays.asList("湿巾 80抽", "牙刷 2支"), firstPageGoods(activity));
    }

    @Test
    public void aPullDownShowsTheFirstPageOnce() throws Exception {
        PddExchangeActivity activity = open("拼多多兑换", 101);
        // The page is looked up again after the pull, since firstPage reads the current fragment's
        // view each time.
        ShopTests.pull(firstPage(activity), true);
        assertEquals(9, ShopTests.goodsCount(firstPage(activity)));
    }
}

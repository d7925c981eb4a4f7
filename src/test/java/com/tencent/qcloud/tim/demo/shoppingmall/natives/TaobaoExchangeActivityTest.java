/*
 * Robolectric tests of TaobaoExchangeActivity: its tabs include a 数码 category and its first page
 * shows two goods. A tapped good starts a link carrying the member's uid, with an install hint
 * toast since no app is installed. Loading more and then pulling down still leaves exactly those
 * two goods.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.shoppingmall.ShopTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class TaobaoExchangeActivityTest {
    private User user;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        // This member's uid is appended to the expected goods link.
        user = TestSupport.signIn("13800000001");
    }

    @Test
    public void categoriesAreTabsAndATappedGoodOpensTheTaobaoApp() throws Exception {
        TaobaoExchangeActivity activity = Robolectric.buildActivity(TaobaoExchangeActivity.class).setup().get();
        View page = ShopTests.firstPage(activity);
        assertNotNull(TestSupport.findText(activity.findViewById(R.id.shop_mall_tb_indicator), "数码"));
        assertEquals(2, ShopTests.goodsCount(page));

        // The tap must start an intent whose data string matches exactly, goods id and uid
        // included.
        ContactsScreens.clickText(page, "针织开衫");
        assertEquals("taobao://shop.example/tb/goods?goods_id=3002&uid=" + user.uid,
                ContactsScreens.nextStarted(activity).getDataString());
        assertEquals("请先安装淘宝App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullDownAfterLoadingMoreShowsEachGoodOnce() throws Exception {
        TaobaoExchangeActivity activity = Robolectric.buildActivity(TaobaoExchangeActivity.class).setup().get();
        View page = ShopTests.firstPage(activity);
        // Load more runs before refresh here, the reverse order of the JingDongExchangeActivity
        // test, so a refresh that kept the loaded page would show duplicates.
        ShopTests.pull(page, false);
        ShopTests.pull(page, true);
        assertEquals(2, ShopTests.goodsCount(page));
    }
}

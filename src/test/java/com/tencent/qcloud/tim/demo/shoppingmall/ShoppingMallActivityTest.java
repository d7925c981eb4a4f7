/*
 * Robolectric tests of ShoppingMallActivity, the 购物商城 grid opened from the main entries. Setup
 * signs in on a fresh backend, builds the main screen, taps the entry and waits for the grid
 * adapter. Native items start a store activity with a title bean. Web items start WebViewActivity
 * unless their URL is empty. The 拼多多频道 item first sends the member to a registration link, and
 * only after the backend records that registration does it open the channel with the registration
 * id.
 */
package com.tencent.qcloud.tim.demo.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.natives.JingDongExchangeActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.natives.PddExchangeActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddTitleBean;
import com.tencent.qcloud.tim.demo.shoppingmall.webviews.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Shop;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ShoppingMallActivityTest {
    /**
     * The signed-in member, used to read its registration record on the backend.
     */
    private User user;
    private ShoppingMallActivity mall;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        user = TestSupport.signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactsScreens.clickText(main.findViewById(R.id.main_entries), "购物商城");
        // The mall is built from the intent the main screen started when the entry was tapped.
        mall = Robolectric.buildActivity(ShoppingMallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        grid = mall.findViewById(R.id.shop_mall_content);
        // The grid gets its adapter only after the menu loads.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
    }

    @Test
    public void nativeItemsOpenTheStoresWithTheBundleEachReads() throws Exception {
        assertEquals(9, grid.getAdapter().getItemCount());
        ContactsScreens.clickText(grid, "京东兑换");
        assertEquals(JingDongExchangeActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());

        // Without the 拼多多 app installed the item shows a toast but still starts
        // PddExchangeActivity, as the next lines check.
        ContactsScreens.clickText(grid, "特价商城");
        assertEquals("请先安装拼多多App", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(mall).getNextStartedActivity();
        assertEquals(PddExchangeActivity.class.getName(), intent.getComponent().getClassName());
        // The bean is read back the same way the store reads it: "titleBean" inside the "bundle"
        // extra.
        PddTitleBean bean = (PddTitleBean) intent.getBundleExtra("bundle").getSerializable("titleBean");
        assertEquals("特价商城", bean.getTitle());
        assertEquals(117, bean.getId());
    }

    @Test
    public void webviewItemsOpenTheirPageAndAnEmptyUrlIsRefused() throws Exception {
        // An item with an empty URL only shows a toast and starts nothing.
        ContactsScreens.clickText(grid, "新人福利");
        assertEquals("该活动暂未开始!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mall).getNextStartedActivity());

        ContactsScreens.clickText(grid, "限时活动");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(R.id.shop_web_view);
        // The shadow WebView records the last URL passed to it, which is the item's page.
        assertEquals("https://mall.example/shop/activity.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void getLinkItemRegistersWithPddFirstThenOpensTheChannel() throws Exception {
        ContactsScreens.clickText(grid, "拼多多频道");
        // With no registration yet, the tap starts a view intent for the registration link rather
        // than the channel.
        String register = ContactsScreens.nextStarted(mall).getDataString();
        assertTrue(register, register.startsWith("https://mall.example/pdd/beian?code="));
        assertNull(Shop.beianOf(user));

        // Fetching the link does what opening it in a browser would, and the backend then records
        // registration 1 for the member.
        TestSupport.fetch(register);
        assertEquals(Integer.valueOf(1), Shop.beianOf(user));
        ContactsScreens.clickText(grid, "拼多多频道");
        // The second tap finds the registration and opens the channel with beian_id=1 appended.
        assertEquals("https://mall.example/pdd/channel?id=120&beian_id=1", ContactsScreens.nextStarted(mall).getDataString());
    }
}

/*
 * Robolectric test of ShopActivity, the 福利商城 screen opened from the main entries. It builds the
 * activity from the intent the main screen started and lets the backdrop pieces appear. It then
 * waits for the nine-item menu grid and checks that the 拼多多兑换 item starts PddExchangeActivity with
 * its title bean in a bundle.
 */
package com.tencent.qcloud.tim.demo.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.natives.PddExchangeActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddTitleBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        TestSupport.signIn("13800000001");
    }

    @Test
    public void menusFollowTheIntroAndOpenTheStores() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactsScreens.clickText(main.findViewById(R.id.main_entries), "福利商城");
        // The controller is kept so the activity can be destroyed at the end of the test.
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShopActivity shop = controller.get();
        RecyclerView grid = shop.findViewById(R.id.shop_items_content);
        // The backdrop shows piece by piece; the menus are asked for after it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.shopping_bg_5).getVisibility());
        // The grid has an adapter only after the menus arrive; 9 laid-out children means all items
        // are shown.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 9);

        ContactsScreens.clickText(grid, "拼多多兑换");
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(PddExchangeActivity.class.getName(), intent.getComponent().getClassName());
        // The title bean is nested: a Serializable under "titleBean" inside the Bundle extra
        // "bundle".
        PddTitleBean bean = (PddTitleBean) intent.getBundleExtra("bundle").getSerializable("titleBean");
        assertEquals("拼多多兑换", bean.getTitle());
        controller.destroy();
    }
}

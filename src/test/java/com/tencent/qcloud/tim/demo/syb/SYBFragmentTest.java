/*
 * Covers the info feed on the main screen: listing, filtering by category, tab and drawer chips,
 * rebinding rows, an empty reload, areas from the picker, deleting an own post and opening search
 * and detail. setUp registers an owner and signs in another user; each test stores infos first,
 * then openFeed builds MainActivity and waits until the post button is wired, the three category
 * cells exist and the list holds the expected count. tap finds a child by its text inside a
 * container, opening the right drawer first when that container is hidden in it.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Accounts;
import backend.Syb;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SYBFragmentTest {
    /**
     * The other account, owner of the infos that are not the signed-in user's.
     */
    private User mOwner;
    private User mMe;
    private MainActivity mMain;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mOwner = Accounts.register("13900000001");
        mMe = TestSupport.signIn("13800000001");
    }

    /**
     * rows is the item count the feed must reach before the test goes on.
     */
    private void openFeed(int rows) throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mList = mMain.findViewById(R.id.id_nv_recycler_view);
        // The tab is wired once the categories are there.
        TestSupport.waitFor(() -> mMain.findViewById(R.id.post_project_btn).hasOnClickListeners()
                && ((ViewGroup) mMain.findViewById(R.id.cate_scroll_grid)).getChildCount() == 3);
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == rows);
    }

    private void tap(int containerId, String text) {
        ViewGroup container = mMain.findViewById(containerId);
        // isShown is false for a drawer container while the drawer is closed, and a hidden chip
        // would not react as a user sees it.
        if (!container.isShown()) {
            // A chip of the drawer, opened as a swipe opens it.
            ((DrawerLayout) mMain.findViewById(R.id.drawer_layout)).openDrawer(mMain.findViewById(R.id.right_drawer_layout), false);
        }
        Infos.childWithText(container, text).performClick();
    }

    @Test
    public void feedListsStoredInfosAndFiltersThem() throws Exception {
        Infos.store(mOwner, 1, "奶茶店加盟", "5|501", "餐饮");
        Infos.store(mOwner, 3, "公交广告位", "1|101", "互联网");
        Infos.store(mOwner, 1, "少儿编程加盟", "5|501,6|601", "教育");
        openFeed(3);
        // Newest first: the last stored info heads the list.
        assertEquals(Arrays.asList("少儿编程加盟", "公交广告位", "奶茶店加盟"), Infos.titles(mList));

        // 广告推广 is the category cell matching the category-3 info.
        tap(R.id.cate_scroll_grid, "广告推广");
        TestSupport.waitFor(() -> Infos.titles(mList).equals(Arrays.asList("公交广告位")));

        // 全部信息 drops the category; then the drawer's area and industry chips.
        tap(R.id.nav_indicator_container, "全部信息");
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 3);
        // 广州 matches the two infos whose areas include 5|501.
        tap(R.id.flex_container_area, "广州");
        TestSupport.waitFor(() -> Infos.titles(mList).equals(Arrays.asList("少儿编程加盟", "奶茶店加盟")));
        // The filters combine: area 广州 and industry 教育 leave one row.
        tap(R.id.flex_container_industry, "教育");
        TestSupport.waitFor(() -> Infos.titles(mList).equals(Arrays.asList("少儿编程加盟")));
    }

    @Test
    public void aRowBoundAgainShowsTheBadgeAndLikesOfItsNewInfo() throws Exception {
        // Only the liked info's owner has a company, so the row's badge depends on which info is
        // bound.
        mOwner.company = "甜甜公司";
        int liked = Infos.store(mOwner, 1, "奶茶店加盟", "5|501", "餐饮");
        Infos.store(mMe, 3, "公交广告位", "1|101", "互联网");
        Infos.loadData();
        ProjectInfoActivity detail = Robolectric.buildActivity(ProjectInfoActivity.class,
                new Intent().putExtra("id", "" + liked)).setup().get();
        TestSupport.waitFor(() -> TestSupport.findText(detail.getWindow().getDecorView(), "奶茶店加盟") != null);
        // One like on that info, so its row has likes to show.
        detail.findViewById(R.id.syb_project_info_thumbs_up).performClick();
        TestSupport.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        openFeed(2);

        // A row first shown for my info (no company, no likes) is reused for the liked one.
        RecyclerView.ViewHolder holder = mList.getAdapter().createViewHolder(mList, 0);
        mList.getAdapter().bindViewHolder(holder, 0);
        mList.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.info_item_authentication).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.progress_bar_container).getVisibility());
    }

    @Test
    public void aReloadAnsweredWithoutDataLeavesNoRowToTap() throws Exception {
        Infos.store(mOwner, 1, "奶茶店加盟", "5|501", "餐饮");
        openFeed(1);
        assertEquals(1, mList.getChildCount());
        // The sign-in has lapsed: the reload is answered with an error code and no data.
        UserInfo.getInstance().setToken("lapsed");
        tap(R.id.nav_indicator_container, "全部信息");
        // An error reply empties the adapter instead of keeping the earlier rows.
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 0);
        // No child view remains, so no row from before the reload can be tapped.
        assertEquals(0, mList.getChildCount());
    }

    @Test
    public void moreAreasComeFromTheRelationPicker() throws Exception {
        // Two cities of province 7; the picked one is added to the drawer's area chips and then
        // filters like them.
        Infos.store(mOwner, 1, "苏州奶茶店", "7|702", "餐饮");
        Infos.store(mOwner, 1, "南京奶茶店", "7|701", "餐饮");
        openFeed(2);

        mMain.findViewById(R.id.toggle_btn_area).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        SelectRelationDataActivity picker = Robolectric.buildActivity(SelectRelationDataActivity.class, intent).setup().get();
        ListView provinces = picker.findViewById(R.id.left_tab_list);
        ListView cities = picker.findViewById(R.id.right_tab_list);
        TestSupport.waitFor(() -> provinces.getAdapter().getCount() == 12);
        // A null view is passed and the position is used; province position 6, then city position
        // 1, picks 苏州, as the chip tapped below shows.
        provinces.performItemClick(null, 6, 6);
        cities.performItemClick(null, 1, 1);
        ((TitleBarLayout) picker.findViewById(R.id.relation_data_title_bar)).getRightGroup().performClick();

        tap(R.id.flex_container_area, "苏州");
        TestSupport.waitFor(() -> Infos.titles(mList).equals(Arrays.asList("苏州奶茶店")));
    }

    @Test
    public void afterAnotherTabAPickedAreaStillBecomesAChip() throws Exception {
        openFeed(0);
        // Switching to 事业圈 and back before picking checks that the picker's result still reaches
        // the feed shown now.
        ContactsScreens.clickText(mMain.findViewById(R.id.main_tab_bar), "事业圈");
        ContactsScreens.clickText(mMain.findViewById(R.id.main_tab_bar), "事业帮");
        mMain.findViewById(R.id.toggle_btn_area).performClick();
        // ContactsScreens.open builds the picker from the recorded intent.
        SelectRelationDataActivity picker = ContactsScreens.open(SelectRelationDataActivity.class,
                shadowOf(mMain).getNextStartedActivity());
        ListView provinces = picker.findViewById(R.id.left_tab_list);
        TestSupport.waitFor(() -> provinces.getAdapter().getCount() == 12);
        provinces.performItemClick(null, 6, 6);
        ((ListView) picker.findViewById(R.id.right_tab_list)).performItemClick(null, 1, 1);
        ((TitleBarLayout) picker.findViewById(R.id.relation_data_title_bar)).getRightGroup().performClick();
        assertTrue(TestSupport.texts(mMain.findViewById(R.id.flex_container_area)).contains("苏州"));
    }

    @Test
    public void myPublishedRowIsDeletedAfterConfirming() throws Exception {
        // Another user's info, so 我发布的 has a row to leave out.
        Infos.store(mOwner, 1, "别人的信息", "1|101", "餐饮");
        int mine = Infos.store(mMe, 3, "我的信息", "1|101", "互联网");
        openFeed(2);

        tap(R.id.nav_indicator_container, "我发布的");
        TestSupport.waitFor(() -> Infos.titles(mList).equals(Arrays.asList("我的信息")));
        // The row's delete button asks for confirmation in a dialog before anything is removed.
        Infos.row(mList, 0).findViewById(R.id.info_item_delete_btn).performClick();
        Infos.inDialog("确定").performClick();
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 0);
        // After the confirm the backend no longer holds the record.
        assertNull(Syb.stored(mine));
    }

    @Test
    public void searchBoxAndRowsOpenTheirScreens() throws Exception {
        int id = Infos.store(mOwner, 1, "奶茶店加盟", "5|501", "餐饮");
        openFeed(1);

        // The search box starts the search screen when it takes focus, and the intent is recorded
        // on the application.
        mMain.findViewById(R.id.syb_info_search_tv).requestFocus();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchInfoActivity.class.getName(), search.getComponent().getClassName());

        Infos.row(mList, 0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectInfoActivity.class.getName(), detail.getComponent().getClassName());
        // A row tap passes the info id as a String extra.
        assertEquals("" + id, detail.getStringExtra("id"));
    }
}

/*
 * Robolectric tests of the list pages under the 事业圈 tab of MainActivity. setUp registers a second
 * account, poster, whose projects fill the type pages, while the signed-in user's own projects are
 * created through SyqScreens.project with a chosen review status. page finds a list by its
 * fragment's TYPE argument, and rows waits until that many rows are laid out. The tests cover what
 * each page lists and in what order, what a tap or long tap starts, paging and reloading,
 * deleting, and the VIP gate on the post button.
 */
package com.tencent.qcloud.tim.demo.syq;

import static com.tencent.qcloud.tim.demo.ContactsScreens.clickText;
import static com.tencent.qcloud.tim.demo.ContactsScreens.nextStarted;
import static com.tencent.qcloud.tim.demo.ContactsScreens.toast;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.nextDialog;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.page;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.project;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.row;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import backend.Accounts;
import backend.Syq;
import backend.User;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SYQFragmentTest {

    /**
     * The poster is never signed in, so its projects appear on the type pages but never on the
     * signed-in user's own page.
     */
    private User poster;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        poster = Accounts.register("13900000009");
    }

    @Test
    public void listsShowApprovedProjectsByTypeAndMyOwnWithTheirStatus() throws Exception {
        // The poster's project still under review, status 0, is created so that the test can show
        // that the type pages leave it out.
        int farm = project(poster, 1, "养殖基地合作", 1);
        project(poster, 2, "新能源找资金", 1);
        project(poster, 1, "还在审核的项目", 0);
        User me = TestSupport.signIn("13800000001");
        int waiting = project(me, 3, "我的资金", 0);
        int rejected = project(me, 1, "被驳回的项目", 2);
        int approved = project(me, 2, "通过的项目", 1);

        MainActivity main = SyqScreens.startMain();
        // Page 1 lists only the poster's approved type-1 project.
        assertEquals(Arrays.asList("养殖基地合作|合作地区:北京市|账号:" + poster.username + "|0|2030-1-1"),
                rows(page(main, 1), 1));
        // My approved type-2 project heads page 2, ahead of the poster's, which was created
        // earlier.
        assertEquals(Collections.singletonList("通过的项目|合作地区:北京市|账号:" + me.username + "|0|2030-1-1"),
                rows(page(main, 2), 2).subList(0, 1));
        assertTrue(rows(page(main, 2), 2).get(1).startsWith("新能源找资金|"));
        RecyclerView mine = page(main, 0);
        // The own page lists my three projects latest-created first and marks each with its review
        // status; only the two that are not approved carry 删除.
        assertEquals(Arrays.asList("通过的项目|(审核通过)", "被驳回的项目|(审核不通过)|删除", "我的资金|(审核中)|删除"),
                Arrays.asList(rows(mine, 3).get(0).split("\\|合作")[0], rows(mine, 3).get(1).split("\\|合作")[0],
                        rows(mine, 3).get(2).split("\\|合作")[0]));

        // A tap opens the detail; my own rejected or waiting project opens the editor.
        row(page(main, 1), 0).performClick();
        // nextStarted reads the next intent that main started, so each tap is checked right after
        // it happens.
        Intent detail = nextStarted(main);
        assertEquals(SyqProjectInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(farm, detail.getBundleExtra("Project").getInt("Id"));
        // My rejected project opens the editor with intentType 2, while my approved project at row
        // 0 opens the detail, like anyone else's.
        row(mine, 1).performClick();
        Intent edit = nextStarted(main);
        assertEquals(PostProjectActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(rejected, edit.getBundleExtra("Post_Project").getInt("Id"));
        assertEquals(2, edit.getBundleExtra("Post_Project").getInt("intentType"));
        row(mine, 2).performClick();
        assertEquals(waiting, nextStarted(main).getBundleExtra("Post_Project").getInt("Id"));
        row(mine, 0).performClick();
        assertEquals(approved, nextStarted(main).getBundleExtra("Project").getInt("Id"));
    }

    @Test
    public void aFullFirstPageShowsOnceAndComingBackToItsTabLoadsItAgain() throws Exception {
        // Twenty-one approved projects make one more than the twenty rows the first page shows.
        for (int i = 0; i < 21; i++) {
            project(poster, 1, "项目" + i, 1);
        }
        TestSupport.signIn("13800000001");
        MainActivity main = SyqScreens.startMain();
        RecyclerView list = page(main, 1);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 20);
        // The pause and idle give a second load time to append rows, so a count of 20 shows that
        // the first page was not added twice.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(20, list.getAdapter().getItemCount());
        // Switching to another tab and back reloads the page, and the count stays at 20 rather
        // than growing to 40.
        clickText(main.getWindow().getDecorView(), "项目找资金");
        clickText(main.getWindow().getDecorView(), "项目合作");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageWhoseViewIsMadeAgainShowsItsRows() throws Exception {
        project(TestSupport.signIn("13800000001"), 1, "我的项目", 0);
        MainActivity main = SyqScreens.startMain();
        rows(page(main, 0), 1);
        // Detaching and attaching the fragment destroys and rebuilds its view, so page() must be
        // called again to reach the new RecyclerView.
        Fragment mine = FragmentManager.findFragment(page(main, 0));
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        RecyclerView list = page(main, 0);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void myPostsShowTheirArea() throws Exception {
        project(TestSupport.signIn("13800000001"), 1, "我的项目", 0);
        String row = rows(page(SyqScreens.startMain(), 0), 1).get(0);
        // Own rows put a space after 合作地区:, unlike rows on the type pages.
        assertTrue(row, row.contains("|合作地区: 北京市|"));
    }

    @Test
    public void deleteOnlyAfterConfirmAndNeverAnApprovedProject() throws Exception {
        User me = TestSupport.signIn("13800000001");
        int approved = project(me, 1, "通过的项目", 1);
        int waiting = project(me, 1, "我的草稿", 0);
        MainActivity main = SyqScreens.startMain();
        RecyclerView mine = page(main, 0);
        rows(mine, 2);

        // Rows are latest-created first, so row 1 is the approved project, and a long tap on it
        // opens no confirm dialog.
        row(mine, 1).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());

        row(mine, 0).performLongClick();
        Dialog confirm = nextDialog(null);
        assertTrue(SyqScreens.texts(confirm).startsWith("项目删除|您确定要删除该项目吗?"));
        // Closing the confirm dialog cancels the delete; the pause gives a wrongly sent delete
        // time to land before the check.
        confirm.findViewById(R.id.custom_dialog_img_close).performClick();
        Thread.sleep(300);
        assertNotNull(Syq.project(waiting));

        row(mine, 0).performLongClick();
        nextDialog(confirm).findViewById(R.id.custom_dialog_ok).performClick();
        // OK removes the waiting project from the backend and from the list, while the approved
        // one remains.
        TestSupport.waitFor(() -> Syq.project(waiting) == null && mine.getAdapter().getItemCount() == 1);
        assertNotNull(Syq.project(approved));
        assertEquals("success", toast());
    }

    @Test
    public void postButtonOpensTheEditorForAVipOnly() throws Exception {
        TestSupport.signIn("13800000001");
        MainActivity main = SyqScreens.startMain();
        // A non-VIP tap shows the upgrade dialog, whose button starts AccountManagerActivity with
        // type 3.
        SyqScreens.click(main, R.id.syq_post_button);
        Dialog gate = nextDialog(null);
        assertEquals("操作提示|您还不是Vip会员\n非VIP会员不可发布信息\n开通VIP会员无此限制|立即开通会员", SyqScreens.texts(gate));
        gate.findViewById(R.id.custom_dialog_ok).performClick();
        Intent upgrade = nextStarted(main);
        assertEquals(AccountManagerActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(3, upgrade.getIntExtra("type", 0));

        // A fresh MainActivity is started after signing in as a second account, now a VIP, whose
        // tap goes straight to a new-project editor.
        Accounts.setVip(Accounts.register("13800000002"), true);
        TestSupport.signIn("13800000002");
        main = SyqScreens.startMain();
        SyqScreens.click(main, R.id.syq_post_button);
        Intent post = nextStarted(main);
        assertEquals(PostProjectActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(0, post.getBundleExtra("Post_Project").getInt("Id"));
        assertEquals(1, post.getBundleExtra("Post_Project").getInt("intentType"));
    }
}

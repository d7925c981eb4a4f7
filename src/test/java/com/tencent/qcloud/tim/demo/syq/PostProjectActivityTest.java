/*
 * Robolectric tests of the project editor, each starting from an empty backend and a signed-in
 * account, usually a VIP one. open builds the editor the way the app does, with "Id" and
 * "intentType" inside a "Post_Project" bundle. The tests fill the form through its text fields and
 * picker dialogs, tap the title bar's right button through submit, then check the toast and the
 * project the backend stored. choose must record the latest dialog before the tap so that
 * nextDialog waits for the new picker. chooseCity must pick a province before a city.
 */
package com.tencent.qcloud.tim.demo.syq;

import static com.tencent.qcloud.tim.demo.ContactsScreens.toast;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.click;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.nextDialog;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.pick;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import backend.Accounts;
import backend.Syq;
import backend.User;

/**
 * The tall screen height gives the form and its lists room to lay out, so that rows such as the
 * six tag checkboxes exist as child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PostProjectActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts on an empty backend, so projectsOf(me).get(0) is the project the test
        // itself just posted.
        TestSupport.freshBackend();
    }

    /**
     * Registers the phone, marks that account VIP, and then signs in, returning the signed-in
     * user.
     */
    private static User signInVip(String phone) throws Exception {
        Accounts.setVip(Accounts.register(phone), true);
        return TestSupport.signIn(phone);
    }

    /** The editor as the app opens it: 1 = new (the tab's post button), 2 = edit my project. */
    private static PostProjectActivity open(int id, int intentType) {
        // Id 0 with intentType 1 opens a blank new project, and a real id with intentType 2 loads
        // that project for editing.
        Bundle bundle = new Bundle();
        bundle.putInt("Id", id);
        bundle.putInt("intentType", intentType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostProjectActivity.class);
        // setup() runs the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(PostProjectActivity.class, intent.putExtra("Post_Project", bundle)).setup().get();
    }

    /**
     * Taps the title bar's right group, which sends the form, then idles the main looper so that
     * the posted work and any toast have happened before the caller asserts.
     */
    private static void submit(PostProjectActivity activity) {
        ((TitleBarLayout) activity.findViewById(R.id.post_project_title_bar)).getRightGroup().performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens a picker by its row and taps an entry. */
    private static void choose(PostProjectActivity activity, int row, int position) throws InterruptedException {
        // Without the dialog shown before the tap, nextDialog could return the previous picker,
        // which is still the latest, instead of the one this tap opens.
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, row);
        pick(nextDialog(before), position);
    }

    /**
     * Province row rv_2 comes first, then city row rv_1, because tapping rv_1 with no province
     * toasts for a province instead; in the first test this shows 北京 and then 北京市.
     */
    private static void chooseCity(PostProjectActivity activity) throws InterruptedException {
        choose(activity, R.id.rv_2, 1);
        choose(activity, R.id.rv_1, 0);
    }

    private static void type(PostProjectActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts the form shows, in order. */
    private static String form(PostProjectActivity activity) {
        // The title field's parent holds the whole form, and its shown texts are joined by "|" in
        // screen order.
        return texts((View) activity.findViewById(R.id.post_project_ed_title).getParent());
    }

    @Test
    public void aVipPostsAProjectThatWaitsForReview() throws Exception {
        User me = signInVip("13800000001");
        PostProjectActivity activity = open(0, 1);
        RecyclerView tags = activity.findViewById(R.id.post_project_rv_project_sign);
        // The tag checkboxes load asynchronously, so the test waits for all six before ticking
        // one.
        TestSupport.waitFor(() -> tags.getChildCount() == 6);

        type(activity, R.id.post_project_ed_title, "新能源项目找资金");
        // Type entry 1 shows 项目找资金 and is stored as type 2, and choosing it makes the money field
        // visible.
        choose(activity, R.id.post_project_type_img, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_project_ed_money_layout).getVisibility());
        type(activity, R.id.post_project_ed_money, "500");
        choose(activity, R.id.post_project_industry_img, 0);
        chooseCity(activity);
        // A picker confirmed with nothing picked in it changes no row.
        for (int row : new int[] {R.id.post_project_type_img, R.id.rv_2}) {
            // Each round records the latest dialog first, so that nextDialog waits for the picker
            // this tap opens.
            Dialog shown = ShadowDialog.getLatestDialog();
            click(activity, row);
            nextDialog(shown).findViewById(R.id.dialog_post_project_sure).performClick();
        }
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, R.id.post_project_time);
        Dialog date = nextDialog(before);
        ((DatePicker) date.findViewById(R.id.post_project_time_pick)).updateDate(2030, 0, 15);
        // DatePicker months count from 0, so updateDate(2030, 0, 15) shows as 2030-1-15 in the
        // form.
        date.findViewById(R.id.dialog_post_project_sure).performClick();
        ((CheckBox) tags.getChildAt(2)).setChecked(true);
        type(activity, R.id.post_project_introduction, "光伏电站");
        // Cutting at "|急需" keeps the title through the date and drops the tag texts and everything
        // after them.
        assertEquals("新能源项目找资金|项目找资金|500|互联网|北京|北京市|2030-1-15",
                form(activity).split("\\|急需")[0]);
        submit(activity);
        // The editor finishes once the save reply arrives, so waiting for isFinishing orders the
        // toast and storage checks after it.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("项目发布成功,审核中!", toast());

        // Traced values: type entry 1 becomes type 2, a new post waits with status 0, industry
        // entry 0 becomes cate 1, the third checkbox becomes tag 3, and the two confirmed-empty
        // pickers left the chosen rows unchanged.
        Syq.Project stored = Syq.projectsOf(me).get(0);
        assertEquals(Arrays.asList(2, 0, "500", 1, "北京市", Collections.singletonList(3), "光伏电站"), Arrays.asList(
                stored.type, stored.status, stored.money, stored.cate, stored.areaName, stored.tags, stored.content));
    }

    @Test
    public void editingARejectedProjectLoadsItAndSendsItBackToReview() throws Exception {
        User me = signInVip("13800000001");
        // The project is written straight to the backend and then rejected with status 2, so that
        // intentType 2 loads an existing project.
        int id = Syq.save(me, 0, 3, "资金找好项目", 4, "2030-5-6", "有资金", Arrays.asList(2), "34", "800");
        Syq.review(id, 2);
        PostProjectActivity activity = open(id, 2);
        // A non-empty title is the sign that the load reply has filled the form.
        TestSupport.waitFor(() -> texts(activity.findViewById(R.id.post_project_ed_title)).length() > 0);
        assertEquals("资金找好项目|资金找项目|800|教育|河北|石家庄市|2030-5-6",
                form(activity).split("\\|急需")[0]);

        type(activity, R.id.post_project_ed_title, "资金找新项目");
        submit(activity);
        TestSupport.waitFor(activity::isFinishing);
        Syq.Project stored = Syq.project(id);
        // Saving the edit sends the project back to status 0 and leaves the loaded type and money
        // as they were.
        assertEquals(Arrays.asList("资金找新项目", 0, 3, "800"), Arrays.asList(stored.title, stored.status, stored.type, stored.money));
    }

    @Test
    public void editingAProjectSendsEveryTagItHas() throws Exception {
        // The editor is reached by tapping the row on the own-projects page, so it opens with the
        // intent the list builds rather than the one open() builds.
        int id = SyqScreens.project(signInVip("13800000001"), 1, "养殖基地合作", 2);
        MainActivity main = SyqScreens.startMain();
        RecyclerView mine = SyqScreens.page(main, 0);
        SyqScreens.rows(mine, 1);
        SyqScreens.row(mine, 0).performClick();
        PostProjectActivity activity = ContactsScreens.open(PostProjectActivity.class, ContactsScreens.nextStarted(main));
        TestSupport.waitFor(() -> texts(activity.findViewById(R.id.post_project_ed_title)).length() > 0);
        submit(activity);
        TestSupport.waitFor(activity::isFinishing);
        // The project was created with tags 1 and 3, and an unchanged edit must send both back.
        assertEquals(Arrays.asList(1, 3), Syq.project(id).tags);
    }

    @Test
    public void aRefusedEditStaysOpenAndSaysWhy() throws Exception {
        int id = SyqScreens.project(signInVip("13800000001"), 1, "养殖基地合作", 2);
        PostProjectActivity activity = open(id, 2);
        TestSupport.waitFor(() -> texts(activity.findViewById(R.id.post_project_ed_title)).length() > 0);
        // Approving the project after the form has loaded makes the backend refuse the save, so
        // the editor shows the reason and stays open.
        Syq.review(id, 1);
        submit(activity);
        TestSupport.waitFor(() -> "审核通过的项目不能修改".equals(toast()));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theEditorRefusesANonVip() throws Exception {
        TestSupport.signIn("13800000001");
        PostProjectActivity activity = open(0, 1);
        // A region is chosen so that the form gets past the empty-region refusal that an untouched
        // form gives.
        chooseCity(activity);
        submit(activity);
        assertEquals("您还不是VIP,暂时无法发帖。", toast());
        // The pause gives any save that was sent time to reach the backend before the test checks
        // that nothing was stored.
        Thread.sleep(300);
        assertTrue(Syq.projectsOf(Accounts.byPhone("13800000001")).isEmpty());
    }

    @Test
    public void incompleteFormsAreRefused() throws Exception {
        User me = signInVip("13800000001");
        PostProjectActivity activity = open(0, 1);
        submit(activity);
        // An untouched form is refused for its region before anything else.
        assertEquals("请选择地区", toast());
        click(activity, R.id.rv_1);
        assertEquals("请先选择省份", toast());
        chooseCity(activity);
        // Picking a different province after a city makes the next submit ask for a region again,
        // so the earlier city no longer counts.
        choose(activity, R.id.rv_2, 2);
        submit(activity);
        assertEquals("请选择地区", toast());
        chooseCity(activity);
        submit(activity);
        // With a region in place, the missing title and other fields give the incomplete-form
        // toast.
        assertEquals("请填写完整发帖信息", toast());

        // Type entry 2 also shows the money field, and a value with a non-digit character is
        // refused with the numbers-only toast.
        choose(activity, R.id.post_project_type_img, 2);
        type(activity, R.id.post_project_ed_money, "50万");
        submit(activity);
        assertEquals("输入金额只能为数字!", toast());
        Thread.sleep(300);
        assertTrue(!activity.isFinishing() && Syq.projectsOf(me).isEmpty());
    }
}

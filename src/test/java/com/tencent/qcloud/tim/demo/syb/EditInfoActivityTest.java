/*
 * Robolectric tests of EditInfoActivity, reached from MainActivity's feed. setUp makes the
 * signed-in member a VIP with brand 甜甜 and stores one info for the member and one for another
 * account, so the feed has two rows and 我发布的 one. editFirstOfMine waits for the feed, switches to
 * 我发布的, taps the first row's edit button and waits for the editor's title row. The tests check
 * that an edit is stored and refreshes the feed and that stored tags survive a save. They also
 * check that deleting one of nine pictures keeps nine slots, that a failed picture write hides the
 * spinner, that a refused edit leaves the publish button usable, and that an editor of a missing
 * info sends nothing.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import backend.Accounts;
import backend.Syb;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        User me = TestSupport.signIn("13800000001");
        // VIP is set on the backend account and in UserInfo separately; the stopped-edit test
        // changes each on its own to reach two different paths.
        Accounts.setVip(me, true);
        UserInfo.getInstance().setVipState(1);
        UserInfo.getInstance().setBrand("甜甜");
        // The member's info is stored first; the tests read it back as Syb.stored(1).
        Infos.store(me, 1, "奶茶店加盟", "5|501", "餐饮");
        Infos.store(Accounts.register("13900000001"), 3, "公交广告位", "1|101", "互联网");
    }

    /** The feed of all infos (rows), then 我发布的 (mine), where the first row's edit opens the editor. */
    private static EditInfoActivity editFirstOfMine(RecyclerView list, MainActivity main, int rows, int mine)
            throws Exception {
        // Waits for the row count and also for the publish button's listener before the tab is
        // tapped.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows
                && main.findViewById(R.id.post_project_btn).hasOnClickListeners());
        ContactsScreens.clickText(main.findViewById(R.id.nav_indicator_container), "我发布的");
        // rows and mine are the counts before and after switching to 我发布的; they differ by the
        // infos of other accounts.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == mine);
        // Infos.row binds a fresh holder, so the edit button's listener is reached without the
        // list being laid out.
        Infos.row(list, 0).findViewById(R.id.info_item_edit_btn).performClick();
        EditInfoActivity edit = ContactsScreens.open(EditInfoActivity.class, ContactsScreens.nextByName());
        // The editor loads the info asynchronously; its title row appears only once that load
        // built the form.
        TestSupport.waitFor(() -> Infos.formRow(edit, "title") != null);
        return edit;
    }

    @Test
    public void anEditOfMyInfoIsStoredAndRefreshesTheFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.id_nv_recycler_view);
        EditInfoActivity edit = editFirstOfMine(list, main, 2, 1);
        // After switching tabs the list holds only the member's own info.
        assertEquals(Arrays.asList("奶茶店加盟"), Infos.titles(list));
        assertEquals("奶茶店加盟", Infos.formRow(edit, "title").getValue());
        assertEquals("餐饮", Infos.formRow(edit, "industryName").getValue());
        // The editor's rows are filled from the stored fields, area_id in its stored 5|501 form.
        assertEquals("5|501", Infos.formRow(edit, "area_id").getValue());

        Infos.formRow(edit, "title").setValue("奶茶店加盟(新)");
        ((TitleBarLayout) edit.findViewById(R.id.post_form_title_bar)).getRightGroup().performClick();
        // The toast confirms the save before the stored title is read.
        TestSupport.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("奶茶店加盟(新)", Syb.stored(1).get("title"));
        // The feed takes the new title without being reopened.
        TestSupport.waitFor(() -> Infos.titles(list).equals(Arrays.asList("奶茶店加盟(新)")));
    }

    @Test
    public void anEditKeepsTheTagsOfMyInfo() throws Exception {
        // A copy of info 1 with tags is stored again as a new info of the same member, so the feed
        // gets a third row and 我发布的 a second; id is that new info's.
        Map<String, String> fields = Syb.stored(1);
        fields.put("tags", "奶茶,加盟");
        int id = Syb.store(Accounts.byPhone("13800000001"), fields);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of 我发布的 must be the newly stored info, since its tags are the ones checked.
        EditInfoActivity edit = editFirstOfMine(main.findViewById(R.id.id_nv_recycler_view), main, 3, 2);
        ((TitleBarLayout) edit.findViewById(R.id.post_form_title_bar)).getRightGroup().performClick();
        TestSupport.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving without touching the form must send the stored tags back unchanged.
        assertEquals("奶茶,加盟", Syb.stored(id).get("tags"));
    }

    @Test
    public void deletingOneOfNinePicturesBringsBackTheAddButton() throws Exception {
        Map<String, String> fields = Syb.stored(1);
        // Nine copies of one URL, joined by commas, fill the picture list.
        fields.put("images", String.join(",", Collections.nCopies(9, "https://images.example/a.png")));
        Syb.store(Accounts.byPhone("13800000001"), fields);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditInfoActivity edit = editFirstOfMine(main.findViewById(R.id.id_nv_recycler_view), main, 3, 2);
        ViewGroup pictures = edit.findViewById(R.id.upload_image_list_container);
        // Nine pictures fill every slot, so no add slot is among the children.
        assertEquals(9, pictures.getChildCount());
        pictures.getChildAt(0).findViewById(R.id.delete_pic_btn).performClick();
        // Still nine children after a deletion: eight pictures plus the add slot that came back.
        assertEquals(9, pictures.getChildCount());
    }

    @Test
    public void aPictureThatCannotBeStoredForUploadLeavesNoSpinner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditInfoActivity edit = editFirstOfMine(main.findViewById(R.id.id_nv_recycler_view), main, 2, 1);
        // A file holds the name of the folder the picture is written to.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "syb_dir").createNewFile());
        // pickPicture taps the last slot and answers with a gallery picture; writing it fails
        // because syb_dir is a file, hence the failure toast.
        ViewGroup pictures = Infos.pickPicture(edit);
        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
        // The last slot is the one the failed picture went to; its spinner must be hidden again.
        View slot = pictures.getChildAt(pictures.getChildCount() - 1);
        assertEquals(View.GONE, slot.findViewById(R.id.upload_loading_view).getVisibility());
    }

    @Test
    public void aStoppedEditLeavesThePublishButtonUsable() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditInfoActivity edit = editFirstOfMine(main.findViewById(R.id.id_nv_recycler_view), main, 2, 1);
        TitleBarLayout bar = edit.findViewById(R.id.post_form_title_bar);
        // The membership has run out meanwhile: the server refuses the edit.
        Accounts.setVip(Accounts.byPhone("13800000001"), false);
        // UserInfo still says VIP, so the edit is sent, and the server refuses it because the
        // account lost VIP.
        bar.getRightGroup().performClick();
        TestSupport.waitFor(() -> "请先开通VIP会员".equals(ShadowToast.getTextOfLatestToast()));
        // The bar must be clickable again after the refusal so the member can retry.
        assertTrue(bar.isClickable());
        // Known as not VIP: the prompt, closed by a tap beside it, leaves no loading dialog behind.
        UserInfo.getInstance().setVipState(0);
        bar.getRightGroup().performClick();
        // With VIP state 0 the tap shows a prompt instead of sending; cancel closes it as a tap
        // beside it would.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(bar.isClickable());
        // Every dialog shown during the test must be closed afterwards, a loading dialog included.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theEditorOfAnInfoThatIsGoneSendsNothing() throws Exception {
        // Id 9 was never stored, so loading it fails with the toast awaited next.
        Intent intent = new Intent().putExtra("id", "9").putExtra("cate", 1);
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> "获取项目详情失败,信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((TitleBarLayout) edit.findViewById(R.id.post_form_title_bar)).getRightGroup().performClick();
        // The toast is still the load failure after the publish tap, so no save was attempted.
        assertEquals("获取项目详情失败,信息不存在", ShadowToast.getTextOfLatestToast());
    }
}

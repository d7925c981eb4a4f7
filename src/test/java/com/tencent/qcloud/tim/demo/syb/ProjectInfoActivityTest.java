/*
 * Checks the info detail screen: shown fields, likes and dislikes, comments, collecting, and the
 * VIP gate in front of talking to the poster. setUp stores one category-1 info owned by another
 * account, signs in as a different user, opens ProjectInfoActivity with the info id as a String
 * extra and waits until the title has loaded. click taps a view and waits for a given toast,
 * because each action is answered by the backend asynchronously.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ProjectInfoActivityTest {
    /**
     * The poster of the info; the chat intent must carry this account's username.
     */
    private User mOwner;
    private User mMe;
    private ProjectInfoActivity mInfo;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mOwner = Accounts.register("13900000001");
        mMe = TestSupport.signIn("13800000001");
        // Two areas and two industries, so the detail shows two city names and the industry view.
        int id = Infos.store(mOwner, 1, "奶茶店加盟", "5|501,6|601", "餐饮,食品");
        Infos.loadData();
        // The id extra is read as a String, so the int from store is turned into text.
        Intent intent = new Intent().putExtra("id", "" + id);
        mInfo = Robolectric.buildActivity(ProjectInfoActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(R.id.syb_project_info_title).equals("奶茶店加盟"));
        // Robolectric reports a focused view only when told: the comment box, where one types.
        shadowOf(mInfo).setCurrentFocus(mInfo.findViewById(R.id.syb_project_info_edit_comment));
    }

    private String text(int id) {
        return ((TextView) mInfo.findViewById(id)).getText().toString();
    }

    private void click(int id, String toast) throws Exception {
        // Reset first so an older toast with the same text cannot end the wait early.
        ShadowToast.reset();
        mInfo.findViewById(id).performClick();
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailShowsTheInfoTakesALikeACommentAndACollection() throws Exception {
        TitleBarLayout titleBar = mInfo.findViewById(R.id.syb_project_info_title_bar);
        assertEquals("招商加盟-项目详情", titleBar.getMiddleTitle().getText().toString());
        // Each area id is shown as a city name followed by a space, the last one included.
        assertEquals("广州 杭州 ", text(R.id.syb_project_info_area));
        assertEquals(View.VISIBLE, mInfo.findViewById(R.id.syb_project_info_industryName).getVisibility());

        click(R.id.syb_project_info_thumbs_up, "点赞成功");
        // The like count text reaches 1 only after the server has answered.
        assertEquals("点赞数:1", text(R.id.syb_project_info_thumbs_up_text));

        // This opens the comment input; the text is then sent with the publish button.
        mInfo.findViewById(R.id.syb_project_info_comment).performClick();
        ((EditText) mInfo.findViewById(R.id.syb_project_info_edit_comment)).setText("想了解加盟费");
        click(R.id.syb_project_info_publish_comment, "评论成功");
        RecyclerView comments = mInfo.findViewById(R.id.syb_project_info_rv_comment);
        assertEquals(1, comments.getAdapter().getItemCount());
        // After sending, the bottom menu is visible again.
        assertEquals(View.VISIBLE, mInfo.findViewById(R.id.syb_project_info_bottom_menu_layout).getVisibility());

        click(R.id.syb_project_info_collect, "收藏成功");
        // Collecting toggles: a second tap on the same view removes the collection.
        click(R.id.syb_project_info_collect, "取消收藏成功");
    }

    @Test
    public void emptyCommentAndASecondVoteAreRefused() throws Exception {
        mInfo.findViewById(R.id.syb_project_info_comment).performClick();
        mInfo.findViewById(R.id.syb_project_info_publish_comment).performClick();
        // An empty comment is refused with a toast that is checked at once, without waiting for
        // the backend.
        assertEquals("请输入要评论的内容!", ShadowToast.getTextOfLatestToast());

        click(R.id.syb_project_info_thumbs_up, "点赞成功");
        // The buttons are locked now; a tap that still gets through is refused by the server.
        click(R.id.syb_project_info_thumbs_down, "您已经评价过了");
        // The refused vote leaves the dislike count at 0.
        assertEquals("点踩数:0", text(R.id.syb_project_info_thumbs_down_text));
    }

    @Test
    public void talkNowIsBehindTheVipGate() throws Exception {
        mInfo.findViewById(R.id.syb_project_info_talk_now).performClick();
        // The gate is a custom dialog whose content view holds the three-line message.
        TextView gate = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content);
        assertEquals("您还不是Vip会员\n无法直接发起对话\n开通VIP会员无此限制", gate.getText().toString());
        Infos.inDialog("立即开通会员").performClick();
        // 立即开通会员 starts the account screen from the detail activity itself.
        Intent vip = shadowOf(mInfo).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), vip.getComponent().getClassName());

        mInfo.findViewById(R.id.syb_project_info_talk_now).performClick();
        // Closing it asks for the free views left: none.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_img_close).performClick();
        // A second dialog offering 去邀请 appears once the count is answered.
        TestSupport.waitFor(() -> Infos.inDialog("去邀请") != null);

        // VIP on both the backend account and the local profile lets the next tap through.
        Accounts.setVip(mMe, true);
        UserInfo.getInstance().setVipState(1);
        mInfo.findViewById(R.id.syb_project_info_talk_now).performClick();
        // The chat is started from the application context asynchronously, so the test waits for a
        // pending intent before taking it.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(mOwner.username, chat.getStringExtra("chatId"));
    }
}

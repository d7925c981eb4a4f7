/*
 * Robolectric tests of SocialActivity's pages: invite code, team and inviter. Each test starts
 * from a fresh in-process backend with one signed-in member, seeds accounts and bindings on that
 * backend, and opens the activity on one page. It then waits for the asynchronous loads to land in
 * the views. The team tests page through a list of 13 or 12 members, ten at a time, and check that
 * a failed page is asked for again on the next load.
 */
package com.tencent.qcloud.tim.demo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.common.LoadListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;

import backend.Accounts;
import backend.Profile;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {
    /**
     * The signed-in member; its username is what others type as an invite code and what the share
     * link ends with.
     */
    private User mUser;

    @Before
    public void setUp() throws Exception {
        // The backend is reset before signing in so accounts and bindings from earlier tests don't
        // change the counts asserted here.
        TestSupport.freshBackend();
        mUser = TestSupport.signIn("13800000001");
    }

    /** SocialActivity opened on a page as the profile tab opens it. */
    private static SocialActivity social(String target) {
        // The page shown is chosen by the "targetFragment" extra, e.g. "myTeam" or "myInvitor".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialActivity.class);
        intent.putExtra("targetFragment", target);
        return Robolectric.buildActivity(SocialActivity.class, intent).setup().get();
    }

    private static String text(SocialActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteCodePageShowsTheLinkPictureAndTipsAndSavesTheCard() throws Exception {
        // Saving the card needs mounted external storage; without it the DCIM folder checked below
        // would not be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SocialActivity social = social("myInviteCode");
        ImageView qr = social.findViewById(R.id.my_QRCode);
        // The QR picture is produced asynchronously and the view only becomes visible once it is
        // set.
        TestSupport.waitFor(() -> qr.getVisibility() == View.VISIBLE);
        assertEquals(92, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertEquals("https://h5-site.example/#/pages/invite/index?invite=" + mUser.username, UserInfo.getInstance().getShareURL());
        LinearLayout tips = social.findViewById(R.id.reward_info_Linear_layout);
        assertEquals("★每邀请一位好友，你获得一次抽奖机会", ((TextView) tips.getChildAt(1)).getText().toString());
        assertTrue(social.findViewById(R.id.btn_share_to_vx).isEnabled());
        // The two share buttons are only tapped, to check that they don't throw.
        social.findViewById(R.id.btn_share_to_vx).performClick();
        social.findViewById(R.id.btn_share_to_timeline).performClick();

        social.findViewById(R.id.save_to_gallery).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file in DCIM shows the card was written once.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        assertEquals(1, saved.length);
    }

    @Test
    public void teamCountsAndListsWhoBoundWhomPageByPage() throws Exception {
        // i runs from 10 to 21, registering 13900000010 to 13900000021, which gives 12 direct
        // members bound to mUser.
        for (int i = 10; i < 22; i++) {
            Profile.bindParent(Accounts.register("139000000" + i), mUser.username);
        }
        User b = Accounts.byPhone("13900000010");
        // One more member bound under b makes the team 12 direct plus 1 indirect, 13 in all.
        Profile.bindParent(Accounts.register("13700000000"), b.username);

        SocialActivity social = social("myTeam");
        TestSupport.waitFor(() -> "直推：12人".equals(text(social, R.id.my_team_push_direct)));
        assertEquals("团队：13人", text(social, R.id.my_team_total));
        MyTeamFragment team = (MyTeamFragment) page(social, MyTeamFragment.class);
        // The first page holds 10 of the 13 members.
        TestSupport.waitFor(() -> team.mUserList.size() == 10);
        ListView list = social.findViewById(R.id.my_team_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 0 is b, the only member with someone under it, so it shows 1 direct and 1 in its
        // team.
        assertEquals("直推：1人  团队：1人", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.team_user_item_userInfo)).getText().toString());

        // The next page, as the list asks for it when scrolled to its end.
        team.loadData();
        // The second page brings the remaining 3, so the list grows from 10 to 13.
        TestSupport.waitFor(() -> team.mUserList.size() == 13);
        assertEquals(b.username, team.mUserList.get(0).getUsername());
    }

    @Test
    public void aTeamPageThatFailedComesWithTheNextLoad() throws Exception {
        for (int i = 10; i < 22; i++) {
            Profile.bindParent(Accounts.register("139000000" + i), mUser.username);
        }
        SocialActivity social = social("myTeam");
        MyTeamFragment team = (MyTeamFragment) page(social, MyTeamFragment.class);
        LoadListView list = social.findViewById(R.id.my_team_list);
        // The footer disappearing shows the first load finished; asking for more before that would
        // overlap it.
        TestSupport.waitFor(() -> team.mUserList.size() == 10 && list.getFooterViewsCount() == 0);

        // The next page, first with the network down, then refused for a token the server no longer knows.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            TestSupport.askForMore(list);
            // The footer is removed even when the load fails, so its absence only means the
            // attempt ended.
            TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
        } finally {
            ProxySelector.setDefault(direct);
        }
        String token = UserInfo.getInstance().getToken();
        // A token the server no longer knows makes the same page request get refused.
        UserInfo.getInstance().setToken("expired");
        TestSupport.askForMore(list);
        TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
        UserInfo.getInstance().setToken(token);
        TestSupport.askForMore(list);
        // With the real token back, the page arrives with the 2 members missing from it, 10 + 2 =
        // 12. Neither failure moved the list past that page.
        TestSupport.waitFor(() -> team.mUserList.size() == 12);
    }

    /**
     * Returns the first fragment of the given type; an AssertionError names the class when none is
     * attached.
     */
    private static Fragment page(SocialActivity social, Class<?> type) {
        for (Fragment f : social.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void anInviterLookupRefusedForTheTokenShowsTheForm() throws Exception {
        // A refused inviter lookup ends with the bind form shown, the same state as having no
        // inviter.
        UserInfo.getInstance().setToken("expired");
        SocialActivity social = social("myInvitor");
        TestSupport.waitFor(() -> social.findViewById(R.id.no_invitor_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bindingAnInviterShowsItsCard() throws Exception {
        User inviter = Accounts.register("13900000001");
        SocialActivity social = social("myInvitor");
        View form = social.findViewById(R.id.no_invitor_layout);
        TestSupport.waitFor(() -> form.getVisibility() == View.VISIBLE);
        social.findViewById(R.id.btn_my_invitor_submit).performClick();
        // Submitting with the field empty is stopped before any request, with a toast.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        ((EditText) social.findViewById(R.id.invite_code)).setText("100999");
        social.findViewById(R.id.btn_my_invitor_submit).performClick();
        TestSupport.waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) social.findViewById(R.id.invite_code)).setText(inviter.username);
        social.findViewById(R.id.btn_my_invitor_submit).performClick();
        // On success the form is hidden and the inviter's card shown in its place.
        View card = social.findViewById(R.id.has_invitor_layout);
        TestSupport.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.getVisibility());
        assertNotNull(ProfileSteps.findText(card, "ID：" + inviter.username));
        // The binding is kept locally as the member's inviter id.
        assertEquals(inviter.username, UserInfo.getInstance().getInvitorId());
        // The inviter's server record reflects the binding in its lottery and free-view counts.
        assertEquals(2, inviter.lotteryNum);
        assertEquals(3, inviter.freeViews);
    }
}

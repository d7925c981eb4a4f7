/*
 * Exercises the events screen's pages (lucky draw, gift list, rules and missions) against the
 * backend's lottery and point data for one signed-in member. Each test first sets the member's
 * draw count or prior draws on the backend. It then opens the screen on a page through the
 * targetFragment extra and drives taps. Replies come back asynchronously, so results are awaited
 * through view text, list counts or toasts. The draw test steps the main looper by hand to catch
 * the moment the wheel starts.
 */
package com.tencent.qcloud.tim.demo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.common.LoadListView;
import com.tencent.qcloud.tim.demo.discover.SYQWebViewActivity;
import com.tencent.qcloud.tim.demo.profile.ProfileSteps;
import com.tencent.qcloud.tim.demo.profile.SocialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Lottery;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
    /**
     * The backend's record of the signed-in member. Tests set its draw count and read its points
     * directly.
     */
    private User mUser;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mUser = TestSupport.signIn("13800000001");
    }

    /** The events screen opened on a page as the profile tab opens it. */
    private static EventActivity events(String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class);
        intent.putExtra("targetFragment", target);
        EventActivity events = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        // Runs the work posted during setup so the chosen page is in place before the caller looks
        // up its views.
        ShadowLooper.idleMainLooper();
        return events;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDrawSpinsTheWheelToThePrizeWhichIsThenClaimed() throws Exception {
        mUser.lotteryNum = 2;
        EventActivity events = events("luckyDraw");
        // Waits for the count from the backend to reach the view before drawing.
        TestSupport.waitFor(() -> "2".equals(text(events.getWindow().getDecorView(), R.id.lucky_draw_num)));
        events.findViewById(R.id.lucky_draw_btn_start).performClick();
        // The main looper's tasks one by one up to the draw's reply, which starts the wheel.
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // The ten-second bound ends the loop if the count never drops. Running one task at a time
        // stops as soon as the count drops, before the wheel's later steps have run, so the next
        // tap lands while the wheel is still turning.
        long end = System.currentTimeMillis() + 10000;
        while (!"1".equals(text(events.getWindow().getDecorView(), R.id.lucky_draw_num)) && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals("1", text(events.getWindow().getDecorView(), R.id.lucky_draw_num));
        // A tap while the wheel turns draws nothing.
        events.findViewById(R.id.lucky_draw_btn_start).performClick();

        // Nine seconds of looper time let the spin finish and the prize dialog appear.
        looper.idleFor(Duration.ofSeconds(9));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String prize = text(dialog, R.id.lottery_dialog_title);
        assertTrue(prize.endsWith("奖"));
        dialog.findViewById(R.id.lottery_dialog_get).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("领取成功"));
        assertTrue(mUser.point > 0);
        // The count stays at 1: the tap during the spin used no draw, and claiming does not change
        // it.
        assertEquals(1, mUser.lotteryNum);
    }

    @Test
    public void withNoDrawLeftItInvitesInsteadOfDrawing() throws Exception {
        // With no draws left, the start button shows the invite dialog right away, so the dialog
        // can be read without waiting.
        mUser.lotteryNum = 0;
        EventActivity events = events("luckyDraw");
        events.findViewById(R.id.lucky_draw_btn_start).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您的抽奖机会用完了", text(dialog, R.id.custom_dialog_title));
        ProfileSteps.tapInDialog("去邀请");
        SocialActivity social = ProfileSteps.follow(events, SocialActivity.class);
        // The invite button leads to the social screen's invite-code page.
        assertEquals("myInviteCode", social.getIntent().getStringExtra("targetFragment"));
        assertEquals(0, mUser.lotteryNum);
    }

    @Test
    public void myGiftsListsThePrizesClaimsOneAndShowsItsPage() throws Exception {
        mUser.lotteryNum = 2;
        // Two draws made directly on the backend give the gift list two unclaimed rows.
        Lottery.draw(mUser);
        Lottery.draw(mUser);
        EventActivity events = events("myGif");
        ListView list = events.findViewById(R.id.my_gif_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

        // The first gift's row, reused by the list for the second gift, claims the second.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        row.findViewById(R.id.my_gif_exchange_btn).performClick();
        waitForToast("领取成功");
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 keeps its claim button, so the claim went only to the second gift.
        assertEquals(View.VISIBLE, first.findViewById(R.id.my_gif_exchange_btn).getVisibility());
        row = list.getAdapter().getView(1, row, list);
        // Rebuilding the claimed gift's row hides its claim button.
        assertEquals(View.GONE, row.findViewById(R.id.my_gif_exchange_btn).getVisibility());
        row.findViewById(R.id.my_gif_check_btn).performClick();
        SYQWebViewActivity page = ProfileSteps.followApp(SYQWebViewActivity.class);
        assertNotNull(ProfileSteps.findText(page.getWindow().getDecorView(), "奖品详情"));
        // The detail page loads an address that carries the gift's id.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.syq_web_view)).getLastLoadedUrl()
                .startsWith("https://h5-site.example/#/pages/prize/detail?id="));
    }

    @Test
    public void aGiftPageRefusedForTheTokenEndsTheLoading() throws Exception {
        // Twenty-one draws are one more than the first page of 20, so the list has a next page to
        // ask for.
        mUser.lotteryNum = 21;
        for (int i = 0; i < 21; i++) {
            Lottery.draw(mUser);
        }
        EventActivity events = events("myGif");
        LoadListView list = events.findViewById(R.id.my_gif_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
        // An expired token makes the next page's request fail. The footer must still be removed
        // when that happens.
        UserInfo.getInstance().setToken("expired");
        TestSupport.askForMore(list);
        TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
    }

    @Test
    public void rulesOpenThePrizeListsAndCloseBackToTheDraw() throws Exception {
        EventActivity events = events("luckyDraw");
        ViewPager2 pager = events.findViewById(R.id.event_main_pager);
        events.findViewById(R.id.lucky_draw_btn_rule).performClick();
        ShadowLooper.idleMainLooper();
        // The rule button moves the pager to its third page, index 2.
        assertEquals(2, pager.getCurrentItem());
        events.findViewById(R.id.gif_list1).performClick();
        SYQWebViewActivity page = ProfileSteps.follow(events, SYQWebViewActivity.class);
        assertNotNull(ProfileSteps.findText(page.getWindow().getDecorView(), "一等奖奖品列表"));
        events.findViewById(R.id.event_rule_btn_close).performClick();
        // Closing returns to index 0, the draw page.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void signInGivesPointsOnceADay() throws Exception {
        EventActivity first = events("myMission");
        // The second screen is opened before signing, so it still offers the sign-in after the
        // first screen has used it.
        EventActivity second = events("myMission");
        View sign = first.findViewById(R.id.mission_item_sign);
        TestSupport.waitFor(() -> "签到".equals(text(sign, R.id.mission_item_btn_label)));
        // The ad mission's description comes from the backend's mission data.
        assertEquals("+50积分 剩余5个任务", text(first.findViewById(R.id.mission_item_video), R.id.mission_item_des));

        sign.findViewById(R.id.mission_item_btn).performClick();
        waitForToast("恭喜您获得250积分");
        assertEquals("已签到", text(sign, R.id.mission_item_info));
        // The member starts with 0 points, so 250 is exactly the sign-in reward.
        assertEquals(250, mUser.point);

        // The second screen still offers it; the stand-in refuses a second sign-in today.
        View again = second.findViewById(R.id.mission_item_sign);
        TestSupport.waitFor(() -> again.findViewById(R.id.mission_item_btn).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.mission_item_btn).performClick();
        waitForToast("今天已经签到过了");
        // The refusal leaves the points unchanged.
        assertEquals(250, mUser.point);
    }

    @Test
    public void theAdMissionClosesItsLoadingAndSaysThereIsNoAd() throws Exception {
        EventActivity events = events("myMission");
        View video = events.findViewById(R.id.mission_item_video);
        TestSupport.waitFor(() -> "看广告挣积分".equals(text(video, R.id.mission_item_title)));
        video.findViewById(R.id.mission_item_btn).performClick();
        waitForToast("暂无广告");
        // The loading dialog opened for the ad closes again when no ad comes, and no points are
        // given.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, mUser.point);
    }
}

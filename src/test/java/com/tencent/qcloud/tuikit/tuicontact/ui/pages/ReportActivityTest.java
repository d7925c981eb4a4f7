/*
 * Drives a report on a member from the profile screen. FriendProfileActivity is opened through
 * TUICore with the other member's username as chatId, then the report text is tapped and the
 * reason with id reason3 is chosen. The test then waits for the success toast and checks that the
 * backend stored exactly one report, with the reporter's uid, the reported username as sid and
 * type 3.
 */
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import static com.tencent.qcloud.tim.demo.ContactsScreens.clickText;
import static com.tencent.qcloud.tim.demo.ContactsScreens.texts;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuicontact.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Accounts;
import backend.Contacts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    @Test
    public void aReasonTappedOnAProfileIsReported() throws Exception {
        User other = Accounts.register("13900000002");
        User me = TestSupport.signIn("13800000001");
        Bundle bundle = new Bundle();
        bundle.putString("chatId", other.username);
        // The profile screen is started by its registered name, and chatId is the key it reads for
        // the member shown.
        TUICore.startActivity("FriendProfileActivity", bundle);
        FriendProfileActivity profile = ContactsScreens.open(FriendProfileActivity.class, ContactsScreens.nextByName());
        clickText(profile.findViewById(android.R.id.content), "举报");

        ReportActivity report = ContactsScreens.open(ReportActivity.class, ContactsScreens.nextByName());
        // The list shows seven reasons, which matches the 1..7 type range that the backend's
        // report route accepts.
        assertEquals("返回|举报用户|色情低俗|政治敏感|违法犯罪|骚扰谩骂|欺诈骗钱|广告营销|其他",
                texts(report.findViewById(R.id.friend_profile_report)));
        report.findViewById(R.id.reason3).performClick();
        // The report request reaches the backend, which serves on its own thread pool, so the
        // toast is polled for rather than checked right after the click.
        TestSupport.waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<Contacts.Report> reports = Contacts.reports();
        assertEquals(1, reports.size());
        assertEquals(me.uid, reports.get(0).uid);
        assertEquals(other.username, reports.get(0).sid);
        // The reason3 view sends type 3. Contacts.report rejects anything outside 1..7, or an
        // empty sid, with a 400 reply, in which case no report would be stored.
        assertEquals(3, reports.get(0).type);
    }
}

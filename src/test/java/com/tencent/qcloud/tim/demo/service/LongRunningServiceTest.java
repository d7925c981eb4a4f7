/*
 * Robolectric test of the periodic member refresh. Building MainActivity starts
 * LongRunningService, and starting the service schedules a wakeup alarm 24 minutes ahead on the
 * elapsed-realtime clock. Firing that alarm reloads the member from the backend into UserInfo and
 * starts the service again, which in turn sets the next alarm.
 */
package com.tencent.qcloud.tim.demo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.User;

/** The periodic refresh: the start's service sets an alarm whose receiver reloads the member. */
@RunWith(RobolectricTestRunner.class)
public class LongRunningServiceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    @Test
    public void theStartSetsTheAlarmAndTheAlarmRefreshesTheMember() throws Exception {
        User user = TestSupport.signIn("13800000015");
        // Setting up the main screen is what starts the service, so its intent is the next one
        // recorded on the application.
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), start.getComponent().getClassName());

        long before = SystemClock.elapsedRealtime();
        // Flags 0 and start id 1 stand for a first, ordinary start.
        Robolectric.buildService(LongRunningService.class, start).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // 24 * 60 * 1000 ms is 1,440,000 ms, 24 minutes. The trigger must lie between 24 minutes
        // after the clock read before the start and 24 minutes after a read taken now.
        assertTrue(alarm.triggerAtTime >= before + 24 * 60 * 1000
                && alarm.triggerAtTime <= SystemClock.elapsedRealtime() + 24 * 60 * 1000);
        // The alarm is allowed to fire while the device is idle.
        assertTrue(alarm.allowWhileIdle);

        // The member's record changed on the server; the alarm brings it in and sets the next alarm.
        user.nickname = "新昵称";
        user.company = "新公司";
        user.point = 88;
        // Firing delivers the alarm's pending intent to its receiver.
        shadowOf(alarms).fireAlarm(alarm);
        TestSupport.waitFor(() -> "新昵称".equals(UserInfo.getInstance().getNickName()));
        assertEquals("新公司", UserInfo.getInstance().getCompany());
        assertEquals(88, UserInfo.getInstance().getPoint());
        // The receiver starts the service again, which sets the following alarm.
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

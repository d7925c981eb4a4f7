/*
 * Arms a wakeup alarm 24 minutes ahead on the elapsed-realtime clock each time the service is
 * started; the alarm broadcasts to MyBroadcastReceiver, which starts this service again, so
 * together they form a repeating timer. onCreate builds the AlarmManager and broadcast
 * PendingIntent once, onStartCommand picks the alarm call by API level, and the service then stops
 * itself from a worker thread.
 */
package com.tencent.qcloud.tim.demo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

public class LongRunningService extends Service {
    private Context mContext;
    private AlarmManager alarmManager=null;
    private PendingIntent alarmIntent=null;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        // 创建定时任务对象
        alarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(mContext, MyBroadcastReceiver.class);
        // The same target, action-less intent and request code 0 give a matching PendingIntent
        // each time, so a new alarm set with it replaces the pending one rather than adding
        // another.
        alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 24分钟定时
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 24 * 60 * 1000 = 1,440,000 ms, that is 24 minutes from now; the wakeup type fires
            // even if the device is asleep.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 24 * 60 * 1000, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 24 * 60 * 1000, alarmIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 this variant also fires while the device is in Doze idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 24 * 60 * 1000, alarmIntent);

        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("结果：");
                } finally {
                    // In finally so the service always stops; the alarm already armed stays with
                    // AlarmManager and restarts the service later.
                    stopSelf();
                }
            }
        }).start();
        // Not sticky, so a killed service is not recreated by the system; the next alarm starts it
        // instead.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

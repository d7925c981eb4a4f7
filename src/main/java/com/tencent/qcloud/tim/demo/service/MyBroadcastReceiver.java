/*
 * Handles the alarm broadcast armed by LongRunningService: counts deliveries, restarts that
 * service so the next alarm gets armed, and refreshes user info through Util.
 */
package com.tencent.qcloud.tim.demo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.qcloud.tim.demo.utils.Util;

public class MyBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so the count lives only as long as the process and restarts at 0 after it is killed.
     */
    private static int receiveCount=0;
    @Override
    public void onReceive(Context context, Intent intent) {
        //做定时任务内容
        receiveCount+=1;
        Log.e("定时任务onReceive:", "" + receiveCount);
        context.startService(new Intent(context, LongRunningService.class));
        Util.updateUserInfo();
    }
}

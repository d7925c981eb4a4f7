/*
 * Writes info and error logs through android Log with a prefixed tag, so a tag of Login is logged
 * as Demo-Login.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.util.Log;

/**
 * The app's log, tagged with the app's prefix.
 */
public class DemoLog {
    private static final String PREFIX = "Demo-";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}

// Stands in for the chat kit's TUIContactLog: the contact part's log, into android.util.Log.
package com.tencent.qcloud.tuikit.tuicontact.util;

import android.util.Log;

public class TUIContactLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

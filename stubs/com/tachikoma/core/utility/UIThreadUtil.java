// Stand-in for UIThreadUtil of the com.tachikoma.core library, which is not served here: runs a task
// on the main thread (at once when already there).
package com.tachikoma.core.utility;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

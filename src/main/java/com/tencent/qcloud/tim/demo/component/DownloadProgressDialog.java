/*
 * Only passes the context to ProgressDialog, so the style, the maximum and the progress are all
 * set by the code that shows it.
 */
package com.tencent.qcloud.tim.demo.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the APK download: a horizontal bar of bytes done out of the total.
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
    }
}

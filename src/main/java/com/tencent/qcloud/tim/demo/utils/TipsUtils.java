/*
 * Shows dialogs for an activity: CustomDialog message boxes with optional yes/no listeners, link
 * and lottery dialogs, and one blocking loading dialog. The short showDialog overloads delegate to
 * the full one with an empty title, "确定" as confirm text, an empty cancel text and outside-touch
 * cancel enabled. The loading dialog lives in a static field, so showLoadingDialog and
 * dismissLoadingDialog act on the same instance from any activity.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.ActivityLinkDialog;
import com.tencent.qcloud.tim.demo.component.CustomDialog;
import com.tencent.qcloud.tim.demo.component.ImageLinkDialog;
import com.tencent.qcloud.tim.demo.component.LotteryDialog;

public class TipsUtils {
    /**
     * Only the latest loading dialog is referenced. Showing another one closes the one before, so
     * none is left open without a reference.
     */
    private static AlertDialog alertDialog;

    /**
     * Returns early for a null or finishing activity, since a window cannot be shown for an
     * activity that is closing. Texts and listeners are set after show(). With canOutside false,
     * the back key is disabled too; with true, the dialog keeps its default cancel behaviour.
     */
    public static void showDialog(Activity activity, CharSequence title, CharSequence msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener, CharSequence yesStr, CharSequence noStr, boolean canOutside) {
        if (activity == null || activity.isFinishing()){
            return;
        }
        CustomDialog dialog = new CustomDialog(activity, canOutside,null);
        dialog.show();
        dialog.setTexts(title, msg, yesStr, noStr);
        dialog.setListeners(yesListener, noListener);
        dialog.setCanOutSide(canOutside);
        if(!canOutside){
            dialog.setCancelable(canOutside);
        }
    }
    /**
     * Single-button variant that can always be closed by back or by touching outside.
     */
    public static void showDialog(Activity activity, CharSequence title, CharSequence msg,CharSequence yesStr) {
        if (activity == null || activity.isFinishing()){
            return;
        }
        CustomDialog dialog = new CustomDialog(activity, true,null);
        dialog.show();
        dialog.setTexts(title, msg, yesStr);
        dialog.setCanOutSide(true);
        dialog.setCancelable(true);
    }
    /**
     * Back always closes these link dialogs; canOutside only goes to the constructor.
     */
    public static void showImageLinkDialog(Activity activity, String msg, String link, boolean canOutside) {
        ImageLinkDialog dialog = new ImageLinkDialog(activity, msg, link, canOutside,null) ;
        dialog.show();
        dialog.setCancelable(true);
    }

    public static void showActivityLinkDialog(Activity activity,String title, String msg, String link,boolean canOutside) {
        ActivityLinkDialog dialog = new ActivityLinkDialog(activity,title, msg, link, canOutside,null);
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * The lottery dialog gets its message and both listeners after show(), like the message
     * dialogs.
     */
    public static void showLotteryDialog(Activity activity, String msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        LotteryDialog dialog = new LotteryDialog(activity,true,null);
        dialog.show();
        dialog.setTexts(msg);
        dialog.setListeners(yesListener, noListener);
    }
    public static void showDialog(Activity activity, CharSequence msg) {
        showDialog(activity, "",msg,null,null,"确定","",true);
    }
    public static void showDialog(Activity activity, CharSequence title,CharSequence msg) {
        showDialog(activity, title,msg,null,null,"确定","",true);
    }
    /**
     * When finish is true, the confirm button also finishes the activity; closing the dialog any
     * other way leaves the activity open.
     */
    public static void showDialog(final Activity activity, CharSequence msg, final boolean finish) {
        showDialog(activity, "",msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(finish){
                    activity.finish();
                }
            }
        },null,"确定","",true);
    }
    /**
     * Any earlier loading dialog is dismissed first. The empty ColorDrawable makes the window
     * background transparent, and swallowing the back and search keys together with
     * setCancelable(false) leaves only dismissLoadingDialog to close it. The custom layout is set
     * after show(), once AlertDialog has installed its own content, so the loading layout replaces
     * it.
     */
    public static void showLoadingDialog(Activity activity) {
        dismissLoadingDialog();
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden. The reference is not cleared, so
     * later calls only pass the isShowing check again.
     */
    public static void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}

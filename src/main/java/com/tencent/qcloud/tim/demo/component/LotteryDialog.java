/*
 * Alert dialog with a transparent window, a title and two buttons, built from its own layout in
 * onCreate. The button and title views exist only after onCreate, so setTexts and setListeners
 * must be called after the dialog is shown.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.qcloud.tim.demo.R;

/*
 * 适用于抽奖页面的对话框
 * */

public class LotteryDialog extends AlertDialog {


    protected LotteryDialog(Context context) {
        super(context);
    }

    public LotteryDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private Button mBtnOk;

    private Button mBtnCancel;

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the window background lets the layout's own background show instead of the
        // default dialog background.
        if(getWindow()!=null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.lottery_dialog);

        mBtnOk = findViewById(R.id.lottery_dialog_get);

        mBtnCancel = findViewById(R.id.lottery_dialog_cancel);

        tvTitle = findViewById(R.id.lottery_dialog_title);

    }

    /**
     * Precondition: onCreate has run; before that, tvTitle is still null.
     */
    public void setTexts(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * OK dismisses first and then calls its listener with 1 as the which argument. Cancel calls
     * its listener with 2 first and then dismisses. With a null listener, a button only dismisses.
     */
    public void setListeners(final OnClickListener listener, final OnClickListener cancel) {
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onClick(LotteryDialog.this, 1);
                } else {
                    dismiss();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel != null) {
                    cancel.onClick(LotteryDialog.this, 2);
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setCanOutSide(boolean can) {
        setCanceledOnTouchOutside(can);
    }

    /**
     * Returns flag for every key. True consumes all keys, back included, so the back key no longer
     * closes the dialog; false keeps the default key handling.
     */
    public void setKeyBack(final boolean flag) {

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return flag;
            }
        });
    }
}

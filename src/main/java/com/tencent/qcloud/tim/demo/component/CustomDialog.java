/*
 * Shows an AlertDialog with its own layout over a transparent window background, with a title,
 * content text, OK and cancel buttons and an optional close icon. The views are looked up in
 * onCreate, which runs on show(), so setTexts and setListeners work only after the dialog has been
 * shown. The setTexts variants collapse to one text or one button when one of a pair is empty.
 * setListeners makes the buttons dismiss the dialog and call back with 1 for OK and 2 for cancel.
 * A later setListeners replaces the plain dismiss that the three-argument setTexts puts on OK.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.qcloud.tim.demo.R;

public class CustomDialog extends AlertDialog {

    private Button mBtnOk;
    private Button mBtnCancel;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView close;

    protected CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        if(null != getWindow()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.customdialog);
        initView();
    }

    private void initView() {
        mBtnOk = findViewById(R.id.custom_dialog_ok);
        mBtnCancel = findViewById(R.id.custom_dialog_cancel);
        tvTitle = findViewById(R.id.custom_dialog_title);
        tvContent = findViewById(R.id.custom_dialog_content);
        close = findViewById(R.id.custom_dialog_img_close);
    }

    /**
     * With title "Delete?" and an empty desc, the title view is hidden and the content shows
     * "Delete?"; with an empty okText and cancelText "Close", cancel is hidden and OK reads
     * "Close". Hidden views are never made visible again here.
     */
    public void setTexts(CharSequence title, CharSequence desc, CharSequence okText, CharSequence cancelText){
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            tvTitle.setText(title);
            tvContent.setText(desc);
        }else {
            tvTitle.setVisibility(View.GONE);
            tvContent.setText(TextUtils.isEmpty(title)?desc:title);
        }

        if (!TextUtils.isEmpty(okText) && !TextUtils.isEmpty(cancelText)) {
            mBtnOk.setText(okText);
            mBtnCancel.setText(cancelText);
        }else {
            mBtnCancel.setVisibility(View.GONE);
            mBtnOk.setText(TextUtils.isEmpty(okText)?cancelText:okText);
        }
    }

    /**
     * Cancel is always hidden and OK only dismisses, unless setListeners is called afterwards.
     */
    public void setTexts(CharSequence title, CharSequence desc, CharSequence okText){
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            tvTitle.setText(title);
            tvContent.setText(desc);
        }else {
            tvTitle.setVisibility(View.GONE);
            tvContent.setText(TextUtils.isEmpty(title)?desc:title);
        }

        mBtnCancel.setVisibility(View.GONE);
        mBtnOk.setText(okText);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }




    public void setListeners(final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener){
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK dismisses before calling back, while cancel calls back before dismissing; 1
                // and 2 are passed as the which argument.
                if (null != okListener){
                    dismiss();
                    okListener.onClick(CustomDialog.this, 1);
                }else {
                    dismiss();
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelListener){
                    cancelListener.onClick(CustomDialog.this, 2);
                }
                dismiss();
            }
        });
    }

    /**
     * The cancel button is not wired here; the cancel listener is attached only to the close icon,
     * and when closebtn is false it is never used.
     */
    public void setListeners(boolean closebtn, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener){
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != okListener){
                    dismiss();
                    okListener.onClick(CustomDialog.this, 1);
                }else {
                    dismiss();
                }
            }
        });

        if(closebtn){
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelListener){
                        cancelListener.onClick(CustomDialog.this, 2);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setCanOutSide(boolean canOutSide){
        setCanceledOnTouchOutside(canOutSide);
    }


    /**
     * Returning true from onKey consumes every key event, so the back key cannot cancel the
     * dialog; false leaves the default handling.
     */
    public void setKeyBack(final boolean keyBack){
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyBack;
            }
        });
    }

}

// Stands in for the chat kit's TUIKitDialog: a confirm dialog built in code (title, cancel and
// confirm buttons); a button runs its listener, then closes the dialog.
package com.tencent.qcloud.tuicore.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class TUIKitDialog {
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitleView;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private float mDialogWidth = 0.7f;

    public TUIKitDialog(Context context) {
        mContext = context;
    }

    public TUIKitDialog builder() {
        int pad = ScreenUtil.getPxByDp(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        mTitleView = new TextView(mContext);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(0, 0, 0, pad);
        root.addView(mTitleView);
        LinearLayout buttons = new LinearLayout(mContext);
        root.addView(buttons);
        mNegativeButton = button(buttons);
        mPositiveButton = button(buttons);
        mDialog = new Dialog(mContext);
        mDialog.setContentView(root);
        return this;
    }

    private Button button(LinearLayout parent) {
        Button button = new Button(mContext);
        button.setVisibility(View.GONE);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public TUIKitDialog setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TUIKitDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public TUIKitDialog setCancelOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Width as a share of the screen's width. */
    public TUIKitDialog setDialogWidth(float dialogWidth) {
        mDialogWidth = dialogWidth;
        return this;
    }

    public TUIKitDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener);
        return this;
    }

    public TUIKitDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener);
        return this;
    }

    private void setButton(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            mDialog.dismiss();
        });
    }

    public void show() {
        mDialog.show();
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * mDialogWidth);
        mDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}

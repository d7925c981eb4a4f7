/*
 * Builds an AlertDialog from its own layout instead of a message. onCreate clears the window
 * background so only the picture shows, loads the image with Glide and wires the two taps. The
 * cancelable flag goes to the super constructor, which decides whether the back key cancels the
 * dialog. It is also kept to hide the close button, so a non-cancelable dialog offers no way out
 * but the picture tap.
 */
package com.tencent.qcloud.tim.demo.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.demo.R;

/**
 * Dialog that shows a picture; tapping it dismisses the dialog and opens the link. The close button is
 * hidden when the dialog is not cancelable.
 */
public class ImageLinkDialog extends AlertDialog {

    private final Activity mActivity;
    private final String mPictureUrl;
    private final String mLink;
    private final boolean mCancelable;

    public ImageLinkDialog(Activity activity, String pictureUrl, String link, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        mActivity = activity;
        mPictureUrl = pictureUrl;
        mLink = link;
        mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWindow may return null, so the transparent background is set only when a window
        // exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.activity_link_layout);
        ImageView imageView = findViewById(R.id.activity_dialog_img);
        ImageView closeBtn = findViewById(R.id.activity_dialog_close);
        // Passing mActivity ties the Glide load to the activity's lifecycle.
        Glide.with(mActivity).load(mPictureUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the new screen starts, so the dialog is already gone when the
                // user returns.
                dismiss();
                // Opens the link in whatever app handles ACTION_VIEW for it; if no app can handle
                // it, startActivity throws ActivityNotFoundException.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLink)));
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A touch outside never closes the dialog, even when it is cancelable.
        setCanceledOnTouchOutside(false);
        if (!mCancelable) {
            closeBtn.setVisibility(View.GONE);
        }
    }
}

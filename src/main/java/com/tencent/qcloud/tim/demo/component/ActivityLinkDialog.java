/*
 * Shows a dialog holding an image fetched from a URL; tapping the image opens a named activity
 * with one key-value parameter. onCreate creates a Handler on the calling thread, then starts a
 * worker thread that downloads the image with getURLImage and posts it as message 0. The Handler
 * then sizes the image to the screen and wires the image and close buttons. A failed download
 * yields a null bitmap, and the dialog dismisses itself.
 */
package com.tencent.qcloud.tim.demo.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.TUICore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ActivityLinkDialog extends AlertDialog {

    private ImageView imageView;
    private ImageView mCloseBtn;
    private Activity mActivity;
    private String mPictureUrl;
    private String mParam;
    private String mActivityName;
    private Handler mHandle;
    /**
     * Kept beside the value passed to super because onCreate also uses it to hide the close
     * button.
     */
    private boolean mCancelable;

    public ActivityLinkDialog(Activity activity, String pictureUrl, String activityName,
                              String param, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        mActivity = activity;
        mPictureUrl = pictureUrl;
        mActivityName = activityName;
        mParam = param;
        mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own content visible.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.activity_link_layout);
        imageView = findViewById(R.id.activity_dialog_img);
        mCloseBtn = findViewById(R.id.activity_dialog_close);
        // Created before the worker thread starts, since that thread posts to it; a Handler built
        // without a looper argument runs handleMessage on the thread that made it, here the one
        // calling onCreate.
        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        int activityWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
                        int activityHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // Width is the screen width minus 150 pixels, and height keeps the
                        // bitmap's ratio with integer division: on a 1080-wide screen a 600x900
                        // bitmap gives 930 by 900*930/600 = 1395.
                        int imgWidth = activityWidth - 150;
                        imageView.getLayoutParams().width = imgWidth;
                        int imgHeight = height * imgWidth / width;
                        imageView.getLayoutParams().height = imgHeight;

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityLinkDialog.this.dismiss();
                                Bundle params = new Bundle();
                                // mParam is split on "&" into a key and a value, so "id&42" puts
                                // "42" under "id"; any further pieces are ignored.
                                String[] paramArr = mParam.split("\\&");
                                params.putString(paramArr[0], paramArr[1]);
                                TUICore.startActivity(mActivityName, params);
                            }
                        });

                        mCloseBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityLinkDialog.this.dismiss();
                            }
                        });
                    } else {
                        // No bitmap means nothing to show, so the dialog closes.
                        ActivityLinkDialog.this.dismiss();
                    }
                }
            }
        };
        // The catch only covers starting the thread; download errors are caught inside
        // getURLImage.
        try {
            new Thread(new Runnable() {
                public void run() {
                    Bitmap bitmap = getURLImage(mPictureUrl);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = bitmap;
                    mHandle.sendMessage(msg);
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Touches outside never close the dialog, and a non-cancelable dialog also gets no close
        // button.
        setCanceledOnTouchOutside(false);
        if (!mCancelable)
            mCloseBtn.setVisibility(View.GONE);
    }

    /**
     * Blocking download meant to run off the main thread; it waits up to 6000 ms to connect and
     * returns null on any exception or when the stream can't be decoded as an image.
     */
    public Bitmap getURLImage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
}

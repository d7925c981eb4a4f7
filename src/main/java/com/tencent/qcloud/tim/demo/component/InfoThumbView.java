/*
 * Inflates its layout into itself from either constructor, so the image view is ready. setImageURL
 * then hands the parsed URL to GlideEngine.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

/**
 * One picture of the info detail, loaded from its URL.
 */
public class InfoThumbView extends LinearLayout {
    private ImageView mImage;

    public InfoThumbView(Context context) {
        super(context);
        initViews();
    }

    public InfoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.info_thumb_layout, this);
        mImage = findViewById(R.id.info_thumb_image);
    }

    public void setImageURL(String url) {
        // Uri.parse does not check the text, so a malformed URL only fails inside the image load;
        // a null url throws here.
        GlideEngine.loadImage(mImage, Uri.parse(url));
    }
}

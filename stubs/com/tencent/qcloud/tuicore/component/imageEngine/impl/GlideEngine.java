// Stands in for the chat kit's GlideEngine: loads a picture (Uri, URL or path, File, drawable id)
// into an ImageView through Glide.
package com.tencent.qcloud.tuicore.component.imageEngine.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine {

    public static void loadImage(ImageView imageView, Object uri) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }
}

/*
 * Holds one picture slot for upload: its position, remote address, whether it has been uploaded,
 * and the local bitmap.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.bean;

import android.graphics.Bitmap;

public class UploadItemBean {
    public int index;
    public String picUrl;
    public boolean uploaded;
    public Bitmap bitmap;

    public UploadItemBean(int index, String picUrl, boolean uploaded, Bitmap bitmap) {
        this.index = index;
        this.picUrl = picUrl;
        this.uploaded = uploaded;
        this.bitmap = bitmap;
    }
}

/*
 * One image slot in an upload list. It starts with the loading overlay and delete button hidden.
 * setBean binds an UploadItemBean and loads its picUrl through GlideEngine when one is set, while
 * setBitmap shows a local picture directly. The owner calls showLoading when an upload starts,
 * then setUploaded or setFailed when it ends.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.UploadItemBean;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

public class UploadItemView extends LinearLayout {
    private Context mContext;
    private UploadItemBean itemBean;
    private ImageView mCon;
    /**
     * Public so code outside this view can reach the delete button; it stays hidden until
     * setUploaded.
     */
    public ImageView mDeleteBtn;
    private LinearLayout mLoading;

    public UploadItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }
    public UploadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }
    public UploadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
        mContext = context;
        initViews();
    }
    public void initViews(){
        inflate(getContext(), R.layout.upload_image_item_layout, this);
        mCon = findViewById(R.id.pic_con);
        mDeleteBtn = findViewById(R.id.delete_pic_btn);
        mDeleteBtn.setVisibility(GONE);
        mLoading = findViewById(R.id.upload_loading_view);
        mLoading.setVisibility(GONE);
    }

    public void setBean(UploadItemBean bean){
        // The bean is kept because setUploaded writes to it, so setBean must be called before
        // setUploaded.
        itemBean = bean;
        if(!TextUtils.isEmpty(bean.picUrl))
            GlideEngine.loadImage(mCon, Uri.parse(bean.picUrl));
    }

    public void showLoading(){
        mLoading.setVisibility(VISIBLE);
    }

    /** A failed upload: the spinner goes and the slot shows the add picture again, to pick anew. */
    public void setFailed(){
        mLoading.setVisibility(GONE);
        mCon.setImageResource(R.drawable.upload_pic_add);
    }

    public void setBitmap(Bitmap bitmap){
        mCon.setImageBitmap(bitmap);
    }

    /**
     * Marks the bound bean uploaded and stores the returned URL on it, hides the spinner and shows
     * the delete button.
     */
    public void setUploaded(String picUrl){
        itemBean.uploaded = true;
        itemBean.picUrl = picUrl;
        mLoading.setVisibility(GONE);
        mDeleteBtn.setVisibility(VISIBLE);
    }
}

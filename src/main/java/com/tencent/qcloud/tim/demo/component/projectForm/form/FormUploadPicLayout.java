/*
 * Shows an image-upload form field as a wrapping row of UploadItemView slots, with its value held
 * as comma-separated picture URLs. setValue rebuilds the slots from that string and createAddBtn
 * appends a blank slot that asks the presenter for a picture. deletePic removes a slot, and
 * getValue joins the URLs back into a string. mDataList and mContainer's children are kept in
 * step, so a bean's index is also its view's position.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;
import com.tencent.qcloud.tim.demo.component.projectForm.UploadItemView;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.UploadItemBean;
import com.tencent.qcloud.tim.demo.syb.IFormPresenter;

import java.util.ArrayList;

public class FormUploadPicLayout extends LinearLayout implements IFormLayout {

    private Context mContext;

    private IFormPresenter          mPresenter;
    private FormBean                mBean;
    private String                  mValue = "";
    private FlexboxLayout           mContainer;
    /**
     * Holds one bean per slot, including the trailing blank add slot.
     */
    private ArrayList<UploadItemBean> mDataList;

    public FormUploadPicLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FormUploadPicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public FormUploadPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.form_upload_pic_layout, this);
        mContainer = findViewById(R.id.upload_image_list_container);
        mDataList = new ArrayList<>();
    }


    @Override
    public void setDataBean(FormBean dataBean) {
        mBean = dataBean;
        setValue("");
    }

    @Override
    public FormBean getDataBean() {
        return mBean;
    }

    @Override
    public void setValue(String value) {
        String[] imgUrls;
        mValue = value;
        mDataList.clear();
        if (TextUtils.isEmpty(value)) {
            mContainer.removeAllViews();
            createAddBtn();
        } else {
            Log.e("11111", "1111111");
            mContainer.removeAllViews();
            // The escaped comma splits on plain commas, and String.split drops trailing empty
            // pieces, so "a,b," gives two URLs.
            imgUrls = value.split("\\,");
            for (int j = 0; j < imgUrls.length; j++) {

                Log.e("图片数量", "" + imgUrls.length);
                UploadItemBean bean = new UploadItemBean(j, imgUrls[j], false, null);
                mDataList.add(bean);
            }

            for (int i = 0; i < mDataList.size(); i++) {

                UploadItemBean bean = mDataList.get(i);

                UploadItemView uView = new UploadItemView(mContext);

                uView.setBean(bean);
                uView.setUploaded(bean.picUrl);
                // Reads bean.index at click time rather than i, so the right slot is still removed
                // after deletePic renumbers the beans.
                uView.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("删除", "" + bean.index);
                        deletePic(bean.index);
                    }
                });
                Log.e("添加图片", "" + i);
                mContainer.addView(uView, i);
            }

            // Runs after the loop so the add slot comes after every picture.
            createAddBtn();

        }
    }


    public void createAddBtn() {
        // Limits the field to nine slots, counting the add slot: eight pictures get a blank ninth
        // slot, and nine pictures get none.
        if (mDataList.size() < 9) {
            final UploadItemBean bean = new UploadItemBean(mDataList.size(), "", false, null);

            final UploadItemView item = new UploadItemView(mContext);

            item.setBean(bean);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A slot that already holds an upload ignores taps, and with no presenter set
                    // the tap does nothing.
                    if (bean.uploaded) {
                        return;
                    }
                    if (mPresenter != null) {
                        mPresenter.getPicture(item);
                    }

                }
            });

            item.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("删除", "" + bean.index);
                    deletePic(bean.index);
                }
            });

            // The view is inserted before the bean is appended, so mDataList.size() is the index
            // both share.
            mContainer.addView(item, mDataList.size());

            mDataList.add(bean);

        }


    }

    public void deletePic(int index) {
        // Removes the bean and its view at the same position, and the loop below renumbers the
        // remaining beans to their new positions.
        mDataList.remove(index);
        mContainer.removeViewAt(index);

        for (int i = 0; i < mDataList.size(); i++) {
            UploadItemBean bean = mDataList.get(i);

            bean.index = i;
        }
        // Nine pictures left no add button, so one comes back once a picture is gone.
        if (mDataList.get(mDataList.size() - 1).uploaded) {
            createAddBtn();
        }

    }


    @Override
    public String getValue() {
        // Rebuilt from the slots on every call, not kept from setValue.
        mValue = "";

        for (int i = 0; i < mDataList.size(); i++) {

            UploadItemBean bean = mDataList.get(i);
            // The first bean is always added, while later ones are added only when their URL is
            // non-empty, which skips the blank add slot: "a","b","" gives "a,b".
            if (i==0){
                mValue = mValue + bean.picUrl;
            }else {

                if (!TextUtils.isEmpty(bean.picUrl)){
                    mValue = mValue + "," + bean.picUrl;
                }
            }
        }


        return mValue;
    }

    public void setPresenter(IFormPresenter presenter) {
        mPresenter = presenter;
    }

}

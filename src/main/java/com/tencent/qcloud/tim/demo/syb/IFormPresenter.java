/*
 * Callbacks a form host implements to supply an UploadItemView's picture and delete one by url.
 */
package com.tencent.qcloud.tim.demo.syb;

import com.tencent.qcloud.tim.demo.component.projectForm.UploadItemView;

public interface IFormPresenter {
    void getPicture(UploadItemView uploadItemView);
    void deletePicture(String url);
}

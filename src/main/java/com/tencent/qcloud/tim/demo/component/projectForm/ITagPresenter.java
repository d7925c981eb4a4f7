/*
 * Handles a click on a tag and the deletion of a tag, each identified by its text.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

public interface ITagPresenter {
    void onTagClick(String tag);

    void onDeleteTag(String tag);
}

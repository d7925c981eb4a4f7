/*
 * Receives a tab click with its title, and filter button clicks.
 */
package com.tencent.qcloud.tim.demo.component.interfaces;

public interface ISimpleIndicatorListener {
    void onIndicatorClick(String title);

    void onConditionBtnClick();
}

/*
 * Contract for toggling, opening and closing a drawer from other components.
 */
package com.tencent.qcloud.tim.demo.component.interfaces;

public interface IToggleDrawer {
    void toggleDrawer();

    void openDrawer();

    void closeDrawer();
}

/*
 * Contract asking an implementer to scroll to the fragment at a position.
 */
package com.tencent.qcloud.tim.demo.component.interfaces;

public interface IScrollToFragment {
    void scrollToFragment(int position);
}

// Stands in for the chat kit's ICustomMessageViewGroup: a message holder that takes views from outside.
package com.tencent.qcloud.tuikit.tuichat.ui.interfaces;

import android.view.View;

public interface ICustomMessageViewGroup {
    /** view replaces the whole message item. */
    void addMessageItemView(View view);

    /** view replaces the content of the message bubble. */
    void addMessageContentView(View view);
}

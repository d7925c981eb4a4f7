// Stands in for the chat kit's MessageContentHolder: a message row whose itemView (rootView, a
// RelativeLayout) gets a content frame holding the subclass's variable layout.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;

public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public FrameLayout msgContentFrame;
    public OnItemLongClickListener onItemLongClickListener;

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);
    }

    public MessageContentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        msgContentFrame = new FrameLayout(itemView.getContext());
        ((ViewGroup) rootView).addView(msgContentFrame);
        if (getVariableLayout() != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame);
        }
        initVariableViews();
    }

    /** The layout put into msgContentFrame (0 for none). */
    public abstract int getVariableLayout();

    /** Finds the views of the variable layout. */
    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Shows the content frame again and draws msg into it. */
    public void layoutViews(MessageInfo msg, int position) {
        msgContentFrame.setVisibility(View.VISIBLE);
        layoutVariableViews(msg, position);
    }
}

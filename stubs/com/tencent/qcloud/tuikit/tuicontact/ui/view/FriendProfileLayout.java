// Stands in for the chat kit's FriendProfileLayout: a user's profile (title bar, avatar, name, id)
// built in code, loaded through a FriendProfilePresenter, with a button to start a chat and a 举报
// button that opens ReportActivity for the user (extra sid).
package com.tencent.qcloud.tuikit.tuicontact.ui.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.presenter.FriendProfilePresenter;

public class FriendProfileLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final ImageView mAvatar;
    private final TextView mNameText;
    private final TextView mIdText;
    private final Button mChatButton;
    private final Button mReportButton;
    private FriendProfilePresenter mPresenter;
    private OnButtonClickListener mListener;
    private ContactItemBean mBean;

    public interface OnButtonClickListener {
        void onDeleteFriendClick(String id);

        void onStartConversationClick(ContactItemBean info);
    }

    public FriendProfileLayout(Context context) {
        this(context, null);
    }

    public FriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.setTitle("详细资料", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.getRightGroup().setVisibility(GONE);
        mTitleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(mTitleBar);
        int size = ScreenUtil.getPxByDp(64);
        mAvatar = new ImageView(context);
        addView(mAvatar, new LayoutParams(size, size));
        mNameText = new TextView(context);
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mNameText);
        mIdText = new TextView(context);
        addView(mIdText);
        mChatButton = new Button(context);
        mChatButton.setText("发送消息");
        mChatButton.setEnabled(false);
        mChatButton.setOnClickListener(v -> {
            if (mListener != null && mBean != null) {
                mListener.onStartConversationClick(mBean);
            }
        });
        addView(mChatButton);
        mReportButton = new Button(context);
        mReportButton.setText("举报");
        mReportButton.setEnabled(false);
        mReportButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("sid", mBean.getId());
            TUICore.startActivity("ReportActivity", bundle);
        });
        addView(mReportButton);
    }

    public void setPresenter(FriendProfilePresenter presenter) {
        mPresenter = presenter;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public void hidTitleBar() {
        mTitleBar.setVisibility(GONE);
    }

    /** Loads the profile of the user whose id is data. */
    public void initData(Object data) {
        if (mPresenter != null && data instanceof String) {
            mPresenter.loadFriendProfile((String) data);
        }
    }

    public void onDataSourceChanged(ContactItemBean bean) {
        mBean = bean;
        mNameText.setText(bean.getDisplayName());
        mIdText.setText("ID：" + bean.getId());
        if (!TextUtils.isEmpty(bean.getAvatarUrl())) {
            GlideEngine.loadImage(mAvatar, Uri.parse(bean.getAvatarUrl()));
        }
        mChatButton.setEnabled(true);
        mReportButton.setEnabled(true);
    }
}

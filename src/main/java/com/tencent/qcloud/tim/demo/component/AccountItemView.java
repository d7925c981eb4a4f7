/*
 * Row view for one account: it inflates its layout into itself, fills avatar, name and number from
 * an AccountBean through setData, and shows or hides a selection marker through setStatus.
 */
package com.tencent.qcloud.tim.demo.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.AccountBean;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

public class AccountItemView extends LinearLayout {

    ImageView account_avatar;
    TextView account_name;
    TextView account_info;
    LinearLayout account_state;

    public AccountItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.my_account_list_item_layout, this);
        initView();
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_account_list_item_layout, this);
        initView();
    }

    private void initView() {
        account_avatar = this.findViewById(R.id.account_avatar);
        account_name = this.findViewById(R.id.account_name);
        account_info = this.findViewById(R.id.account_info);
        account_state = this.findViewById(R.id.account_state);
        // The selection marker starts hidden until setStatus(true) is called.
        account_state.setVisibility(GONE);
    }

    public void setData(AccountBean item) {
        // A null or empty avatar falls back to the bundled default icon.
        if (TextUtils.isEmpty(item.avatar))
            GlideEngine.loadImage(account_avatar, R.drawable.default_user_icon);
        else GlideEngine.loadImage(account_avatar, Uri.parse(item.avatar));
        // The nickname wins when set; otherwise the username is shown as the name.
        account_name.setText(TextUtils.isEmpty(item.nickname) ? item.username : item.nickname);
        // The info line is a fixed prefix followed by the username.
        account_info.setText("事业号" + item.username);
    }

    public void setStatus(boolean select) {
        if (select)
            account_state.setVisibility(VISIBLE);
        else account_state.setVisibility(GONE);
    }
}

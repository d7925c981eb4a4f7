// Stands in for the chat kit's group profile screen: a title bar (群资料) over a GroupInfoFragment
// for the group in the extras group_id and group_name.
package com.tencent.qcloud.tuikit.tuigroup.ui.page;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

public class GroupInfoActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(this);
        titleBar.setTitle("群资料", ITitleBarLayout.Position.MIDDLE);
        titleBar.getRightGroup().setVisibility(android.view.View.GONE);
        titleBar.setOnLeftClickListener(v -> finish());
        root.addView(titleBar);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.widget_frame);
        root.addView(container);
        setContentView(root);
        if (savedInstanceState == null) {
            GroupInfoFragment fragment = new GroupInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.widget_frame, fragment).commitNow();
        }
    }
}

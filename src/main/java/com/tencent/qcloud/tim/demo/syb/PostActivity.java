/*
 * Lists the categories a user can post under. onCreate sets up the title bar with only the back
 * button, then registers a listener with Util. The listener receives the loaded category list, at
 * once when it is already loaded. It appends one CateItem per entry to the list container, in the
 * list's order.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.CateBean;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadCateListener;
import com.tencent.qcloud.tim.demo.component.projectForm.CateItem;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.ArrayList;

/**
 * The post button's screen: one CateItem per category of Util's category data.
 */
public class PostActivity extends AppCompatActivity {
    private TitleBarLayout mTitleBar;
    private LinearLayout mCateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        mTitleBar = findViewById(R.id.post_title_bar);
        mTitleBar.setTitle("选择发布类型", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCateList = findViewById(R.id.post_cate_list);
        // One row per category; a row checks the profile and opens the category's form.
        Util.setOnCateDataLoadedListener(new ILoadCateListener() {
            @Override
            public void onCateDataLoaded(ArrayList<CateBean> cates) {
                // Each registration is answered once, so rows are added a single time per
                // onCreate. If the load fails, the listener is dropped and the list stays empty
                // until the screen is opened again.
                for (CateBean cate : cates) {
                    CateItem item = new CateItem(PostActivity.this);
                    item.setDataBean(cate);
                    mCateList.addView(item);
                }
            }
        });
    }
}

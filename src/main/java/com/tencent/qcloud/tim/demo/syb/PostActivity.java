package com.tencent.qcloud.tim.demo.syb;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

/**
 * The post button's screen: the categories to publish an info in.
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
    }
}

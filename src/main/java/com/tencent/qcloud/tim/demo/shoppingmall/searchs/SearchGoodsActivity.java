/*
 * Collects a search keyword and forwards it to the results screen, together with the store and
 * category chosen by the calling screen. onCreate reads the optional type bundle once. When that
 * bundle is absent, goodsType and pddCatId keep their int default of 0. The search button calls
 * search, which checks the keyword and builds the bundle the results screen reads.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.searchs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

/**
 * The keyword field of the goods search. The store screens pass "search_goods_type" {goods_type:
 * 0 PDD, 1 JD, 2 Taobao; pdd_cat_id}; the results open in SearchGoodsInfoActivity with "search_bundle".
 */
public class SearchGoodsActivity extends BaseLightActivity {
    /**
     * Store names are indexed by goods_type, so indexes 0, 1 and 2 line up with the codes in the
     * class comment. The chosen name is sent as search_source.
     */
    private static final String[] SOURCES = {"拼多多", "京东", "淘宝"};
    private EditText mKeyword;
    private int goodsType;
    private int pddCatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        Bundle type = getIntent().getBundleExtra("search_goods_type");
        if (type != null) {
            goodsType = type.getInt("goods_type");
            pddCatId = type.getInt("pdd_cat_id");
        }
        TitleBarLayout titleBar = findViewById(R.id.search_goods_title_bar);
        titleBar.setTitle(getResources().getString(R.string.shop_search_goods_title), ITitleBarLayout.Position.MIDDLE);
        titleBar.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mKeyword = findViewById(R.id.search_goods_keyword);
        findViewById(R.id.search_goods_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // The keyword is trimmed first, so a keyword of only spaces counts as empty and shows the
        // toast instead of starting a search.
        String keyword = mKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.toastShortMessage(getResources().getString(R.string.shop_search_goods_empty));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("search_title", keyword);
        // With no type bundle, goodsType is 0, so the first name is sent.
        bundle.putString("search_source", SOURCES[goodsType]);
        bundle.putInt("search_pdd_cat_id", pddCatId);
        Intent intent = new Intent(this, SearchGoodsInfoActivity.class);
        intent.putExtra("search_bundle", bundle);
        startActivity(intent);
    }
}

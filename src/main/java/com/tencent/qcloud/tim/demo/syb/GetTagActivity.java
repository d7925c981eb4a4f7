/*
 * Screen for choosing up to five tags. It starts from a comma-separated "tags" Intent extra,
 * offers fixed popular tags and accepts a typed tag through a create button. Typing switches
 * between the popular-tag panel and a search panel. Tag views call back through ITagPresenter to
 * add or delete entries in mTagList, which is the single list the container is drawn from.
 * Completing joins the list with commas and sends it in a TUICore event whose name is built from
 * the "param" extra, then closes.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.projectForm.ITagPresenter;
import com.tencent.qcloud.tim.demo.component.projectForm.TagItemView;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GetTagActivity extends Activity implements ITagPresenter {
    /**
     * The latest text from the search field, updated after each edit; the create button adds this
     * value as a tag.
     */
    private String mKey;
    /**
     * Current selected tags in display order. Each add or delete goes through here before the
     * views in mTagsContainer are changed.
     */
    private ArrayList<String> mTagList;
    private FlexboxLayout mTagsContainer;
    private EditText mSearchET;
    private ImageView mClearBtn;
    private LinearLayout mNormalTagsLayout;
    private FlexboxLayout mNormalTagsContainer;
    private LinearLayout mSearchResultLayout;
    private LinearLayout mCreateTagBtn;
    private TextView mResultInfoTV;
    private ListView mResultListView;
    private TitleBarLayout mTitleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_get_tag);
        mTagsContainer = findViewById(R.id.tag_list_container);
        mSearchET = findViewById(R.id.search_tags_et);
        mClearBtn = findViewById(R.id.clear_btn);
        mNormalTagsLayout = findViewById(R.id.normal_tags_linear_layout);
        mNormalTagsContainer = findViewById(R.id.normal_tags_container);
        mSearchResultLayout = findViewById(R.id.search_result_linear_layout);
        mCreateTagBtn = findViewById(R.id.create_tag_btn);
        mResultInfoTV = findViewById(R.id.search_info_tv);
        mResultListView = findViewById(R.id.result_list);


        mTagList = new ArrayList<>();

        mClearBtn.setVisibility(View.GONE);
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchET.setText("");
            }
        });

        mCreateTagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag(mKey);
            }
        });
        Intent intent = getIntent();

        String tags = intent.getStringExtra("tags");
        String tagsName = intent.getStringExtra("param");

        Log.e("tags", String.valueOf(tags));
        // Tags from the extra bypass addTag, so the five-tag limit and the duplicate check do not
        // apply to them.
        if (!TextUtils.isEmpty(tags)) {

            // Escaping the comma matches a plain comma. Java's split drops trailing empty pieces
            // but keeps inner ones, so "a,,b," gives a, an empty string and b.
            String[] split = tags.split("\\,");
            for (int i = 0; i < split.length; i++) {
                mTagList.add(split[i]);
            }
        }


        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("", "beforeTextChanged: 输⼊前" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("", "beforeTextChanged: 输⼊中" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("", "beforeTextChanged: 输⼊后" + s.toString());
                mKey = s.toString();
                // Empty text shows popular tags and hides search results and the clear button; any
                // text does the reverse.
                if (TextUtils.isEmpty(mKey)) {
                    mClearBtn.setVisibility(View.GONE);
                    mSearchResultLayout.setVisibility(View.GONE);
                    mNormalTagsLayout.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                    mNormalTagsLayout.setVisibility(View.GONE);
                }
            }
        });
        mTitleBar = findViewById(R.id.get_tag_title_bar);
        mTitleBar.setTitle("添加标签", ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setRightIcon(R.drawable.icon_complete);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Joins with commas, for example [a, b, c] gives "a,b,c". A leading empty tag
                // leaves the string empty, so the next tag is appended without a comma.
                String userTags = "";
                for (int i = 0; i < mTagList.size(); i++) {
                    String userTag = mTagList.get(i);
                    if (TextUtils.isEmpty(userTags)) {
                        userTags += userTag;
                    } else {
                        userTags += "," + userTag;
                    }
                }

                // An empty list blocks completion with a toast, and the screen stays open.
                if (TextUtils.isEmpty(userTags)) {
                    ToastUtil.toastShortMessage("请添加标签");
                    return;
                }
                HashMap<String, Object> param = new HashMap<>();
                param.put("value", userTags);
                // The event name wraps the "param" extra, for example "city" gives
                // "on_city_change". The same extra is the sub-key, and the joined tags go under
                // "value".
                TUICore.notifyEvent("on_" + tagsName + "_change", tagsName, param);

                finish();


            }
        });


        // Popular tags are built first; createTags then draws the tags taken from the Intent.
        initNormalTags();

        createTags();
    }

    /**
     * 初始化热门标签
     */
    private void initNormalTags() {

        // Twenty fixed labels. Each view gets 0 as its second argument, while selected tags get 1,
        // and this activity as the callback target.
        String[] tagsNames = {"平台资源", "分销渠道", "招商加盟", "CPA渠道", "联合推广", "流量变现",
                "广告位", "CPS渠道", "代理产品", "推广费用", "移动互联网", "资源置换", "自媒体资源",
                "实物产品", "市场营销", "CPC渠道", "代理产品资源", "地推网推", "联合活动",
                "视频广告"};
        for (int i = 0; i < tagsNames.length; i++) {

            TagItemView tagLayout = new TagItemView(GetTagActivity.this);
            tagLayout.setTag(tagsNames[i], 0, GetTagActivity.this);
            mNormalTagsContainer.addView(tagLayout);

        }
    }

    /**
     * The limit is checked before duplicates, so with five tags even a repeat of an existing tag
     * shows the limit toast. Otherwise a duplicate is ignored without a message.
     */
    private void addTag(String tag) {
        if (mTagList.size() >= 5) {
            ToastUtil.toastLongMessage("最多能添加5个标签");
            return;
        }
        for (int i = 0; i < mTagList.size(); i++) {
            if (TextUtils.equals(mTagList.get(i), tag)) {
                return;
            }
        }
        mTagList.add(tag);
        // Appends just the one new view instead of rebuilding the container, which keeps it in
        // step with the list order.
        TagItemView tagLayout = new TagItemView(GetTagActivity.this);
        tagLayout.setTag(tag, 1, GetTagActivity.this);
        mTagsContainer.addView(tagLayout);
        mTagsContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onTagClick(String title) {
        addTag(title);
    }

    /**
     * remove(Object) drops the first equal entry, then the loop drops one more equal entry if
     * present, so up to two copies go.
     */
    @Override
    public void onDeleteTag(String title) {
        mTagList.remove(title);
        for (int i = 0; i < mTagList.size(); i++) {
            String tag = mTagList.get(i);
            if (TextUtils.equals(tag, title)) {
                mTagList.remove(i);
                break;
            }
        }
        // The container is cleared before redrawing because createTags only appends views.
        mTagsContainer.removeAllViews();
        createTags();
    }


    /**
     * Builds one view per list entry, in list order, and hides the container when the list is
     * empty. Callers must clear it first or views are doubled.
     */
    private void createTags() {
        if (mTagList.size() == 0) {
            mTagsContainer.setVisibility(View.GONE);
        } else {
            mTagsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < mTagList.size(); i++) {
                String tag = mTagList.get(i);
                TagItemView tagLayout = new TagItemView(GetTagActivity.this);
                tagLayout.setTag(tag, 1, GetTagActivity.this);
                mTagsContainer.addView(tagLayout);
            }
        }
    }
}

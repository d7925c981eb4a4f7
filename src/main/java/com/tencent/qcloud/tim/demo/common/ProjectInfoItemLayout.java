/*
 * Renders one project-info entry as a title plus one of four content views, chosen by the bean's
 * type. Type 0 turns comma-separated data into tag views in a flex layout, 1 shows it as a single
 * tag text, 2 shows it as plain text, and 3 turns each comma-separated entry into an image
 * thumbnail. Every constructor inflates the same layout and binds the views, so setDataBean can be
 * called right after construction. getDataBean returns the bean that was last set.
 */
package com.tencent.qcloud.tim.demo.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.TagAdapter;
import com.tencent.qcloud.tim.demo.bean.InfoItemBean;
import com.tencent.qcloud.tim.demo.component.InfoTagView;
import com.tencent.qcloud.tim.demo.component.InfoThumbView;
import com.tencent.qcloud.tim.demo.component.projectForm.InfoItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目信息中每一个Item对应的View
 */
public class ProjectInfoItemLayout extends LinearLayout implements InfoItemLayout {


    private TextView tv_title;//标题
    private TextView tv_single_sign;//类型1 - 单文本标签
    private TextView tv_content;//类型2 - 纯文本

    private FlexboxLayout rv_content;//类型0 - 标签流布局展示文本
    private FlexboxLayout rv_image;//类型3 - Image流布局

    public ProjectInfoItemLayout(Context context) {
        super(context);
        // Used to create the child tag and thumbnail views; every constructor assigns it before
        // initView.
        this.mContext = context;
        initView();
    }

    public ProjectInfoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ProjectInfoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public ProjectInfoItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    /**
     * Raw data string from the bean, comma-separated for types 0 and 3.
     */
    private String dataList;
    private int type;

    private TagAdapter myAdapter;
    private InfoItemBean itemBean;
    private Context mContext;


    /**
     * Inflates into this layout itself, so the child views become descendants of this view and
     * findViewById on this finds them.
     */
    private void initView() {
        inflate(getContext(), R.layout.project_info_item_view_layout, this);
        tv_title = findViewById(R.id.project_item_view_title);
        rv_content = findViewById(R.id.project_item_view_content);
        tv_single_sign = findViewById(R.id.project_item_view_content1);
        tv_content = findViewById(R.id.project_item_view_content2);
        rv_image = findViewById(R.id.project_item_view_content3);
    }


    @Override
    public void setDataBean(InfoItemBean infobean) {
        itemBean = infobean;
        // A null bean is stored but changes no view, so the previous content stays on screen.
        if (itemBean != null) {
            // An empty title shows nothing; otherwise a colon is appended, so "品牌" becomes "品牌:".
            tv_title.setText(TextUtils.isEmpty(itemBean.getTitle()) ? "" : itemBean.getTitle() + ":");

            /*
             * 0 -> 显示多文本标签 - rv_content - 用","分隔加入到rv_content
             * 1 -> 显示单文本标签 - tv_single_sign - 加载文案
             * 2 -> 只显示文本 - tv_content - 加载文案
             * 3 -> 图片 - rv_image - 用","分隔加载图片
             */
            type = itemBean.getType();
            dataList = itemBean.getData();

            // Any type other than 0 to 3 updates only the title and leaves every content view as
            // it was.
            switch (type) {
                case 0:
                    //表示标签布局
                    if (!TextUtils.isEmpty(dataList)) {
                        Log.d("param", "多标签:" + dataList);
                        // "a,b,c" gives three tags. String.split drops trailing empty pieces, so
                        // "a,b," gives two tags, while a leading comma yields an empty first tag.
                        if (dataList.contains(",")){
                            String strs[] = dataList.split(",");
                            List<String> list = new ArrayList<>();
                            for (String tag : strs) {
                                list.add(tag);
                                InfoTagView tagView = new InfoTagView(mContext);
                                tagView.setString(tag);
                                // Tags are appended; nothing here removes tags added by an earlier
                                // call.
                                rv_content.addView(tagView);
                            }
                        } else {
                            // Data without a comma becomes a single tag.
                            InfoTagView tagView = new InfoTagView(mContext);
                            tagView.setString(dataList);
                            rv_content.addView(tagView);
                        }
                    }
                    // Hides the other three content views. rv_content keeps whatever visibility
                    // the layout or an earlier call gave it.
                    tv_single_sign.setVisibility(GONE);
                    tv_content.setVisibility(GONE);
                    rv_image.setVisibility(GONE);
                    break;
                case 1:
                    tv_single_sign.setVisibility(VISIBLE);
                    rv_content.setVisibility(GONE);
                    tv_content.setVisibility(GONE);
                    rv_image.setVisibility(GONE);
                    // Shows the raw string, commas included.
                    tv_single_sign.setText(dataList);
                    break;
                case 2:
                    rv_image.setVisibility(GONE);
                    rv_content.setVisibility(GONE);
                    tv_single_sign.setVisibility(GONE);
                    tv_content.setVisibility(VISIBLE);
                    tv_content.setText(dataList);
                    break;
                case 3:
                    rv_image.setVisibility(VISIBLE);
                    rv_content.setVisibility(GONE);
                    tv_single_sign.setVisibility(GONE);
                    tv_content.setVisibility(GONE);
                    // With null or empty data, rv_image stays visible but no thumbnails are added.
                    if (!TextUtils.isEmpty(dataList)) {
                        if (dataList != null && !dataList.equals("")) {
                            if (dataList.contains(",")) {
                                String strs[] = dataList.split(",");
                                for (String tag : strs) {
                                    InfoThumbView thumbView = new InfoThumbView(mContext);
                                    rv_image.addView(thumbView);
                                    thumbView.setImageURL(tag);
                                }
                            } else {
                                InfoThumbView thumbView = new InfoThumbView(mContext);
                                rv_image.addView(thumbView);
                                thumbView.setImageURL(dataList);
                            }
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public InfoItemBean getDataBean() {
        return itemBean;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initRvTagAdapter() {
    }
}

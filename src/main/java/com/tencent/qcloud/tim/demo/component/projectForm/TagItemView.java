/*
 * A rounded tag chip. setTag stores the text and presenter, then picks one of two looks. Style 0
 * is outlined, hides the clear button and sends a tap on the whole chip to onTagClick. Style 1 is
 * filled and sends a tap on the clear button to onDeleteTag. Any other style changes only the
 * label text.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundLinearLayout;
import com.tencent.qcloud.tim.demo.R;

public class TagItemView extends LinearLayout {
    private Context mContext;
    private RoundLinearLayout mContainer;
    private TextView mLabel;
    private LinearLayout mClearBtn;
    private TextView mX;
    private String mStr;
    /**
     * Receives the chip's tap and delete events; it must be set through setTag before either
     * listener can fire.
     */
    private ITagPresenter mPresenter;
    public TagItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }
    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }
    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
        mContext = context;
        initViews();
    }
    public void initViews(){
        inflate(getContext(), R.layout.tag_item_layout, this);
        mContainer = findViewById(R.id.tag_container);
        mLabel = findViewById(R.id.tag_label);
        mClearBtn = findViewById(R.id.clear_btn);
        mX = findViewById(R.id.x_btn);
    }

    /**
     * The listeners read mStr and mPresenter when clicked, so calling setTag again on a reused
     * chip reports the new text.
     */
    public void setTag(String tag,int style,ITagPresenter presenter){
        mStr = tag;
        mPresenter = presenter;
        mLabel.setText(tag);
        if(style ==  0){
            // The stroke, label and the x mark all use the primary color on a white fill for the
            // outlined look.
            mContainer.setStrokeColor(getResources().getColor(R.color.colorPrimary));
            mContainer.setBackgroundColor(getResources().getColor(R.color.white));
            mLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            mX.setTextColor(getResources().getColor(R.color.colorPrimary));
            mContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("点击",""+mStr);
                    mPresenter.onTagClick(mStr);
                }
            });
            mClearBtn.setVisibility(GONE);
        }else if(style ==  1){
            mContainer.setStrokeColor(getResources().getColor(R.color.colorPrimary));
            // The fill and stroke both use the primary color, so the text and x mark switch to
            // white to stay readable.
            mContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mLabel.setTextColor(getResources().getColor(R.color.white));
            mX.setTextColor(getResources().getColor(R.color.white));
            mClearBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("删除",""+mStr);
                    mPresenter.onDeleteTag(mStr);
                }
            });
        }
    }
}

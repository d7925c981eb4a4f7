/*
 * A ListView that asks its ILoadData listener for more rows when the user stops scrolling at the
 * very end, and shows a footer while a load runs. onScroll records where the visible window ends,
 * and onScrollStateChanged compares that with the item count once scrolling goes idle. isLoading
 * blocks a second request until the caller reports completion through loadComplete. setInterface
 * both registers the listener and starts the first load.
 */
package com.tencent.qcloud.tim.demo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadData;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    //定义对接口回调对象
    ILoadData iListener;
    //定义底部布局
    View footer;
    //标记位
    boolean isLoading;
    //最后一个可见条目之后的位置
    int lastVisibleItem;

    /**
     * Item count from the last onScroll, compared with lastVisibleItem.
     */
    int totalItemCount;

    public LoadListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        //添加底部布局
        footer = LayoutInflater.from(context).inflate(R.layout.footer_layout,null);
        this.addFooterView(footer);
        //设置滑动监听
        this.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滑动到底部最后一条时标志位改变，visibleItemCount即listview显示条目的数量，item下标从0开始，因此，firstVisibleItem + visibleItemCount就是到达最后一条item时，firstVisibleItem对应的itemFirstVisibleItem + visibleItemCount - 1 == totalItemCount - 1，即firstVisibleItem + visibleItemCount == totalItemCount
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: 30 items with rows 22 to 29 visible gives 22 + 8 = 30, so the end is reached.
        // Requiring SCROLL_STATE_IDLE means loading starts only after scrolling stops.
        if (totalItemCount == lastVisibleItem &&
                scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;
                //添加底部布局
                this.addFooterView(footer);
                //加载数据
                iListener.loadData();
            }
        }
    }
    //数据加载完后调用的方法
    public void loadComplete() {
        // Must be called after each load finishes. Until then isLoading stays true and further
        // scrolls to the bottom are ignored.
        isLoading = false;
        //移除底部布局
        removeFooterView(footer);
    }

    //对外提供的设置接口回调对象的方法
    public void setInterface(ILoadData iListener) {
        // Must be called before the user can scroll to the end, because onScrollStateChanged calls
        // the listener without a null check.
        this.iListener = iListener;
        isLoading = true;
        //添加底部布局
        this.addFooterView(footer);
        //加载数据
        this.iListener.loadData();
    }
}

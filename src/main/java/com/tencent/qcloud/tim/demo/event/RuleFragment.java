/*
 * Shows an event rules screen in which three list rows each open an in-app web page and a close
 * button asks a host to scroll back to its first fragment. The view is inflated and wired once in
 * onCreateView, and every click then goes to the single onClick switch. The host must register its
 * listener through setScrollListener before the close button is tapped.
 */
package com.tencent.qcloud.tim.demo.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.csdn.roundview.RoundLinearLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.interfaces.IScrollToFragment;
import com.tencent.qcloud.tim.demo.discover.SYQWebViewActivity;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;

public class RuleFragment extends BaseFragment implements View.OnClickListener {
    public View mBaseView;
    /**
     * Used only by the close button; onClick calls it without a null check, so it must be set
     * before close is tapped.
     */
    public IScrollToFragment mListener ;
    private RoundLinearLayout mCloseBtn;
    private TextView mList1;
    private TextView mList2;
    private TextView mList3;
    /**
     * 视图创建方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        mBaseView = inflater.inflate(R.layout.event_rule_fragment, container, false);
        // initView reads mBaseView, so the inflated root has to be stored first.
        initView();
        return mBaseView;
    }

    private void initView() {

        mCloseBtn = mBaseView.findViewById(R.id.event_rule_btn_close);
        mCloseBtn.setOnClickListener(this);

        mList1 = mBaseView.findViewById(R.id.gif_list1);
        mList1.setOnClickListener(this);

        mList2 = mBaseView.findViewById(R.id.gif_list2);
        mList2.setOnClickListener(this);

        mList3 = mBaseView.findViewById(R.id.gif_list3);
        mList3.setOnClickListener(this);
    }

    /**
     * 设置监听
     */
    public void setScrollListener(IScrollToFragment scrollListener) {
        mListener = scrollListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row builds a fresh intent carrying title and url extras for the web view activity;
        // the close button only notifies the host.
        switch (v.getId()){
            case R.id.gif_list1:
                intent = new Intent(mBaseView.getContext(), SYQWebViewActivity.class);
                intent.putExtra("title","一等奖奖品列表");
                intent.putExtra("url","https://www.baidu.com");
                startActivity(intent);
                break;
            case R.id.gif_list2:
                intent = new Intent(mBaseView.getContext(), SYQWebViewActivity.class);
                intent.putExtra("title","二等奖奖品列表");
                intent.putExtra("url","https://www.baidu.com");
                startActivity(intent);
                break;
            case R.id.gif_list3:
                intent = new Intent(mBaseView.getContext(), SYQWebViewActivity.class);
                intent.putExtra("title","三等奖奖品列表");
                intent.putExtra("url","https://www.baidu.com");
                startActivity(intent);
                break;
            case R.id.event_rule_btn_close:
                // Index 0 asks the host to show its first page; which page that is depends on the
                // host.
                mListener.scrollToFragment(0);
                break;
            default:
                break;
        }
    }
}

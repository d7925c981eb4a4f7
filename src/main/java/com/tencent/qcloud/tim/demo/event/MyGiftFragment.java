/*
 * Shows the user's won prizes as a paged list. Each call to loadData requests the next page and
 * appends its items to mDataList. That list is shared with the adapter, and notifyDataSetChanged
 * redraws the rows. The mHasMore flag both blocks overlapping requests and stops paging once the
 * server's total is reached. Every path, including the early return, ends by calling loadComplete
 * on the list view, so its loading state is always released. An empty result shows the info view
 * instead of the list.
 */
package com.tencent.qcloud.tim.demo.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.MyGifItemAdapter;
import com.tencent.qcloud.tim.demo.bean.MyGifItem;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.common.LoadListView;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadData;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyGiftFragment extends BaseFragment implements ILoadData {

    public View                 mBaseView;
    private Context             mContext;

    private TitleBarLayout      mTitleBar;

    private LinearLayout        mInfoView;
    private LoadListView        mListView;

    private MyGifItemAdapter adapter = null;
    /**
     * The same instance is handed to MyGifItemAdapter, so items added here appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private ArrayList<MyGifItem> mDataList = null;

    private int count = 0;
    private final int pageSize = 20;
    /**
     * The last page requested, starting at 0, so the first request asks for page 1.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBaseView = inflater.inflate(R.layout.fragment_my_gift, container, false);
        initView();
        return mBaseView;
    }

    private void initView(){

        mTitleBar = mBaseView.findViewById(R.id.my_gif_fragment_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.event_my_gif), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mInfoView = mBaseView.findViewById(R.id.my_gif_fragment_info);
        mListView = mBaseView.findViewById(R.id.my_gif_list);

        mDataList = new ArrayList<>();
        adapter = new MyGifItemAdapter(mBaseView.getContext(), R.layout.my_gif_item, mDataList);
        mListView.setAdapter(adapter);
        mListView.setInterface(this);

        loadData();

    }

    private boolean mHasMore = true;
    @Override
    public void loadData() {

        if (!mHasMore) {
            mListView.loadComplete();
            return;
        }

        // The page is advanced before the request and is not rolled back. After a failure,
        // mHasMore stays false, so no later call asks for this page again.
        currentPage++;
        // Cleared before the request, so calls made while it is in flight return early. Only a
        // reply showing more items sets it back to true. After a failure, or a code other than 0, it
        // stays false, so later calls just end the loading state.
        mHasMore = false;
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type","application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", ""+System.currentTimeMillis())
                .addParam("page",String.valueOf(currentPage))
                .post("https://api.lucky-app.example/app_v2/lottery/user_lottery",new WSCallBack<MyGifListBean>(){
                    @Override
                    public void onSuccess(MyGifListBean bean) {

                        Log.e("成功",String.format("code=%d count=%d",bean.code,bean.count));
                        // Success on this endpoint is code 0, unlike the 200 checked by the other
                        // event pages.
                        if (bean.code == 0) {

                            List<MyGifItem> data = bean.getDataList();
                            // count is the server's total number of items. For example, with
                            // pageSize 20 and count 45, page 2 gives 40 < 45, so paging continues.
                            // Page 3 gives 60, which is not below 45, so mHasMore stays false.
                            int count = bean.count;

                            // 还有下一页时允许继续加载
                            if(currentPage*pageSize < count){
                                mHasMore = true;
                            }

                            // An empty page skips the redraw, but the visibility check below still
                            // runs.
                            if (data.size() > 0) {

                                for (int i = 0; i < data.size(); i++) {
                                    MyGifItem item = data.get(i);
                                    mDataList.add(item);
                                }

                                adapter.notifyDataSetChanged();
                            }

                            // The visibility follows the items gathered so far, not just this
                            // page, so a later empty page does not hide rows already shown.
                            if (mDataList.size() > 0) {

                                mListView.setVisibility(View.VISIBLE);
                                mInfoView.setVisibility(View.GONE);
                            }else {

                                mListView.setVisibility(View.GONE);
                                mInfoView.setVisibility(View.VISIBLE);
                            }

                            mListView.loadComplete();


                        } else {
                            mListView.loadComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.e("失败","PHP请求错误");
                        mListView.loadComplete();
                    }
                });
    }

    /**
     * Reply for the prize list. count is the total across all pages, and data holds only the
     * requested page's items.
     */
    public class MyGifListBean{
        public int code;
        public int count;
        public List<MyGifItem> data;
        public String msg;
        public List<MyGifItem> getDataList(){
            return data;
        }
    }
}

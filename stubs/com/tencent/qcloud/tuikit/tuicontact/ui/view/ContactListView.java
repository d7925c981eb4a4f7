// Stands in for the chat kit's ContactListView: a list, built in code, of friends or groups that a
// ContactPresenter loads; a tap hands the row to the OnItemClickListener.
package com.tencent.qcloud.tuikit.tuicontact.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends LinearLayout {
    private final ListView mListView;
    private final List<ContactItemBean> mData = new ArrayList<>();
    private ContactPresenter mPresenter;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemClick(position, mData.get(position));
            }
        });
    }

    public void setPresenter(ContactPresenter presenter) {
        mPresenter = presenter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** 1 friends, 3 groups. */
    public void loadDataSource(int dataSource) {
        if (mPresenter != null) {
            mPresenter.loadDataSource(dataSource);
        }
    }

    public void onDataSourceChanged(List<ContactItemBean> data) {
        mData.clear();
        mData.addAll(data);
        List<String> names = new ArrayList<>();
        for (ContactItemBean bean : mData) {
            names.add(bean.getDisplayName());
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}

/*
 * Shows a list of search-history strings, one row per string, each row holding a title, a delete
 * icon and a clickable background. getView inflates a row only when no recycled view is passed in,
 * and keeps the row's child views in a holder stored as the view's tag. Taps on the delete icon
 * and on the background go to the listener given through setListener, carrying that row's string,
 * so the listener must be set before any row is tapped.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.syb.SearchInfoActivity;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<String> {

    /**
     * Layout inflated for each new row; it must contain the title, delete button and background
     * ids that getView looks up.
     */
    private int resourceId;
    private Activity mActivity;
    SearchInfoActivity.IHistoryItemClickListener mListener;
    public SearchHistoryAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        // The context is cast to Activity, so constructing this adapter with a non-Activity
        // context throws ClassCastException.
        mActivity = (Activity) context;
    }

    public void setListener(SearchInfoActivity.IHistoryItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the two click listeners can capture it; each listener reports the
        // string of the position it was last bound for.
        final String key = getItem(position);
        View view;
        HistoryItemViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new HistoryItemViewHolder();
            viewHolder.title = view.findViewById(R.id.history_item_title);
            viewHolder.deleteBtn = view.findViewById(R.id.history_item_delete_btn);
            viewHolder.bg = view.findViewById(R.id.history_item_bg);
            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // lookups in the else branch.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HistoryItemViewHolder) view.getTag();
        }
        // Bind on every call so recycled rows show and act on the current key
        viewHolder.title.setText(key);
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDeleteItem(key);
            }
        });
        viewHolder.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onHistoryItemClick(key);
            }
        });
        return view;
    }

    /**
     * Caches the title, delete icon and background views of one row.
     */
    class HistoryItemViewHolder {
        TextView title;

        ImageView deleteBtn;

        LinearLayout bg;


    }
}

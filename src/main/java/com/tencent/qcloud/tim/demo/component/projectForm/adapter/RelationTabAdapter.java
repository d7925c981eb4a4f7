/*
 * Renders each TabItem of a list as a row whose background and label color show whether the item
 * is selected. Rows are recycled through a view holder kept in the row's tag, so getView looks up
 * child views only once per inflated row.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.TabItem;

import java.util.ArrayList;

/**
 * Adapter for the left-hand list. The textViewResourceId is inflated as the whole row layout, not
 * used as the id of a text view.
 */
public class RelationTabAdapter extends ArrayAdapter<TabItem> {

    private int resourceId;
    private Context mContext;

    public RelationTabAdapter(Context context, int textViewResourceId, ArrayList<TabItem> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabItem item = getItem(position);
        RelationTabAdapter.RelationTabViewHolder holder;
        // A recycled row already carries its holder as its tag, so inflation and findViewById run
        // only for new rows. Passing parent with false applies its layout params without attaching
        // the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

            holder = new RelationTabAdapter.RelationTabViewHolder();
            holder.mLabel = convertView.findViewById(R.id.left_tab_item_label);
            holder.mBackGround = convertView.findViewById(R.id.left_tab_item_background);

            convertView.setTag(holder);
        } else {
            holder = (RelationTabAdapter.RelationTabViewHolder) convertView.getTag();
        }
        // Both branches set both colors. A recycled row may still show the previous item's
        // selection state, so every property has to be reset here.
        if (item.isSelected) {
            holder.mBackGround.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mLabel.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.mBackGround.setBackgroundColor(mContext.getResources().getColor(R.color.left_tab_normal_color));
            holder.mLabel.setTextColor(mContext.getResources().getColor(R.color.black_font_color));
        }
        holder.mLabel.setText(item.name);
        return convertView;
    }

    class RelationTabViewHolder {
        TextView mLabel;
        LinearLayout mBackGround;
    }
}

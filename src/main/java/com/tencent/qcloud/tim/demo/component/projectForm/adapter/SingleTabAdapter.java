/*
 * Renders each TabItem as a row with a label and a check icon that appears only for selected
 * items. Rows are recycled through a holder stored in the view tag, so child lookups happen once
 * per inflated row.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.TabItem;

import java.util.ArrayList;

public class SingleTabAdapter extends ArrayAdapter<TabItem> {

    private int resourceId;
    private Context mContext;

    /**
     * The resource id passed here is inflated as the full row layout in getView.
     */
    public SingleTabAdapter(Context context, int textViewResourceId, ArrayList<TabItem> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabItem item = getItem(position);
        SingleTabAdapter.SingleTabViewHolder holder;
        // New rows are inflated without being attached to parent and get a fresh holder. Recycled
        // rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

            holder = new SingleTabAdapter.SingleTabViewHolder();
            holder.mLabel = convertView.findViewById(R.id.right_tab_item_label);
            holder.mCheckedIcon = convertView.findViewById(R.id.tab_checked_icon);
            holder.mBackground = convertView.findViewById(R.id.right_tab_item_background);

            convertView.setTag(holder);
        } else {
            holder = (SingleTabAdapter.SingleTabViewHolder) convertView.getTag();
        }
        // Icon visibility and text color are set in both branches. This keeps a reused row from
        // keeping the check state or color of the item it showed before.
        if (item.isSelected) {
            holder.mCheckedIcon.setVisibility(View.VISIBLE);
            holder.mLabel.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.mCheckedIcon.setVisibility(View.GONE);
            holder.mLabel.setTextColor(mContext.getResources().getColor(R.color.black_font_color));
        }
        holder.mLabel.setText(item.name);
        return convertView;
    }

    class SingleTabViewHolder {
        TextView mLabel;
        ImageView mCheckedIcon;
        LinearLayout mBackground;
    }
}

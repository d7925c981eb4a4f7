/*
 * Shows a grid of AccountItem entries, each labelled with the item's id and coloured by its
 * isSelected flag. Tapping a row's background clears every item's flag, marks the tapped one,
 * stores its id in the static mSelectedItemId and calls notifyDataSetChanged, so getView redraws
 * every title colour.
 */
package com.tencent.qcloud.tim.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.csdn.roundview.RoundLinearLayout;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.AccountItem;

import java.util.List;

public class AccountGridAdapter extends ArrayAdapter<AccountItem> {

    private int resourceId;

    private List<AccountItem> mList;

    public AccountGridAdapter(Context context, int textViewResourceId,
                              List<AccountItem> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mList = objects;
    }

    /**
     * Static, so the last tapped id is shared by all instances and readable without one; it stays
     * 0 until the first tap.
     */
    public static int mSelectedItemId;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AccountItem item = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

        AccountItemViewHolder holder = new AccountItemViewHolder();

        holder.title = view.findViewById(R.id.account_item_title);

        holder.bg = view.findViewById(R.id.account_item_bg);
        holder.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside the loop, item is the loop's own local; after it, item again means the
                // tapped row's entry, so exactly one item ends selected.
                for (int i = 0; i < mList.size(); i++) {
                    AccountItem item = getItem(i);
                    item.isSelected = false;
                }
                item.isSelected = true;
                mSelectedItemId = item.id;
                notifyDataSetChanged();
            }
        });
        view.setTag(holder);

        // Concatenating with an empty string turns the int id into its decimal text, e.g. id 7
        // shows as 7, since setText with a bare int would treat it as a resource id.
        holder.title.setText("" + item.id);
        if (item.isSelected) {
            holder.title.setTextColor(0xFFFF3E10);
        } else {
            holder.title.setTextColor(0xFF181818);
        }

        return view;
    }

    class AccountItemViewHolder {

        TextView title;

        RoundLinearLayout bg;

    }
}

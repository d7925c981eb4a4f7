/*
 * Gives ViewPager2 its pages from a list of fragment instances that the caller builds.
 * setFragmentList swaps in the list and refreshes the pager, createFragment returns the stored
 * instance for a position, and getItemCount reports how many there are.
 */
package com.tencent.qcloud.tim.demo.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter over a fixed list of fragments; the list order is the page order.
 */
public class FragmentAdapter extends FragmentStateAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public FragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        // The caller's list is kept, not copied. A null list is accepted and counts as zero pages.
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new one; getItemCount keeps position
        // inside the list.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}

/*
 * Supplies a fragment pager with a list of fragments and optional tab titles, both given at
 * construction and read back by position.
 */
package com.dradarex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public String[] titles = null;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> mFragments, String[] mTitles) {
        super(fm);
        fragments = mFragments;
        titles = mTitles;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing rather than failing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every tab gets an empty label. With titles, the array is indexed
        // directly, so it must be at least as long as the fragment list.
        if (titles == null) {
            return "";
        } else {
            return titles[position];
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}

/*
 * Serves fragments straight from the list it was given, so page count, order and titles all follow
 * that list. The constructor keeps the caller's list reference, so later changes to that list
 * reach this adapter too.
 */
package com.motorola.container40.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.motorola.container40.ui.TabFragment;

import java.util.List;

/**
 * Pages of the ViewPager: one TabFragment per tab, titled by its Tab model.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<TabFragment> mTabFragments;

    public TabFragmentAdapter(FragmentManager fm, List<TabFragment> tabFragments) {
        super(fm);
        mTabFragments = tabFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing fragment rather than creating one. A position outside the list
        // throws IndexOutOfBoundsException.
        return mTabFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the title through the fragment's Tab model, so a page's title is whatever that
        // model was built with.
        return mTabFragments.get(position).getTabModel().getTitle();
    }
}

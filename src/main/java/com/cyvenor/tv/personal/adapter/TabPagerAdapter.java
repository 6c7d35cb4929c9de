/*
 * Serves a fixed set of fragments to a ViewPager, one per tab title, with the title array deciding
 * the page count.
 */
package com.cyvenor.tv.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;

    public ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> mList) {
        super(fm);
        this.titles = titles;
        // Copies the list, so later changes to the caller's list do not alter the pages.
        fragments = new ArrayList<>();
        fragments.addAll(mList);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from titles, so fragments needs at least as many entries or getItem
        // fails.
        return titles.length;
    }
}

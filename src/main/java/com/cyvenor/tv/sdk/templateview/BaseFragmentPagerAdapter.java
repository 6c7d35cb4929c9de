/*
 * Fragment pager adapter that routes getItem to the abstract createItem, so subclasses supply
 * pages by position.
 */
package com.cyvenor.tv.sdk.templateview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment pager whose pages are made by {@link #createItem(int)}.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when the manager holds no fragment for that
        // position, so createItem should return a new fragment.
        return createItem(position);
    }
}

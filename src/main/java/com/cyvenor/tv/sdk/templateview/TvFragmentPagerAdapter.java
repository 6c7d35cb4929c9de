package com.cyvenor.tv.sdk.templateview;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment pager for TV pages; subclasses give the pages through getItem.
 */
public abstract class TvFragmentPagerAdapter extends FragmentPagerAdapter {

    public TvFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}

package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager the card pages sit in, with layout params that carry a page's vertical offset.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class ViewPagerLayoutParams extends android.support.v4.view.ViewPager.LayoutParams {
        /** Vertical offset of the page, in design pixels. */
        public int offset;
    }
}

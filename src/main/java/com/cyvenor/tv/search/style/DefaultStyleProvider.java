/*
 * Supplies the search keyboard's look from app resources: key size and margin in pixels, and
 * drawable ids for the key and item backgrounds.
 */
package com.cyvenor.tv.search.style;

import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.search.R;

/**
 * 本应用的键盘样式
 */
public class DefaultStyleProvider implements StyleProvider {

    @Override
    public Drawable getBackground() {
        // Loads the drawable named by getKeyBackgroundRes, so a subclass that overrides only that
        // id also changes this result.
        return AppContext.getContext().getResources().getDrawable(getKeyBackgroundRes());
    }

    @Override
    public int getItemWidth() {
        // getDimensionPixelSize converts the dimen to a whole number of pixels for the current
        // screen density.
        return AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_width);
    }

    @Override
    public int getItemHeight() {
        return AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_height);
    }

    @Override
    public int getItemMargin() {
        return AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_margin);
    }

    @Override
    public int getKeyBackgroundRes() {
        return R.drawable.search_default_key_bg;
    }

    @Override
    public int getItemBackground() {
        return R.drawable.search_default_item_bg;
    }
}

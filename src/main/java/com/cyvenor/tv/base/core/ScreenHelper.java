/*
 * Reports screen width and height in pixels from the display metrics of the AppContext context,
 * read afresh on each call.
 */
package com.cyvenor.tv.base.core;

import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenHelper {

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }
}

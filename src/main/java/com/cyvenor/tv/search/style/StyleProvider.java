package com.cyvenor.tv.search.style;

import android.graphics.drawable.Drawable;

/**
 * Platform-specific keyboard style. StyleManager picks one implementation and keeps it for the
 * process.
 */
public interface StyleProvider {
    /**
     * 获取背景
     *
     * @return Drawable
     */
    Drawable getBackground();

    /**
     * 获取键盘元素宽度
     *
     * @return int
     */
    int getItemWidth();

    /**
     * 获取键盘元素高度
     *
     * @return int
     */
    int getItemHeight();

    /**
     * 获取 元素相邻距离
     *
     * @return int
     */
    int getItemMargin();

    /**
     * 键盘按键的背景资源
     *
     * @return int
     */
    int getKeyBackgroundRes();

    /**
     * 联想词条目的背景资源
     *
     * @return int
     */
    int getItemBackground();
}

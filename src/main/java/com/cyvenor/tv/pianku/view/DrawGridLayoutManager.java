/*
 * Overrides nothing: it lays out exactly like a GridLayoutManager with spanCount columns in the
 * default vertical orientation.
 */
package com.cyvenor.tv.pianku.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 筛选窗口左侧标题列使用的布局管理器；标题列不可获得焦点，只随右侧列表滚动而绘制
 */
public class DrawGridLayoutManager extends GridLayoutManager {

    public DrawGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

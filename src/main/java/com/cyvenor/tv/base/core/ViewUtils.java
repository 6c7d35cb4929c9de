package com.cyvenor.tv.base.core;

import android.view.View;

/**
 * View 工具
 */
public class ViewUtils {

    /**
     * 浮层等挂在窗口上的 view 需要整体重绘时，取它所在窗口的根 view
     */
    public static View resolveView(View view) {
        return view.getRootView();
    }
}

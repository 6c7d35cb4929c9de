package com.altavio.allchampion.util;

import android.app.Activity;

import com.cyvenor.tv.base.core.activity.manager.BaseActivity;

/**
 * 当前界面栈
 */
public class AppActivityStackManger {
    private static final AppActivityStackManger INSTANCE = new AppActivityStackManger();

    public static AppActivityStackManger getInstance() {
        return INSTANCE;
    }

    /**
     * 栈顶（当前显示）的Activity，没有时为null
     */
    public Activity getTopActivity() {
        return BaseActivity.getCurrentActivity();
    }
}

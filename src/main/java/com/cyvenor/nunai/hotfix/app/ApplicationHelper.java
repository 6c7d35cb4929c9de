package com.cyvenor.nunai.hotfix.app;

import android.app.Application;
import android.content.Context;

/**
 * 持有应用对象，HotFixApplicationLike在onBaseContextAttached时填入
 */
public class ApplicationHelper {

    public static Application application;

    public static Context context;
}

/*
 * Maps the four logging methods onto logcat (b to error, c to warn, d to info, e to debug) and
 * passes tag and message unchanged.
 */
package com.cyvenor.nunai.hotfix.util;

import android.util.Log;

/**
 * 热修复日志输出到logcat
 */
public class MyLogImp implements com.tencent.tinker.lib.f.a.a_2 {

    @Override
    public void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.d(tag, msg);
    }
}

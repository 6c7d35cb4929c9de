/*
 * Overrides a so that, after the parent's handling, a loadCode of 0 sends an event with code "0"
 * to HotFixReportDelegate. Any other loadCode adds nothing beyond the parent's handling.
 */
package com.cyvenor.nunai.hotfix.reporter;

import android.content.Context;

/**
 * 补丁加载结果的上报
 */
public class BaseLoadReporter extends com.tencent.tinker.lib.d.c {

    public BaseLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void a(String patchDirectory, int loadCode, long cost) {
        super.a(patchDirectory, loadCode, cost);
        // 只上报加载了补丁的启动
        if (loadCode == 0) {
            HotFixReportDelegate.getInstance().onLoadedEvent("0", "");
        }
    }
}

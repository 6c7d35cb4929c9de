package com.cyvenor.nunai.hotfix.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.reporter.HotFixReportDelegate;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * 应用代理基类：Application把生命周期交给它。attach时记录应用对象、初始化热修复上报并安装热修复
 */
public class HotFixApplicationLike extends ApplicationLike {

    public HotFixApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        ApplicationHelper.application = getApplication();
        ApplicationHelper.context = base;
        HotFixReportDelegate.getInstance().init(getApplication());
        HotfixSdkManager.installTinker(this);
    }
}

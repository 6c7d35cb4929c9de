/*
 * Overrides a to keep the parent's handling and, when success is false, to send code 1 with the
 * patch file's path to BaseTinkerReport. BaseTinkerReport drops the report if no Reporter is set.
 */
package com.cyvenor.nunai.hotfix.reporter;

import android.content.Context;

import java.io.File;

/**
 * 补丁合成结果的上报
 */
public class BasePatchReporter extends com.tencent.tinker.lib.d.d {

    public BasePatchReporter(Context context) {
        super(context);
    }

    @Override
    public void a(File patchFile, boolean success, long cost) {
        super.a(patchFile, success, cost);
        if (!success) {
            BaseTinkerReport.onReport(1, "patch failed: " + patchFile);
        }
    }
}

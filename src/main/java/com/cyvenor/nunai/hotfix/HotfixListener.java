package com.cyvenor.nunai.hotfix;

import com.cyvenor.nunai.hotfix.model.UpdateNotes;

/**
 * 热修复状态：补丁下载、开始应用、应用结果与回滚
 */
public interface HotfixListener {

    void onDownloadSuccess(String patchPath);

    void onDownloadFailure(String error);

    void onPatchStart();

    void onApplySuccess(UpdateNotes notes);

    void onApplyFailure(String error);

    void onPatchRollback();
}

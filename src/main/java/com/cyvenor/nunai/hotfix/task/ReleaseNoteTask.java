/*
 * Assumes the patch file is already at its store path. It builds UpdateNotes from the PatchBean,
 * fetches each release-note picture in turn through DownloadTask, saves the notes under
 * curPatchId, stores "curPatchId&&md5", and finally hands the patch path to
 * HotfixSdkManager.onDownloadSuccess. Every step runs on the thread running this task, so the
 * patch is handed over only after every picture has been tried and the notes written. A failed
 * picture is passed to a.e and left out; it does not block the patch. An exception in any step
 * ends the task in Task.run and skips the steps after it.
 */
package com.cyvenor.nunai.hotfix.task;

import android.content.Context;

import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.app.HotfixSharePref;
import com.cyvenor.nunai.hotfix.download.DownloadCallback;
import com.cyvenor.nunai.hotfix.download.DownloadRequest;
import com.cyvenor.nunai.hotfix.download.DownloadResponse;
import com.cyvenor.nunai.hotfix.download.DownloadTask;
import com.cyvenor.nunai.hotfix.model.PatchBean;
import com.cyvenor.nunai.hotfix.model.PatchVersionUtil;
import com.cyvenor.nunai.hotfix.model.UpdateNotes;
import com.cyvenor.nunai.hotfix.util.FileUtil;
import com.tencent.tinker.lib.f.a;

import java.io.File;
import java.util.ArrayList;

/**
 * 补丁下载并校验后：下载更新说明图片，保存更新说明，记录补丁id与md5，再交给HotfixSdkManager应用补丁
 */
public class ReleaseNoteTask extends Task {

    private static final String TAG = "Tinker.ReleaseNote";

    private final Context mContext;
    private final PatchBean mPatchBean;

    public ReleaseNoteTask(Context context, PatchBean patchBean) {
        this.mContext = context;
        this.mPatchBean = patchBean;
    }

    @Override
    protected void onExecute() throws Exception {
        final UpdateNotes notes = new UpdateNotes();
        // A null patchName keeps the UpdateNotes default instead of overwriting it with null.
        if (mPatchBean.patchName != null) {
            notes.patchName = mPatchBean.patchName;
        }
        notes.patchVersion = mPatchBean.version;
        notes.basePatchId = mPatchBean.basePatchId;
        notes.fromPatchId = mPatchBean.fromPatch;
        notes.curPatchId = mPatchBean.curPatchId;
        // Gains only pictures that downloaded and matched their picMd5, in release-note order.
        notes.picPaths = new ArrayList<>();
        if (mPatchBean.releaseNotes != null) {
            for (PatchBean.PatchReleaseNote note : mPatchBean.releaseNotes) {
                DownloadRequest request = new DownloadRequest();
                request.downloadUrl = note.picUrl;
                request.md5 = note.picMd5;
                // Type 1 stores pictures under notes_pic/<curPatchId>/. verifyMd5 stays true, so a
                // note without picMd5 is always dropped.
                request.downloadType = 1;
                request.patchId = mPatchBean.curPatchId;
                DownloadTask picTask = new DownloadTask(mContext, request);
                picTask.addDownloadCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(DownloadResponse response) {
                        // This callback runs on this same thread during picTask.run(), so no other
                        // thread touches picPaths.
                        notes.picPaths.add(response.filePath);
                    }

                    @Override
                    public void onFail(DownloadResponse response) {
                        a.e(TAG, "release note pic failed: " + response);
                    }
                });
                // 在本线程依次下载，保证说明写入前图片已齐
                picTask.run();
            }
        }
        PatchVersionUtil.writeUpdateNoteToFile(mContext, mPatchBean.curPatchId, notes);
        // Id and md5 are joined by "&&": curPatchId p12 with md5 abc gives "p12&&abc", and a null
        // md5 gives "p12&&null".
        HotfixSharePref.setPatchIdAndMd5(mContext, mPatchBean.curPatchId + "&&" + mPatchBean.md5);

        // Rebuilds the path the way DownloadTask does: store type 0 under curPatchId plus the
        // URL's last segment, such as .../app_patchs/patch/p12/fix.apk. The throwaway DownloadTask
        // is used only for getFileName.
        String patchPath = new File(FileUtil.getFileStorePath(mContext, 0, mPatchBean.curPatchId),
                new DownloadTask(mContext, new DownloadRequest()).getFileName(mPatchBean.downloadUrl)).getAbsolutePath();
        HotfixSdkManager.getInstance().onDownloadSuccess(patchPath, mPatchBean.curPatchId, true);
    }
}

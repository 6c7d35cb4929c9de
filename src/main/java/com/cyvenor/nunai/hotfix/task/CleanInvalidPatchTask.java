/*
 * After a newer patch has replaced the pre-update one, deletes what the pre-update patch left
 * behind: subdirectories of the Tinker patch directory whose names occur in its md5, the pictures
 * listed in its update notes, and its own folder under FileUtil.getPatchsDir. The pre-update patch
 * is read from HotfixSharePref as one "patchId&&md5" string. Nothing is deleted unless Tinker is
 * loaded, both ids are non-empty, and the stored string does not contain the current Tinker id.
 */
package com.cyvenor.nunai.hotfix.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.app.HotfixSharePref;
import com.cyvenor.nunai.hotfix.model.PatchVersionUtil;
import com.cyvenor.nunai.hotfix.model.UpdateNotes;
import com.cyvenor.nunai.hotfix.util.FileUtil;
import com.tencent.tinker.lib.f.a;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

/**
 * 删除历史热修文件,删除非当前运行安装版本的文件
 * 删除下载目录对应id 下的更新说明及图片
 */
public class CleanInvalidPatchTask extends Task {
    private Context mContext;
    private final String TAG = "Tinker.CleanInvalidPatch";

    /**
     * Gets the md5 part of the stored string only when cleanup is warranted; while it stays empty,
     * onExecute returns before deleting anything.
     */
    private String deleteDirSubStr = "";

    public CleanInvalidPatchTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onExecute() throws Exception {
        if (!HotfixSdkManager.isTinkerLoad()) {
            a.e(TAG, "Tinker not Loaded  ");
            return;
        }
        String preMd5Id = "";
        String curTinkerId = HotfixSdkManager.getNewTinkerId();
        preMd5Id = HotfixSharePref.getPrePatchIdAndMd5(mContext);
        if (!TextUtils.isEmpty(preMd5Id) && !TextUtils.isEmpty(curTinkerId)) {
            // This is a substring check: if the current id appears anywhere in the stored
            // "patchId&&md5", that patch counts as the one running and nothing is removed.
            if (!preMd5Id.contains(curTinkerId)) {
                //预更新版本数据格式： patchId&&md5
                String _preMd5Id = getMd5formStr(preMd5Id);
                if (!TextUtils.isEmpty(_preMd5Id)) {
                    deleteDirSubStr = _preMd5Id;
                }

            }
        }
        a.e(TAG, "preMd5Id = " + preMd5Id + " curTinkerId = " + curTinkerId + " deleteDirSubStr = " + deleteDirSubStr);

        if (TextUtils.isEmpty(deleteDirSubStr)) {
            return;
        }

        //删除补丁目录下 与当前运行版本id不匹配的 目录
        File pathFile = SharePatchFileUtil.getPatchDirectory(mContext);
        if (pathFile != null && pathFile.isDirectory()) {
            final File[] files = pathFile.listFiles();
            // The loop runs only when the directory holds at least two entries. A subdirectory is
            // deleted when its name occurs within the stored md5 string.
            if (files != null && files.length > 1) {
                for (File subFile : files) {
                    if (subFile.isDirectory() && deleteDirSubStr.contains(subFile.getName())) {
                        SharePatchFileUtil.deleteDir(subFile);
                    }
                }
            }
        }

        //补丁更新成功后 删除之前的更新说明及所用图片
        String patchId = getPatchIdformStr(preMd5Id);
        UpdateNotes updateNote = PatchVersionUtil.getUpdateNote(mContext, patchId);
        if (updateNote != null) {
            for (String path : updateNote.picPaths) {
                a.e(TAG, "delete pic = " + path);
                SharePatchFileUtil.deleteDir(path);
            }
        }

        //删除无效版本补丁目录
        File patchVersionFile = new File(FileUtil.getPatchsDir(mContext), patchId);
        if (patchVersionFile != null) {
            a.e(TAG, "delete oldPatchDir  = " + patchVersionFile.getAbsolutePath());
            SharePatchFileUtil.deleteDir(patchVersionFile);
        }
    }

    /**
     * Returns the text after the first "&&", or "" when the input is empty or has no separator;
     * "p7&&abc123" gives "abc123", and any parts after a second separator are dropped.
     */
    private String getMd5formStr(String md5ExtraStr) {
        String nextString = "";
        if (!TextUtils.isEmpty(md5ExtraStr)) {
            String[] split = md5ExtraStr.split("&&");
            if (split != null && split.length > 1) {
                nextString = split[1];  //中间为分隔符
            }
        }
        return nextString;
    }

    /**
     * Counterpart of getMd5formStr that returns the part before the separator; input without "&&"
     * gives "", not the whole string.
     */
    private String getPatchIdformStr(String md5ExtraStr) {
        String preString = "";
        if (!TextUtils.isEmpty(md5ExtraStr)) {
            String[] split = md5ExtraStr.split("&&");
            if (split != null && split.length > 1) {
                preString = split[0];  //中间为分隔符
            }
        }
        return preString;
    }
}

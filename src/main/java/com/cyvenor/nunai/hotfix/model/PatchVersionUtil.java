/*
 * Picks one patch out of a parsed PatchsBean and stores or loads UpdateNotes for a storage key.
 * The two patch lookups only consider entries whose basePatchId matches
 * HotfixSdkManager.getTinkerId(). The rollback lookup matches that id exactly and looks for the
 * curPatchId named by rollBackToId. The newest-patch lookup matches the id ignoring case and keeps
 * the highest version above the current one, using getVersionByPatchBean to turn version strings
 * into ints. writeUpdateNoteToFile and getUpdateNote build the same file path and exchange UTF-8
 * JSON through UpdateNotes.toJsonString and jsonStrToObj.
 */
package com.cyvenor.nunai.hotfix.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.util.FileUtil;
import com.tencent.tinker.lib.f.a;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class PatchVersionUtil {

    public static final String TAG = "Tinker.PatchVersion";


    /**
     * Returns the first patch whose curPatchId equals rollBackToId and whose basePatchId equals
     * the tinker id case-sensitively. It returns null when data is null, rollBackToId is empty or
     * no entry matches, and patchs is only read when rollBackToId is set.
     */
    public static PatchBean getPatchBeanByRollBackId(PatchsBean data) {
        if (data == null) {
            return null;
        }
        PatchBean rollBackPatch = null;

        if (!TextUtils.isEmpty(data.rollBackToId)) {
            for (PatchBean itemPatch : data.patchs) {
                if (data.rollBackToId.equals(itemPatch.curPatchId)
                        && HotfixSdkManager.getTinkerId().equals(itemPatch.basePatchId)) {
                    rollBackPatch = itemPatch;
                    a.e(TAG, " GET rollBack Patch Bean!!! ");
                    break;
                }
            }
            if (rollBackPatch != null) {
                a.e(TAG, " getPatchBeanByRollBackId =   + rollBack = " + rollBackPatch.curPatchId);
            } else {
                a.e(TAG, " getPatchBeanByRollBackId =   + rollBack = null");
            }
        }
        return rollBackPatch;
    }


    /**
     * 获取最新的补丁：在basePatchId与当前tinkerId相同的补丁中，取版本号高于当前补丁版本的最大者。
     */
    public static PatchBean getLasterPatchBean(PatchsBean patchsBean) {
        PatchBean laster = null;
        if (patchsBean == null) {
            return null;
        }

        // Starting the maximum at the installed version means only strictly newer patches can win.
        // For example, with current version 3 and candidate versions "2", "5", "5", the first "5"
        // is kept because the later equal one does not exceed 5.
        long maxVersion = HotfixSdkManager.getCurPatchVersion();
        int maxIndex = -1;
        int version = 0;
        List<PatchBean> patchBeans = patchsBean.patchs;
        for (int i = 0; i < patchBeans.size(); i++) {
            if (HotfixSdkManager.getTinkerId().equalsIgnoreCase(patchBeans.get(i).basePatchId)) {
                // Unparsable versions count as 0, so they never win while the current version is 0
                // or more.
                version = getVersionByPatchBean(patchBeans.get(i));
                if (version > maxVersion) {
                    maxVersion = version;
                    maxIndex = i;
                }
            }
        }
        if (maxIndex >= 0) {
            laster = patchBeans.get(maxIndex);
        }
        if (laster == null) {
            a.e(TAG, " getLasterPatchBean =  null");
        } else {
            a.e(TAG, " getLasterPatchBean =  " + laster.curPatchId);
        }

        return laster;
    }

    /**
     * Parses the version string as a decimal int and falls back to 0 instead of throwing. For
     * example, "12" gives 12, while "1.2" or a null version gives 0.
     */
    public static int getVersionByPatchBean(PatchBean patchBean) {
        int version = 0;
        try {
            version = Integer.valueOf(patchBean.version);
        } catch (NumberFormatException e) {
            a.a(TAG, e, "getLasterPatchBean");
        }
        return version;
    }

    /**
     * Removes every occurrence of "tinker_id_", so "tinker_id_105" becomes "105", and null or
     * empty input gives "".
     */
    public static String getSubTinkerIdStr(String tinkerID) {
        if (TextUtils.isEmpty(tinkerID)) {
            return "";
        } else {
            return tinkerID.replace("tinker_id_", "");
        }
    }

    public static void writeUpdateNoteToFile(Context context, String storageKey, UpdateNotes note) throws IOException {
        // This must match the path in getUpdateNote; the file name is the simple class name,
        // "UpdateNotes".
        String noteFilePath = FileUtil.getFileStorePath(context, 2, storageKey) + "/" + UpdateNotes.class.getSimpleName();
        File noteFile = new File(noteFilePath);
        if (!noteFile.getParentFile().exists()) {
            noteFile.getParentFile().mkdirs();
        }
        // An existing note is deleted and recreated empty before the new content is written.
        if (noteFile.exists()) {
            noteFile.delete();
            noteFile.createNewFile();
        }
        // This stays null when note is null or serialization throws, and writeString is called
        // with it either way.
        String noteStr = null;
        try {
            noteStr = UpdateNotes.toJsonString(note);
        } catch (JSONException e) {
            e.printStackTrace();
            a.e(TAG, " writeUpdateNoteToFile  JSONException " + e.toString());
        }

        a.e(TAG, " UpdateNotes.toJsonString  =  " + noteStr);
        FileUtil.writeString(noteFilePath, noteStr, "UTF-8");
    }


    /**
     * Returns null when the file is missing, when the content read is empty, or when parsing
     * fails. Every exception is caught here, so callers only ever see null.
     */
    public static UpdateNotes getUpdateNote(Context context, String storageKey) {
        UpdateNotes updateNotes = null;

        try {
            String noteFilePath = FileUtil.getFileStorePath(context, 2, storageKey) + "/" + UpdateNotes.class.getSimpleName();

            File fileTemp = new File(noteFilePath);

            if (!fileTemp.exists()) {
                a.e(TAG, "getUpdateNote  file not exist !!! noteFilePath   =  " + noteFilePath);
            } else {
                String temp = FileUtil.readString(noteFilePath, "UTF-8");
                updateNotes = UpdateNotes.jsonStrToObj(temp);
            }
        } catch (JSONException e) {
            if (e != null) {
                a.e(TAG, "getUpdateNote jsonStrToObj  JSONException  =  " + e.toString());
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (e != null) {
                a.e(TAG, "getUpdateNote error =  " + e.getMessage());
                e.printStackTrace();
            }
        }

        return updateNotes;
    }

}

package com.cyvenor.nunai.hotfix.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 热修复的本地记录：是否需回滚到基准版本、回滚目标补丁id、当前与上一个下载补丁的 "patchId&&md5"
 */
public class HotfixSharePref {

    private static final String NAME = "hotfix_pref";
    private static final String KEY_NEED_ROLLBACK = "need_rollback";
    private static final String KEY_ROLLBACK_PATCH_ID = "rollback_patch_id";
    private static final String KEY_PATCH_ID_MD5 = "patch_id_md5";
    private static final String KEY_PRE_PATCH_ID_MD5 = "pre_patch_id_md5";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isNeedRollBack(Context context) {
        return prefs(context).getBoolean(KEY_NEED_ROLLBACK, false);
    }

    public static void setNeedRollBack(Context context, boolean needRollBack) {
        prefs(context).edit().putBoolean(KEY_NEED_ROLLBACK, needRollBack).apply();
    }

    public static void setRollBackPatchId(Context context, String patchId) {
        prefs(context).edit().putString(KEY_ROLLBACK_PATCH_ID, patchId).apply();
    }

    public static String getPatchIdAndMd5(Context context) {
        return prefs(context).getString(KEY_PATCH_ID_MD5, "");
    }

    public static String getPrePatchIdAndMd5(Context context) {
        return prefs(context).getString(KEY_PRE_PATCH_ID_MD5, "");
    }

    /**
     * 记录新下载的补丁，原记录成为上一个
     */
    public static void setPatchIdAndMd5(Context context, String patchIdAndMd5) {
        prefs(context).edit()
                .putString(KEY_PRE_PATCH_ID_MD5, getPatchIdAndMd5(context))
                .putString(KEY_PATCH_ID_MD5, patchIdAndMd5)
                .apply();
    }
}

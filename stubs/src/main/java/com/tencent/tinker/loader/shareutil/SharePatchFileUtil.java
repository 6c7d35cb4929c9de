// Stand-in for Tencent Tinker's SharePatchFileUtil (not served by Maven Central): the patch
// directory and file helpers the hot-fix layer calls.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.io.File;

public class SharePatchFileUtil {

    public static File getPatchDirectory(Context context) {
        return new File(context.getFilesDir(), "tinker");
    }

    public static String getPatchVersionDirectory(String version) {
        if (version == null || version.length() == 0) {
            return null;
        }
        return "patch-" + version;
    }

    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }
}

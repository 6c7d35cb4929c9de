/*
 * Manages the "h5ApkDown/" folders used by ApkDownTask. Before each download it deletes the
 * entries directly under both the secondary and the main app folder. It also holds the switch that
 * turns error reporting off.
 */
package com.cyvenor.tv.h5.apkdown;

import android.content.Context;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FileUtils;

import java.io.File;

public class ApkDownUtil {

    /**
     * 概要：下载目录准备，清除目录下的所有文件
     */
    public static String prepareDownloadDir() {
        Context context = AppContext.getContext();

        // The secondary folder is emptied too, but only the main folder's path is returned.
        File fileDir = FileUtils.getSecondaryAppDir(context, "h5ApkDown/");
        if (fileDir != null && fileDir.exists()) {
            if (fileDir.listFiles() != null) {
                for (File file : fileDir.listFiles()) {
                    if (file != null) {
                        FileUtils.deleteFile(file);
                    }
                }
            }
        }

        File apkDir = FileUtils.getAppDir(context, "h5ApkDown/");
        if (apkDir != null && apkDir.exists()) {
            if (apkDir.listFiles() != null) {
                for (File file : apkDir.listFiles()) {
                    if (file != null) {
                        FileUtils.deleteFile(file);
                    }
                }
            }
        }

        // Gives null when the main folder cannot be resolved.
        return apkDir == null ? null : apkDir.getAbsolutePath();
    }

    public static boolean isReportEnabled() {
        // Always false, so ApkDownTask.reportError never sends anything.
        return false;
    }
}

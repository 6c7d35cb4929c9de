/*
 * Reports free internal and external space in bytes and hands out app subdirectories, creating
 * them on demand; sizes and base paths come from FileUtils.
 */
package com.cyvenor.tv.base.core;

import android.content.Context;

import java.io.File;

/**
 * 内部/外部存储的剩余空间（字节）与应用子目录
 */
public class StorageUtils {

    public static long getInternalFreeSize() {
        return FileUtils.getInternalAvailableSize();
    }

    public static long getExternalFreeSize() {
        return FileUtils.getExternalAvailableSize();
    }

    /**
     * 内部 files 下的子目录，不存在时创建，失败返回 null
     */
    public static File getInternalDir(Context context, String subDir) {
        return makeDir(FileUtils.getInternalFile(context, subDir));
    }

    /**
     * 外部 files 下的子目录，不存在时创建，外部存储不可用或失败返回 null
     */
    public static File getExternalDir(Context context, String subDir) {
        return makeDir(FileUtils.getExternalFile(context, subDir));
    }

    private static File makeDir(File dir) {
        if (dir == null) {
            return null;
        }
        // An existing directory is returned as is; otherwise mkdirs builds it with any missing
        // parents, and null comes back if that fails, for example when a regular file already has
        // that path.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}

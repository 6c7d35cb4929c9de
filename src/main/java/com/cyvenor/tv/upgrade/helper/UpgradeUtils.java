/*
 * Helpers for the app's self-upgrade flow: they pick and create the download file, verify the
 * downloaded package, clean old packages and launch the system installer. getDownloadApkPath picks
 * the file, checkMd5 and checkCrc verify it, and installApk reports the start and hands off to
 * startInstall. Verification results and install failures are reported through UpgradeEvent.
 * Unusable storage surfaces as a DownloadException.
 */
package com.cyvenor.tv.upgrade.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.Md5Utils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.upgrade.R;
import com.cyvenor.tv.upgrade.download.DownloadError;
import com.cyvenor.tv.upgrade.download.DownloadException;
import com.cyvenor.tv.upgrade.model.DownloadInfo;
import com.cyvenor.tv.upgrade.model.UpgradeInfo;
import com.cyvenor.tv.upgrade.report.UpgradeEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpgradeUtils {
    /**
     * Prefers the cause's toString, so a wrapper around an IOException yields the IOException's
     * text. It falls back to the exception's own toString and returns null for a null exception.
     */
    public static String getErrorMessage(Exception e) {
        String message = null;
        if (e != null) {
            if (e.getCause() != null) {
                message = e.getCause().toString();
            }
            if (StringUtils.isEmpty(message)) {
                message = e.toString();
            }
        }
        return message;
    }

    /**
     * 获取apk存放路径
     *
     * @param fileSize 所需存放空间大小
     * @throws DownloadException DownloadException
     */
    public static String getDownloadApkPath(final String url, long fileSize, final String fileDir)
            throws DownloadException {
        // Keeps only the part after the last slash, so a URL ending in /app.apk with fileDir
        // "apk/" gives "apk/app.apk"; a URL with no slash is used whole.
        String fileName = fileDir + url.substring(url.lastIndexOf('/') + 1);

        File file = null;
        long externalSize = 0;
        String msgExt = null;

        long internalSize = 0;

        Context context = AppContext.getContext();
        // External storage is tried only when it is mounted, write permission is granted (0 means
        // granted) and its free space is at least fileSize; otherwise file stays null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
            externalSize = FileUtils.getExternalAvailableSize();
            if (externalSize >= fileSize) {
                file = FileUtils.getExternalFile(context, fileName);
                try {
                    prepareFile(file);
                } catch (IOException e3) {
                    e3.printStackTrace();
                    // If the first external location cannot be prepared, a second external
                    // location is tried before external storage is given up.
                    file = FileUtils.getAlternateExternalFile(context, fileName);
                    try {
                        prepareFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        msgExt = ",external failed,path:" + file.getAbsolutePath() + ",parent exists:" + file.getParentFile().exists() + ",emulated:" + Environment.isExternalStorageEmulated();
                        Logger.e("UpgradeUtils", msgExt);
                        file = null;
                    }
                }
            }
        }

        // 外部存储不可用时改用内部存储
        if (file == null || !file.getParentFile().exists()) {
            // Internal storage must also have at least fileSize free; when it does not, file keeps
            // its earlier value and the final check below decides.
            internalSize = FileUtils.getInternalAvailableSize();
            if (internalSize >= fileSize) {
                file = FileUtils.getInternalFile(context, fileName);
                try {
                    prepareFile(file);
                    // Makes the file world-readable (644) and its directory traversable (755); the
                    // chmod processes are started but not waited on.
                    Runtime.getRuntime().exec(new String[]{"chmod", "644", file.getPath()});
                    Runtime.getRuntime().exec(new String[]{"chmod", "755", file.getParentFile().getPath()});
                } catch (IOException e2) {
                    e2.printStackTrace();
                    msgExt = msgExt + ",internal failed,path:" + file.getAbsolutePath() + ",parent exists:" + file.getParentFile().exists();
                    Logger.e("UpgradeUtils", msgExt);
                    file = null;
                } catch (Exception e1) {
                    // Other exceptions, such as one from starting chmod, are only logged, and the
                    // prepared file is kept.
                    e1.printStackTrace();
                }
            }
        }

        // 如果两个都没创建成功
        if (file == null || !file.getParentFile().exists()) {
            // Every failure ends here as SPACE_NOT_ENOUGH, including file preparation errors. The
            // message carries fileSize, both free sizes and the accumulated failure text.
            String msg = "getDownLoadApkPath space not enough, " + "fileSize:" + fileSize + ",externalSize:"
                    + externalSize + ",internalSize:" + internalSize + ",msgExt:" + msgExt;
            Logger.e("UpgradeModule", msg);
            throw new DownloadException(DownloadError.SPACE_NOT_ENOUGH, msg);
        }

        return file.getAbsolutePath();
    }

    /**
     * 准备文件
     *
     * @param file File
     * @throws IOException IOException
     */
    private static void prepareFile(File file) throws IOException {
        if (file != null) {
            // Each download starts from a new empty file in its own directory; a null file is
            // ignored.
            FileUtils.deleteFileIfExists(file);
            // The result of mkdirs is not checked; if it fails, createNewFile throws IOException,
            // which the caller treats as a failed location.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    /**
     * 清除已安装的折旧apk
     *
     * @param writePath writePath
     * @return String
     */
    private static String cleanOldApks(String writePath) {
        String realWritePath = null;

        // clean external
        Context context = AppContext.getContext();
        // Deletes every entry in the external apk directory, then the internal one, whose absolute
        // path differs from writePath. The match is an exact string comparison, so a file survives
        // only when writePath is its absolute path.
        File fileExt = FileUtils.getExternalFile(context, "apk/");
        if (fileExt != null && fileExt.exists() && fileExt.listFiles() != null) {
            File[] fileApks = fileExt.listFiles();
            for (File apk : fileApks) {
                if (apk != null && !apk.getAbsolutePath().equals(writePath)) {
                    FileUtils.deleteFile(apk);
                }
            }
        }

        // clean internal
        File fileInt = FileUtils.getInternalFile(context, "apk/");
        if (fileInt != null && fileInt.exists() && fileInt.listFiles() != null) {
            File[] fileApks = fileInt.listFiles();
            for (File apk : fileApks) {
                if (apk != null && !apk.getAbsolutePath().equals(writePath)) {
                    FileUtils.deleteFile(apk);
                }
            }
        }

        // Returns the internal apk directory's path, or null when it cannot be resolved; the
        // result says nothing about which files were deleted.
        if (fileInt != null) {
            realWritePath = fileInt.getAbsolutePath();
        }
        return realWritePath;
    }

    /**
     * 清除缓存
     *
     * @param writePath writePath
     */
    public static void clearCache(String writePath) {
        // clear cache
        ImageLoader.getInstance().clearDiskCache(AppContext.getContext());

        // clean old apks
        cleanOldApks(writePath);
    }

    /**
     * 校验Md5
     *
     * @param filePath filePath
     * @param md5Net   md5Net
     * @return boolean
     */
    public static boolean checkMd5(String filePath, String md5Net) {
        boolean isPass;
        String md5Local;
        if (StringUtils.isEmpty(filePath)) {
            md5Local = null;
        } else {
            md5Local = Md5Utils.getFileMd5(new File(filePath));
        }

        // Passes only when both hashes are non-empty and equal ignoring case, so "ABC1" matches
        // "abc1". An empty filePath or an empty remote hash always fails.
        isPass = !StringUtils.isEmpty(md5Net) && !StringUtils.isEmpty(md5Local) && md5Net.equalsIgnoreCase(md5Local);

        // Both outcomes are reported; a failure also carries an error code and its localized
        // message.
        if (isPass) {
            UpgradeEvent.onMd5Check(md5Net, md5Local, null, null);
        } else {
            UpgradeEvent.onMd5Check(md5Net, md5Local, "2010607",
                    AppContext.getContext().getResources().getString(R.string.lib_baseView_error_2010607));
        }

        return isPass;
    }

    /**
     * 校验CRC
     *
     * @param filePath filePath
     * @return boolean
     * @throws DownloadException DownloadException
     */
    public static boolean checkCrc(String filePath) throws DownloadException {
        boolean isPass;
        long crcExpected = 0;
        long crcReal = 0;
        ZipFile zipFile = null;
        try {
            // Only the classes.dex entry is checked: the CRC stored in the zip metadata is
            // compared with one recomputed from the entry's decompressed bytes.
            zipFile = new ZipFile(new File(filePath));
            ZipEntry entry = zipFile.getEntry("classes.dex");
            crcExpected = entry.getCrc();
            InputStream fileInputStream = zipFile.getInputStream(entry);
            crcReal = calculateCrc32(fileInputStream);
            Logger.d("UpgradeUtils", "checkFileCRC---> "
                    + "expect: " + Long.toHexString(crcExpected) + ", real: " + Long.toHexString(crcReal));
        } catch (Throwable e) {
            UpgradeEvent.onCrcCheck(crcExpected, crcReal, "2010605",
                    AppContext.getContext().getResources().getString(R.string.lib_baseView_error_2010605));
            throw new DownloadException(DownloadError.COMPLETED_CRC_ERROR);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A read error inside calculateCrc32 returns -1 instead of throwing, so that case is
        // decided only by this comparison.
        isPass = crcExpected == crcReal;

        if (isPass) {
            UpgradeEvent.onCrcCheck(crcExpected, crcReal, null, null);
        } else {
            UpgradeEvent.onCrcCheck(crcExpected, crcReal, "2010605",
                    AppContext.getContext().getResources().getString(R.string.lib_baseView_error_2010605));
        }

        return isPass;
    }

    /**
     * 计算CRC值
     *
     * @param inputStream InputStream
     * @return long
     */
    private static long calculateCrc32(InputStream inputStream) {
        // Returns -1 for a null stream or a read error; a non-null stream is closed in every case.
        long result = -1;
        if (inputStream != null) {
            try {
                CRC32 cRC32 = new CRC32();
                // Reads in 1024-byte chunks and feeds only the len bytes actually read, so a final
                // short read of, say, 300 bytes is hashed correctly.
                byte[] bytes = new byte[1024];
                while (true) {
                    int len = inputStream.read(bytes);
                    if (len == -1) {
                        break;
                    }

                    cRC32.update(bytes, 0, len);
                }
                return cRC32.getValue();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 开始安装
     *
     * @param file apk文件
     */
    public static void startInstall(File file) {
        // Does nothing when FileUtils judges the file invalid, and reports no error in that case.
        if (FileUtils.isFileValid(file)) {
            setExecutablePermission(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // From Android N on, the file is shared as a FileProvider content URI under the
            // authority packageName + ".fileProvider", with read permission granted. Older
            // versions pass the file URI directly. setFlags replaces all flags, so it has to run
            // before the addFlags below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Context context = AppContext.getContext();
                Uri contentUri = FileProvider.getUriForFile(context,
                        AppUtils.getPackageName(context) + ".fileProvider",
                        file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // Started from the application context on every version, so NEW_TASK is needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Launch errors are caught here and reported through onInstallError.
            try {
                AppContext.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                UpgradeEvent.onInstallError();
            }
        }
    }

    public static long getFileSize(String filePath) {
        long size = 0;
        // Returns 0 when the file does not exist.
        if (FileUtils.fileExists(filePath)) {
            File tempFile = new File(filePath);
            size = tempFile.length();
        }
        return size;
    }

    public static void setExecutablePermission(File file) {
        // Starts chmod 755 without waiting for it to finish; a failure to start is only logged.
        ProcessBuilder ps = new ProcessBuilder(new String[]{"chmod", "755", file.getPath()});
        try {
            ps.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static long getAvailableSize() {
        // Reports external free space only, not internal.
        return FileUtils.getExternalAvailableSize();
    }

    public static DownloadInfo buildDownloadInfo(UpgradeInfo upgradeInfo) {
        // The download record is keyed by this app's package name and copies the URL, MD5, backup
        // URL and type; upgradeInfo must not be null.
        String packageName = AppContext.getContext().getPackageName();
        DownloadInfo downloadInfo = new DownloadInfo(packageName);
        downloadInfo.setUrl(upgradeInfo.getUrl());
        downloadInfo.setMd5(upgradeInfo.getApkmd5());
        downloadInfo.setBackupUrl(upgradeInfo.getUrlBackup());
        downloadInfo.setType(upgradeInfo.getType());
        return downloadInfo;
    }

    public static void installApk(String apkPath){
        Logger.i("UpgradeUtils","------>installApk , path: "+apkPath);
        // The start event is sent before the install attempt. Any exception, such as from a null
        // path, is reported as an install error.
        UpgradeEvent.onInstallStart();
        try {
            File file = new File(apkPath);
            UpgradeUtils.startInstall(file);
        } catch (Exception exp) {
            exp.printStackTrace();
            UpgradeEvent.onInstallError();
        }
    }
}

/*
 * Resolves the download directories and reads or writes small files whole. Storage lives under the
 * app-private directory returned by getDir("patchs"), with one folder per store type, indexed into
 * STORE_DIRS, and usually a per-patch subfolder. DownloadTask and ReleaseNoteTask build their file
 * paths from getFileStorePath. The readers return null instead of throwing on IO failure, while
 * writeString lets IOException escape.
 */
package com.cyvenor.nunai.hotfix.util;

import android.content.Context;

import com.cyvenor.nunai.hotfix.app.ApplicationHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * 热修复的文件存取。下载目录在应用私有目录 app_patchs 下：0 补丁，1 更新说明图片，2 策略文件与更新说明，
 * 子目录一般为补丁id
 */
public class FileUtil {

    /**
     * The index is the store type: 0 patch, 1 notes_pic, 2 strategy. Reordering the array moves
     * where every type is stored.
     */
    private static final String[] STORE_DIRS = {"patch", "notes_pic", "strategy"};

    public static File getPatchsDir(Context context) {
        return context.getDir("patchs", Context.MODE_PRIVATE);
    }

    /**
     * 以 "/" 结尾的目录路径，类型无效时为空串
     */
    public static String getFileStorePath(Context context, int storeType, String subDir) {
        // An out-of-range type, such as 3 or -1, returns "" rather than throwing.
        if (storeType < 0 || storeType >= STORE_DIRS.length) {
            return "";
        }
        File dir = new File(getPatchsDir(context), STORE_DIRS[storeType]);
        // A null or empty subDir stores directly in the type folder, so type 2 with no subDir
        // gives .../app_patchs/strategy/.
        if (subDir != null && subDir.length() > 0) {
            dir = new File(dir, subDir);
        }
        // Only builds the path; no directory is created here.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 应用私有存储的可用空间（字节）
     */
    public static long getLocalFreeSize() {
        // Reads the static ApplicationHelper.context rather than a passed Context. The result is
        // the number of bytes usable by this app on the volume holding the files dir.
        return ApplicationHelper.context.getFilesDir().getUsableSpace();
    }

    public static byte[] getBytesFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            // A missing asset or a read error returns null.
            return null;
        }
    }

    /**
     * 读取apk（zip）中的一项，不存在或读取失败时为null
     */
    public static byte[] readJarEntry(File jar, String entryName) {
        try (JarFile jarFile = new JarFile(jar)) {
            ZipEntry entry = jarFile.getEntry(entryName);
            // A missing entry returns null, just like an unreadable archive.
            if (entry == null) {
                return null;
            }
            try (InputStream in = jarFile.getInputStream(entry)) {
                return readAll(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static String readString(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also yields null.
            return new String(readAll(in), charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeString(String path, String content, String charset) throws IOException {
        File file = new File(path);
        // Missing parent directories are created before the file is opened.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // With null content the file is still created, or truncated to zero bytes.
            if (content != null) {
                out.write(content.getBytes(charset));
            }
        }
    }

    /**
     * Reads to the end of the stream in 4 KB steps; closing the stream is left to the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}

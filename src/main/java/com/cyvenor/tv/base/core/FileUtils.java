/*
 * Resolves paths against app storage and reads, writes, lists and deletes files there. String
 * paths go through resolve: a relative path lands under the internal files directory and an
 * absolute path is used as is, while the File-based helpers take the caller's context instead.
 * Read and write helpers print the stack trace and return null or false on failure, and close
 * their streams through IoUtils. Directory helpers create the directory when needed, and the
 * free-space getters return 0 when storage is unmounted or StatFs fails.
 */
package com.cyvenor.tv.base.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件工具：应用内/外部存储目录、读写、删除与剩余空间。
 * 相对路径都以应用内部 files 目录为根。
 */
public class FileUtils {

    private static File resolve(String path) {
        File file = new File(path);
        // Example: "cache/a.txt" becomes the files directory plus cache/a.txt, while "/x/a.txt" is
        // kept unchanged.
        return file.isAbsolute() ? file : new File(AppContext.getContext().getFilesDir(), path);
    }

    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getInternalFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * 外部存储不可用时为 null
     */
    public static File getExternalFile(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, name);
    }

    /**
     * 外部存储根目录下以包名命名的目录
     */
    public static File getAlternateExternalFile(Context context, String name) {
        // Builds the path only: it does not create the directory or check whether external storage
        // is mounted.
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        return new File(dir, name);
    }

    /**
     * 外部存储中的应用目录（不可用时用内部目录），不存在时创建
     */
    public static File getAppDir(Context context, String dirName) {
        File external = getExternalFile(context, dirName);
        // Prefers external storage and falls back to internal storage only when
        // getExternalFilesDir returns null.
        return mkdirs(external != null ? external : getInternalFile(context, dirName));
    }

    /**
     * 内部存储中的应用目录，不存在时创建
     */
    public static File getSecondaryAppDir(Context context, String dirName) {
        return mkdirs(getInternalFile(context, dirName));
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            // The mkdirs result is not checked; the directory is returned whether or not it could
            // be created.
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean exists(String path) {
        // A null path gives false instead of an exception.
        return path != null && resolve(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /**
     * 文件存在且不为空
     */
    public static boolean isFileValid(File file) {
        // Directories and zero-length files both count as invalid.
        return file != null && file.isFile() && file.length() > 0;
    }

    public static File[] listFiles(String dirPath) {
        // Returns null when the path is not a directory or cannot be listed, as File.listFiles
        // does.
        return resolve(dirPath).listFiles();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only directories recurse; children are deleted
        // first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result covers only this file or directory; if a child could not be removed, the
        // directory stays non-empty and this delete returns false.
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(resolve(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFileIfExists(File file) {
        return deleteFile(file);
    }

    /**
     * 删掉旧文件后重新创建一个空文件（含上级目录）
     */
    public static void recreateFile(File file) throws IOException {
        if (file.exists()) {
            // Uses the recursive delete, so a directory at this path is removed along with its
            // contents.
            deleteFile(file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // createNewFile returns false when the file already exists, for example when the delete
        // above failed, and that case becomes an IOException.
        if (!file.createNewFile()) {
            throw new IOException("create failed: " + file);
        }
    }

    /**
     * 读取文本文件（UTF-8），失败返回 null
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            File file = resolve(path);
            in = new FileInputStream(file);
            // Sizes the buffer from the file length, so the whole file is held in memory at once.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int len;
            // One read may return fewer bytes than requested, so offset advances until the buffer
            // is full or the stream ends, and decoding uses only the bytes actually read.
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
            return new String(data, 0, offset, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * 写入文本文件（UTF-8，覆盖），成功返回 true
     */
    public static boolean writeFile(String content, String path) {
        OutputStream out = null;
        try {
            File file = resolve(path);
            // Creates missing parent directories first so that FileOutputStream does not fail on a
            // new path.
            mkdirs(file.getParentFile());
            out = new FileOutputStream(file);
            // Opening the stream truncates the old contents; null content leaves the file empty.
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.close(out);
        }
    }

    /**
     * 读取序列化的对象，文件不存在或读取失败返回 null
     */
    public static Object readObject(String path) {
        File file = resolve(path);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        InputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the object stream also closes fileIn; closing fileIn as well covers the case
            // where the ObjectInputStream constructor threw.
            IoUtils.close(in);
            IoUtils.close(fileIn);
        }
    }

    /**
     * 序列化保存对象，成功返回 true
     */
    public static boolean writeObject(Object object, String path) {
        ObjectOutputStream out = null;
        try {
            File file = resolve(path);
            mkdirs(file.getParentFile());
            // The object and everything it refers to must be Serializable; otherwise writeObject
            // throws NotSerializableException, an IOException, and the method returns false.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.close(out);
        }
    }

    public static long getInternalAvailableSize() {
        // Measures the partition that holds Environment.getDataDirectory, where internal app data
        // lives.
        return getAvailableBytes(Environment.getDataDirectory());
    }

    public static long getInternalAvailableSpace() {
        return getInternalAvailableSize();
    }

    /**
     * 外部存储未挂载时为 0
     */
    public static long getExternalAvailableSize() {
        // Checks the mount state first so that StatFs is never called on unmounted storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return getAvailableBytes(Environment.getExternalStorageDirectory());
    }

    public static long getExternalAvailableSpace() {
        return getExternalAvailableSize();
    }

    static long getAvailableBytes(File dir) {
        try {
            StatFs statFs = new StatFs(dir.getPath());
            // Counts the bytes available to apps, which can be fewer than the total free bytes on
            // the partition.
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}

/*
 * Computes a file's MD5 as lowercase hex, reading the file in 8 KB chunks.
 */
package com.cyvenor.nunai.hotfix.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 文件的md5（32位小写），读取失败时为null
     */
    public static String getFileMD5(File file) {
        // Directories and missing files return null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes BigInteger treat the digest as unsigned. %032x restores the leading
            // zeros that BigInteger drops, so a digest starting with a zero byte still gives 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }
}

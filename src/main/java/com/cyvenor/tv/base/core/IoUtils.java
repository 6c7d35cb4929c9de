/*
 * Closes streams, accepting null and logging any IOException, and reads a whole assets file into
 * memory; closeQuietly and closeStream just forward to close.
 */
package com.cyvenor.tv.base.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * IO 工具：关闭流、读取 assets 中的文件
 */
public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    public static void closeStream(Closeable closeable) {
        close(closeable);
    }

    /**
     * 读取 assets 下的文件，读取失败返回 null
     */
    public static byte[] readFileBytes(String assetName) {
        InputStream in = null;
        try {
            in = AppContext.getContext().getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Loops until -1 because a single read may return only part of the asset.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing or unreadable asset returns null here without a stack trace, unlike close.
            return null;
        } finally {
            close(in);
        }
    }
}

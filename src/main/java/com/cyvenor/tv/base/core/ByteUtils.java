/*
 * Inflates gzip-compressed message bodies into raw bytes, returning null for null input or for any
 * read error.
 */
package com.cyvenor.tv.base.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 字节处理: 弹幕消息体为 gzip 压缩数据
 */
public class ByteUtils {

    /**
     * 解压 gzip 数据, 失败返回 null
     */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until read reports no more data; the output buffer grows to
            // whatever the uncompressed size turns out to be.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Corrupt or truncated gzip data ends up here, so callers must check the result for
            // null.
            e.printStackTrace();
            return null;
        } finally {
            // Closing the gzip stream also closes the wrapped byte stream, and a failed close does
            // not change the value already returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

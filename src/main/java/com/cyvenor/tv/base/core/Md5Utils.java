/*
 * Computes MD5 digests and writes them as lowercase hexadecimal text. It handles a file's
 * contents, the default-charset bytes of a string, or a 16-character short form of a string's
 * digest. getFileMd5 maps the file read-only and passes the buffer to bufferToMd5, which shares
 * the hexDigits table with getShortMd5; getMd5 formats through Integer.toHexString instead. Every
 * method returns "" rather than throwing when hashing fails.
 */
package com.cyvenor.tv.base.core;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Utils {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f'};

    @NonNull
    public static String getFileMd5(@NonNull File file) {
        String md5 = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            if (channel != null) {
                // The whole file is mapped from offset 0 to its length; if opening or mapping
                // throws, the empty result stands and the stream is still closed in finally.
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0,
                        file.length());
                md5 = bufferToMd5(byteBuffer);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return md5;
    }

    @NonNull
    private static String bufferToMd5(ByteBuffer buffer) {
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            byte[] bytes = messageDigest.digest();
            int position = 0;
            // An MD5 digest is 16 bytes, so two chars per byte fill exactly 32.
            char[] str = new char[32];
            for (byte b : bytes) {
                // The byte is sign-extended to int before the shift, so the mask is what keeps
                // each nibble in 0..15: byte 0xAB gives 'a' then 'b'.
                str[position++] = hexDigits[b >>> 4 & 0xf];
                str[position++] = hexDigits[b & 0xf];
            }
            md5 = new String(str);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return md5;
    }

    public static final String getShortMd5(final String digestString) {
        String des = "";
        if (StringUtils.isEmpty(digestString)) {
            return des;
        }
        try {
            byte[] strTemp = digestString.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = 8;
            // Two hex chars per byte, so the result is always 16 chars long.
            char[] str = new char[16];

            int k = 0;
            // only the first 8 bytes of the digest are used
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            des = new String(str);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return des;
    }

    public static final String getMd5(String plainText) {
        String md5 = "";
        if (StringUtils.isEmpty(plainText)) {
            return md5;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte[] b = md.digest();

            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so -1 becomes 255 and prints "ff"; values below 16 get a
                // leading zero so each byte takes two chars, e.g. 10 prints "0a".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            md5 = buf.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return md5;
    }
}

/*
 * Builds request signatures as lower-case SHA-1 hex over sorted parameters plus a secret, using
 * sha1 as the shared digest. Also encrypts strings with AES in CBC mode, padding them with zero
 * bytes and returning Base64 text.
 */
package com.cyvenor.tv.base.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class CryptoUtils {

    /**
     * 构建签名
     */
    public static String buildSignature(TreeMap<String, Object> params, String secretKey) {
        // A null map or an empty key is signalled by an empty result, not an exception.
        if (params == null || StringUtils.isStringEmpty(secretKey)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // TreeMap iterates keys in ascending order, so {b=2, a=1} with key K gives
        // "a=1&b=2&secret_key=K" before lower-casing; a null value throws NullPointerException.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String tvalue = entry.getValue().toString();
            sb.append(entry.getKey()).append("=").append(tvalue).append("&");
        }
        sb.append("secret_key=").append(secretKey);
        // The whole string, values and secret included, is lower-cased before hashing.
        return sha1(sb.toString().toLowerCase(Locale.US)).toLowerCase(Locale.US);
    }

    /**
     * SHA-1摘要
     */
    public static String sha1(String data) {
        String sha1 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            messageDigest.update(data.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF keeps negative bytes positive, and single hex digits get a
                // leading zero, so 0x0A becomes "0a" and a successful result is 40 characters.
                String tmp = Integer.toHexString(bytes[i] & 0xFF);
                if (tmp.length() < 2) {
                    buffer.append(0);
                }
                buffer.append(tmp);
            }
            sha1 = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * AES 加密
     */
    public static String aesEncrypt(String data) throws Exception {
        String encrypt = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] plaintext = data.getBytes();
            int plaintextLength = plaintext.length;
            // 以0补齐到块大小的整数倍
            if (plaintextLength % blockSize != 0) {
                // Example: 20 bytes with block size 16 round up to 32; the extra 12 bytes stay
                // zero because new arrays are zero-filled.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintextChars = new byte[plaintextLength];
            System.arraycopy(plaintext, 0, plaintextChars, 0, plaintext.length);
            SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec("0000000000000000".getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(plaintextChars);
            // Base64.DEFAULT wraps long output with newlines; trim removes only the leading and
            // trailing ones.
            encrypt = Base64.encodeToString(encrypted, Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }
}

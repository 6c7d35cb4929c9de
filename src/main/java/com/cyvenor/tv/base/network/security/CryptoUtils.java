/*
 * Static crypto helpers for the security layer. Key entries come from
 * ApiSecurityManager.secretKeys, looked up by a model's encrypt index (private RSA key) or decrypt
 * index (public RSA key); sign keys can come from either index. Beyond RSA encryption, decryption
 * and SHA1withRSA signing, it offers AES in CBC or ECB mode without cipher padding, so text is
 * padded here with spaces and zero bytes. It also offers hex and digest helpers, the codec string,
 * random key settings and final payload packing into URL-safe Base64. Many crypto methods print
 * and swallow exceptions, returning null or an empty array.
 */
package com.cyvenor.tv.base.network.security;

import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.SecretKeyModel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具类
 */
public class CryptoUtils {

    /**
     * Decodes Base64 to text, drops the final character, then keeps what lies between the first
     * and last newline, removing the first and last lines. Example: "A\nBODY\nC\n" loses its last
     * newline, then startIndex 2 and endIndex 6 give "BODY". Text with no newline makes substring
     * throw StringIndexOutOfBoundsException.
     */
    static String extractKeyBody(String pemKey) {
        byte[] decode = Base64.decode(pemKey, Base64.DEFAULT);
        String pemKeyStr = new String(decode);
        pemKeyStr = pemKeyStr.substring(0, pemKeyStr.length() - 1);
        int startIndex = pemKeyStr.indexOf("\n") + 1;
        int endIndex = pemKeyStr.lastIndexOf("\n");
        return pemKeyStr.substring(startIndex, endIndex);
    }

    /**
     * Parses the request key of the entry at the encrypt index as Base64 PKCS#8 RSA. Any
     * exception, including one from a missing entry, yields null.
     */
    public static PrivateKey getPrivateKey(ApiSecurityModel dataModel) {
        if (dataModel == null) {
            return null;
        }
        PrivateKey reB = null;
        SecretKeyModel sk =
                ApiSecurityManager.secretKeys.get(dataModel.getEncryptIndex());
        try {
            byte[] encodeByte = Base64.decode(sk.getRequestEncryptKey(), Base64.DEFAULT);
            PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(encodeByte);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            reB = kf.generatePrivate(ks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reB;
    }

    /**
     * Parses the response key of the entry at the decrypt index as Base64 X.509 RSA. Only key-spec
     * and algorithm errors are caught and give null; other exceptions propagate to the caller.
     */
    public static PublicKey getPublicKey(ApiSecurityModel dataModel) {
        if (dataModel == null) {
            return null;
        }
        PublicKey reB = null;
        SecretKeyModel sk =
                ApiSecurityManager.secretKeys.get(dataModel.getDecryptIndex());
        try {
            byte[] encodeByte = Base64.decode(sk.getResponseEncryptKey(), Base64.DEFAULT);
            X509EncodedKeySpec ks = new X509EncodedKeySpec(encodeByte);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            reB = kf.generatePublic(ks);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reB;
    }

    /**
     * Returns the sign key of the entry at the encrypt index; getDecryptSignKey does the same with
     * the decrypt index.
     */
    public static String getEncryptSignKey(ApiSecurityModel dataModel) {
        if (dataModel == null) {
            return null;
        }
        SecretKeyModel sk =
                ApiSecurityManager.secretKeys.get((dataModel.getEncryptIndex()));
        return sk.getSignKey();
    }

    public static String getDecryptSignKey(ApiSecurityModel dataModel) {
        if (dataModel == null) {
            return null;
        }
        SecretKeyModel sk =
                ApiSecurityManager.secretKeys.get((dataModel.getDecryptIndex()));
        return sk.getSignKey();
    }

    /**
     * Encrypts the text's default-charset bytes in a single PKCS#1 block, with no chunking. Input
     * too large for the key fails, and any failure returns an empty array, not null.
     */
    public static byte[] rsaEncrypt(String text, PrivateKey pvk) {
        byte[] bytes = new byte[0];
        try {
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.ENCRYPT_MODE, pvk);
            bytes = cp.doFinal(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Inverse of rsaEncrypt using the public key; returns null on any failure.
     */
    public static String rsaDecrypt(byte[] buffer, PublicKey pbk) {
        String text = null;
        try {
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.DECRYPT_MODE, pbk);
            byte[] decryptData = cp.doFinal(buffer);
            text = new String(decryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * SHA1withRSA signature over the text's default-charset bytes; returns null on failure.
     */
    public static byte[] rsaSign(String text, PrivateKey pvk) {
        byte[] rst = null;
        try {
            Signature privateSign = Signature.getInstance("SHA1withRSA");
            privateSign.initSign(pvk);
            privateSign.update(text.getBytes());
            rst = privateSign.sign();
        } catch (NoSuchAlgorithmException ne) {
            ne.printStackTrace();
        } catch (SignatureException se) {
            se.printStackTrace();
        } catch (InvalidKeyException ie) {
            ie.printStackTrace();
        }
        return rst;
    }


    /**
     * Mode "1" selects CBC using the iv string's bytes, which must number 16 for AES. Any other
     * mode selects ECB, which ignores iv. The key is hex, so 32 hex chars give a 16-byte key. A
     * null securityMode throws before the try, and all later failures return an empty array.
     */
    public static byte[] aesEncrypt(String content, String key, String iv, String securityMode)
            throws Exception {
        String algorithm;
        if (securityMode.equals("1")) {
            algorithm = "AES/CBC/NoPadding";
        } else {
            algorithm = "AES/ECB/NoPadding";
        }
        byte[] enRsts = new byte[0];
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            int blockSize = cipher.getBlockSize();

            // padToBlockSize counts characters, so multibyte characters can still leave the byte
            // length off a 16-byte boundary; the zero-filled copy rounds it up. Example: 15 chars
            // containing one two-byte character get one space, giving 17 bytes, so padData is 32
            // bytes ending in 15 zeros.
            byte[] srcBytes = padToBlockSize(content).getBytes();

            int sLen = srcBytes.length;
            byte[] padData = null;
            if (sLen % blockSize != 0) {
                padData = new byte[sLen + (blockSize - sLen % blockSize)];
            } else {
                padData = new byte[sLen];
            }
            System.arraycopy(srcBytes, 0, padData, 0, srcBytes.length);

            SecretKeySpec keySpec = new SecretKeySpec(hexToBytes(key), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度

            if (securityMode.equals("1")) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            }
            enRsts = cipher.doFinal(padData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enRsts;

    }


    /**
     * Uses the same mode, key and iv rules as aesEncrypt. The padding spaces and zero bytes are
     * not stripped, so the returned text keeps them. Any failure after mode selection returns
     * null.
     */
    public static String aesDecrypt(byte[] enBytes, String key, String iv, String securityMode)
            throws Exception {
        String rstStr = null;
        String algorithm;
        if (securityMode.equals("1")) {
            algorithm = "AES/CBC/NoPadding";
        } else {
            algorithm = "AES/ECB/NoPadding";
        }
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            SecretKeySpec keySpec = new SecretKeySpec(hexToBytes(key), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度

            if (securityMode.equals("1")) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            }
            byte[] rsts = cipher.doFinal(enBytes);
            rstStr = new String(rsts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rstStr;

    }

    /**
     * Lowercase hex of the SHA-1 digest, 40 chars, each byte written as two digits (0x0A becomes
     * "0a"). Returns an empty string if SHA-1 is unavailable.
     */
    public static String sha1Hex(String input) {
        try {
            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-1");
            byte[] srcBytes = input.getBytes();
            //使用srcBytes更新摘要
            sha.update(srcBytes);
            //完成摘要计算
            byte[] resultBytes = sha.digest();
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<resultBytes.length;i++){
                // 将消息摘要转换为Hex String
                String hex = Integer.toHexString(0xFF & resultBytes[i]);
                // Add preceding 0s to make it 2 digits big
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lowercase 32-char hex MD5 of the UTF-8 bytes. Unlike sha1Hex, it throws if the algorithm or
     * the charset is missing.
     */
    public static String md5Hex(String src) {
        byte[] b = null;
        try {
            b = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // should not be possible
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            // should not be possible
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte b1 : b) {
            if ((b1 & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b1 & 0xFF));
        }
        return sb.toString().replace("\n", "").trim();
    }

    /**
     * Concatenates the request use mode, "1", the encrypt index, the response use mode, "1" and
     * the decrypt index with no separators. Example: modes 2 and 3 with indexes 0 and 4 give
     * "210314". ApiSecurity sends this string as the codec parameter.
     */
    public static String buildCodec(ApiSecurityModel model) {
        StringBuilder codec = new StringBuilder();
        int reqUseMode = model.getRequestUseMode();
        int respUseMode = model.getResponseUseMode();
        codec.append(reqUseMode).append("1").append(model.getEncryptIndex()).
                append(respUseMode).append("1")
                .append(model.getDecryptIndex());
        return codec.toString().replace("\n", "").trim();
    }

    /**
     * Swaps the first two bytes of mm in place, so the caller's array changes; mm must hold at
     * least two bytes. It then lays out one zero byte, mm, newXor and sign, and encodes the result
     * as URL-safe Base64 with newlines removed. Example: mm {1,2,3}, newXor {9} and sign {7}
     * become {0,2,1,3,9,7} before encoding.
     */
    public static String packPayload(byte[] mm, byte[] newXor, byte[] sign) {
        byte tmp = mm[0];
        mm[0] = mm[1];
        mm[1] = tmp;
        byte[] rsts = new byte[mm.length + 1 + newXor.length + sign.length];
        System.arraycopy(mm, 0, rsts, 1, mm.length);
        System.arraycopy(newXor, 0, rsts, mm.length + 1, newXor.length);
        System.arraycopy(sign, 0, rsts, mm.length + newXor.length + 1, sign.length);
        return Base64.encodeToString(rsts, Base64.URL_SAFE).replace("\n", "").trim();
    }

    /**
     * Builds fresh AES settings: mode 1, 128 bits, a 16-char hex init value and a 32-char hex
     * pass. The init string's bytes make a 16-byte IV, and hexToBytes turns the pass into a
     * 16-byte key.
     */
    public static JSONObject createKeyConfig() {
        JSONObject cf = new JSONObject();
        try {
            cf.put("mode", 1);
            cf.put("bits", 128);
            cf.put("init", randomHexString(16));
            cf.put("pass", randomHexString(32));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cf;
    }

    /**
     * Draws each of len characters from the 16 hex digits using a new SecureRandom.
     */
    static String randomHexString(int len) {
        SecureRandom r = new SecureRandom();
        StringBuffer buf = new StringBuffer();
        int i;
        for (i = 0; i < len; i++) {
            buf.append("abcdef0123456789".charAt(r.nextInt("abcdef0123456789".length())));
        }
        return buf.toString();
    }

    /**
     * Writes the low 16 bits in big-endian order and drops higher bits. Example: 300 gives {0x01,
     * 0x2C} and 65537 gives {0x00, 0x01}.
     */
    public static byte[] shortToBytes(int sh) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (sh >>> 8);
        bytes[1] = (byte) (sh);
        return bytes;
    }


    /**
     * AES采用NoPadding模式时，数据需要填充到16字节的整倍数，这里在末尾补空格。
     */
    public static String padToBlockSize(String str) {
        // Always adds 1 to 16 spaces, and a full 16 when the length is already a multiple of 16.
        // Example: 3 chars get 13 spaces and 16 chars get 16.
        int numToPad = (16 - str.length() % 16);
        for (int i = 0; i < numToPad; i++) {
            str = str + " ";
        }
        return str;
    }

    //hex表示的字符串转换为byte数组
    public static byte[] hexToBytes(String hex) {
        // Reads two hex chars per byte, high nibble first, so "1f" gives 0x1F. A trailing char in
        // odd-length input is ignored.
        byte[] bins = new byte[hex.length() / 2];
        for (int i = 0, pos = 0; i < bins.length; i++, pos += 2) {
            char c0 = hex.charAt(pos);
            char c1 = hex.charAt(pos + 1);
            bins[i] = (byte) ((hexDigitValue(c0) << 4) | hexDigitValue(c1));
        }
        return bins;
    }

    /**
     * Maps a-f and A-F to 10-15 and digits to 0-9. Other characters are not rejected but are
     * masked to four bits.
     */
    private static int hexDigitValue(char d) {
        if (d >= 'a') {
            return (d - 'a' + 10) & 0xf;
        } else if (d >= 'A') {
            return (d - 'A' + 10) & 0xf;
        } else {
            return (d - '0') & 0xf;
        }
    }

}

/*
 * Encrypts request parameters by serialising them to JSON, AES-encrypting that JSON with a key
 * config from CryptoUtils.createKeyConfig, and RSA-encrypting the config with the API's private
 * key. The packed result and an MD5 of the plain JSON replace the parameters. decrypt reverses the
 * layout. After base64 decoding, bytes 1 and 2 hold the little-endian length of an RSA block
 * starting at byte 3, and AES ciphertext follows it. The RSA block, opened with the API's public
 * key, yields the AES config that decrypts the rest. The returned SecurityConfig is only enabled
 * when that whole chain succeeds.
 */
package com.cyvenor.tv.base.network.security.strategy;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.security.CryptoUtils;
import com.cyvenor.tv.base.network.security.SecurityHandler;
import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.SecurityConfig;
import com.cyvenor.tv.base.network.security.model.SecurityRequest;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 混合加密算法：先对数据做对称加密，再对密钥配置使用RSA私钥加密
 *
 */
public class HybridStrategy implements SecurityHandler {
    private static HybridStrategy instance;

    private HybridStrategy() {
    }

    /**
     * ApiSecurityManager hands out this shared instance for mode 2.
     */
    public static HybridStrategy getInstance() {
        if (instance == null) {
            synchronized (HybridStrategy.class) {
                instance = new HybridStrategy();
            }
        }

        return instance;
    }

    @Override
    public Map<String, String> encrypt(ApiSecurityModel apiModel, Map<String, String> params) {
        if (params != null) {
            // 构建消息体
            JSONObject mData = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mData.put(entry.getKey(), entry.getValue());
            }

            // The config supplies "pass", "init" and "mode" for AES. The same JSON is
            // RSA-encrypted below so the receiver can recover them.
            JSONObject mConfig = CryptoUtils.createKeyConfig();

            // 使用AES加密数据
            byte[] aesData = new byte[0];
            try {
                // If AES fails, aesData stays empty and the pack is still built around the RSA
                // block alone.
                aesData = CryptoUtils.aesEncrypt(mData.toJSONString(),
                        mConfig.getString("pass"),
                        mConfig.getString("init"),
                        mConfig.getString("mode"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 使用RSA私钥加密AES加密的密钥配置，以便传递给服务器
            PrivateKey privateKey = CryptoUtils.getPrivateKey(apiModel);
            if (privateKey != null) {
                byte[] rsaKey = CryptoUtils.rsaEncrypt(mConfig.toJSONString(), privateKey);
                // shortToBytes writes the RSA block length ahead of the block, which lets the
                // receiving side split the RSA part from the AES data.
                String pack = CryptoUtils.packPayload(CryptoUtils.shortToBytes(rsaKey.length), rsaKey, aesData);

                // The hash covers the plain JSON, not the ciphertext. The result is a new map
                // holding only "pack" and "hash", and the caller's map is left untouched.
                String mDataHash = CryptoUtils.md5Hex(mData.toJSONString());
                params = new HashMap<>();
                params.put("pack", pack);
                params.put("hash", mDataHash);
            } else {
                // Without a private key, the caller's parameters are returned unencrypted.
                Logger.e("HybridStrategy", "encrypt params has occur error: private key unavailable");
            }
        }
        return params;
    }

    @Override
    public SecurityConfig decrypt(ApiSecurityModel apiModel, SecurityRequest response) {
        SecurityConfig config = new SecurityConfig();

        byte[] encryptData;
        try {
            encryptData = Base64.decode(response.getText(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return config;
        }
        // Fewer than three bytes cannot hold the header that precedes the RSA block.
        if (encryptData == null || encryptData.length < 3) {
            return config;
        }

        // 获取RSA加密段的实际长度
        int pass = (int) (encryptData[1] & 0xFF)
                | (int) (encryptData[2] << 8 & 0xFF00);

        // 以RSA密文为起始点，由解密原始数据的长度截取出响应密钥串；不移动源数据，只截取部分数据
        PublicKey publicKey = CryptoUtils.getPublicKey(apiModel);
        if (publicKey != null) {
            // Example: if byte 1 is 0x80 and byte 2 is 0x00, pass is 128. The RSA block is then
            // bytes 3 to 130, and the AES ciphertext runs from byte 131 to the end. The mask after
            // the shift removes sign extension from byte 2.
            String content = CryptoUtils.rsaDecrypt(Arrays.copyOfRange(encryptData, 3, 3 + pass), publicKey);
            // 使用RSA公钥解密AES密钥
            if (!StringUtils.isEmpty(content)) {
                try {
                    try {
                        // A JSON parse error or an AES failure is swallowed here, as is any other
                        // Throwable by the outer catch. In those cases the config comes back
                        // without being enabled.
                        JSONObject mConfig = JSON.parseObject(content);
                        String plainText = CryptoUtils.aesDecrypt(
                                Arrays.copyOfRange(encryptData, 3 + pass, encryptData.length),
                                mConfig.getString("pass"),
                                mConfig.getString("init"),
                                mConfig.getString("mode"));
                        if (plainText != null) {
                            config.setEnabled(true);
                            config.setText(plainText);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable ignored) {
                    // 其他错误同样忽略
                }
            }
        }
        return config;
    }
}

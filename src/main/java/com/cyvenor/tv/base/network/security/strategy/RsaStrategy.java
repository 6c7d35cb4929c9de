/*
 * Signs request parameters without encrypting them. They are serialised to JSON and signed with
 * the API's private key through CryptoUtils.rsaSign. The length-prefixed signature is packed with
 * the plain JSON bytes, alongside an MD5 of the JSON. decrypt expects that same layout in the
 * base64 response text. It verifies a SHA1withRSA signature over the trailing bytes with the API's
 * public key, and only then enables the config with those bytes as text.
 */
package com.cyvenor.tv.base.network.security.strategy;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.security.CryptoUtils;
import com.cyvenor.tv.base.network.security.SecurityHandler;
import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.SecurityConfig;
import com.cyvenor.tv.base.network.security.model.SecurityRequest;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

/**
 * RSA算法：对数据使用RSA私钥加签，并对数据明文做hash。
 *
 */
public class RsaStrategy implements SecurityHandler {

    private static RsaStrategy instance;

    private RsaStrategy() {
    }

    public static RsaStrategy getInstance() {
        if (instance == null) {
            synchronized (RsaStrategy.class) {
                instance = new RsaStrategy();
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

            // 获取密钥信息, 使用私钥生成签名。
            PrivateKey privateKey = CryptoUtils.getPrivateKey(apiModel);
            // If rsaSign returns null, the caller's parameters are returned unchanged and only an
            // error is logged.
            byte[] rsaSign = CryptoUtils.rsaSign(mData.toJSONString(), privateKey);
            if (rsaSign != null) {
                byte[] tagData = CryptoUtils.shortToBytes(rsaSign.length);
                // The result is a new map holding only "pack" and "hash"; the caller's map is not
                // modified.
                params = new HashMap<>();
                String pack = CryptoUtils.packPayload(tagData, rsaSign, mData.toJSONString().getBytes());
                String mDataHash = CryptoUtils.md5Hex(mData.toJSONString());
                params.put("pack", pack);
                params.put("hash", mDataHash);
            } else {
                Logger.e("RsaWithSha", "encrypt params has occur error");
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
        // Fewer than three bytes cannot hold the header in front of the signature.
        if (encryptData == null || encryptData.length < 3) {
            return config;
        }

        // 获取RSA签名段的实际长度
        int pass = (int) (encryptData[1] & 0xFF) | (int) (encryptData[2] << 8 & 0xFF00);

        // 跳过签名段，其后为数据明文；用RSA公钥验签，不符时不采用
        int from = 3 + pass;
        // Example: for 1000 decoded bytes with byte 1 = 0x80 and byte 2 = 0x00, pass is 128. The
        // signature occupies bytes 3 to 130, from is 131, and size is 869 bytes of plain data.
        int size = encryptData.length - from;
        // Any failure, such as a missing key or ranges the arrays cannot serve, returns the config
        // without enabling it.
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(CryptoUtils.getPublicKey(apiModel));
            verifier.update(encryptData, from, size);
            if (!verifier.verify(encryptData, 3, pass)) {
                return config;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return config;
        }
        config.setEnabled(true);
        // The text is decoded with the platform default charset, matching the getBytes() call used
        // when packing requests.
        config.setText(new String(encryptData, from, size));

        return config;
    }
}

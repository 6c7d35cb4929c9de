/*
 * Adds a SHA-1 signature to request parameters instead of encrypting them, and checks a signature
 * on responses. encrypt builds a key-ordered "key=value&..." string from the parameters plus a
 * "codec" entry, then appends the API's encrypt sign key. It lowercases and hashes that string,
 * and returns the original parameters plus "sign", without "codec". decrypt hashes a slice from
 * the middle of the response data together with the decrypt sign key. It then compares that hash
 * with the response's own sign.
 */
package com.cyvenor.tv.base.network.security.strategy;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.security.CryptoUtils;
import com.cyvenor.tv.base.network.security.SecurityHandler;
import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.SecurityConfig;
import com.cyvenor.tv.base.network.security.model.SecurityRequest;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名算法：将含有业务参数且经过排序的数据进行签名
 *
 */
public class SignStrategy implements SecurityHandler {
    private static SignStrategy instance;

    private SignStrategy() {
    }

    public static SignStrategy getInstance() {
        if (instance == null) {
            synchronized (SignStrategy.class) {
                instance = new SignStrategy();
            }
        }
        return instance;
    }

    @Override
    public Map<String, String> encrypt(ApiSecurityModel apiModel, Map<String, String> params) {
        if (params != null) {
            String mSignValue;

            // The TreeMap sorts keys, so both sides build the same string. For example, {b=2, a=1}
            // with codec C and key K gives "a=1&b=2&codec=C&key=K" before lowercasing.
            TreeMap<String, String> allParams = new TreeMap<>();
            allParams.putAll(params);
            allParams.put("codec", CryptoUtils.buildCodec(apiModel));

            StringBuilder mBuilder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = allParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> mEntry = iterator.next();
                // Entries with empty values are left out of the signed string.
                if (!StringUtils.isEmpty(mEntry.getValue())) {
                    mBuilder.append(mEntry.getKey()).append("=").append(mEntry.getValue());
                    // 不是最后一个数据，连接下一个
                    if (iterator.hasNext()) {
                        mBuilder.append("&");
                    }
                }
            }
            mBuilder.append("&key=").append(CryptoUtils.getEncryptSignKey(apiModel));
            String mSignStr = mBuilder.toString().toLowerCase(Locale.getDefault());
            mSignValue = CryptoUtils.sha1Hex(mSignStr).toLowerCase(Locale.getDefault());

            // The TreeMap is reused, so the result is sorted, omits "codec", and overwrites any
            // "sign" already present in the parameters.
            allParams.clear();
            allParams.putAll(params);
            allParams.put("sign", mSignValue);
            return allParams;
        }
        return params;
    }

    @Override
    public SecurityConfig decrypt(ApiSecurityModel apiModel, SecurityRequest response) {
        // A missing sign returns null rather than a disabled config, so callers must tell those
        // two outcomes apart.
        if (StringUtils.isEmpty(response.getSign())) {
            Logger.i("DataSign", "data sign value is null");
            return null;
        }

        // 提取待签名数据的一部分：从中间位置开始截取
        String payload = response.getData();
        String signSource = sliceSignData(apiModel.getSignDataLength(), payload);
        String mSignKey = CryptoUtils.getDecryptSignKey(apiModel);

        // The key is appended with no separator, and the whole string is lowercased before SHA-1.
        String mSignStr = signSource + mSignKey;
        String mSignValue = CryptoUtils.sha1Hex(mSignStr.toLowerCase(Locale.getDefault()));
        mSignValue = mSignValue.toLowerCase(Locale.getDefault());
        Logger.d("DataSign", "signStr=" + signSource + "\nsignKey=" + mSignKey + "\nlocalSignValue=" + mSignValue);

        SecurityConfig config = new SecurityConfig();
        // The text is set even when the signatures differ; the enabled flag alone carries the
        // verdict.
        config.setText(response.getText());
        if (response.getSign().equals(mSignValue)) {
            config.setEnabled(true);
            return config;
        }
        config.setEnabled(false);
        return config;
    }

    /**
     * 从期待签名的数据中提取特征值
     *
     * @param signLength 期待签名的长度
     * @param payload    期待签名的数据
     */
    private String sliceSignData(int signLength, String payload) {
        // Starts at the midpoint, rounded down. With signLength 10, a 25-character payload gives
        // step 12 and substring(12, 22). A 15-character payload gives step 7, and since 15 <= 17
        // it takes substring(7, 15) to the end.
        int step = payload.length() / 2;
        // 剩余数据长度不足：截取到末尾
        if (payload.length() <= step + signLength) {
            return payload.substring(step, payload.length());
        }
        return payload.substring(step, step + signLength);
    }
}

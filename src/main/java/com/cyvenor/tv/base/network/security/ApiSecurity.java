/*
 * Singleton entry point that encrypts request parameters and decrypts responses. Each call finds
 * the ApiSecurityModel matching the request info through ApiSecurityManager, then asks it for a
 * request or response SecurityHandler. Without a matching model, request parameters pass through
 * as a plain copy and decryption returns null.
 */
package com.cyvenor.tv.base.network.security;

import com.cyvenor.tv.base.network.security.model.ApiRequestInfo;
import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.SecurityConfig;
import com.cyvenor.tv.base.network.security.model.SecurityRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数加密、响应解密逻辑实现
 */
public class ApiSecurity {
    private static volatile ApiSecurity instance;

    private ApiSecurity() {
    }

    /**
     * Double-checked locking: the volatile field lets threads see the fully built instance without
     * locking after the first call.
     */
    public static ApiSecurity getInstance() {
        if (instance == null) {
            synchronized (ApiSecurity.class) {
                if (instance == null) {
                    instance = new ApiSecurity();
                }
            }
        }
        return instance;
    }

    /**
     * 对请求参数进行加密
     *
     * @return 加密后的参数，匹配到加密配置时包含codec
     */
    public Map<String, String> encryptParams(ApiRequestInfo requestInfo, Map<String, String> params) {
        // A null map yields an empty map and skips all lookups.
        Map<String, String> encryptParams = params != null ? new HashMap<String, String>(params) : new HashMap<String, String>();
        if (params != null) {
            ApiSecurityModel encryptModel = ApiSecurityManager.findMatchingModel(requestInfo);
            if (encryptModel != null) {
                SecurityHandler strategy = ApiSecurityManager.getRequestStrategy(encryptModel);
                if (strategy != null) {
                    encryptParams = strategy.encrypt(encryptModel, params);
                }
                // The codec is added whenever a model matches, even when no request strategy
                // exists; in that case it joins the unencrypted copy.
                String codec = CryptoUtils.buildCodec(encryptModel);
                encryptParams.put("codec", codec);
            }
        }
        return encryptParams;
    }

    public boolean isEncryptable(ApiRequestInfo requestInfo) {
        ApiSecurityModel encryptModel = ApiSecurityManager.findMatchingModel(requestInfo);
        // Checks for a response strategy, not a request strategy.
        return encryptModel != null && ApiSecurityManager.getResponseStrategy(encryptModel) != null;
    }

    /**
     * 解密响应包
     */
    public SecurityConfig decryptResponse(ApiRequestInfo requestInfo, SecurityRequest data) {
        SecurityConfig decryptResult = null;
        // Null is returned when the response or its data is null, no model matches, or no response
        // strategy exists.
        if (data != null && data.getData() != null) {
            ApiSecurityModel encryptModel = ApiSecurityManager.findMatchingModel(requestInfo);
            if (encryptModel != null) {
                SecurityHandler strategy = ApiSecurityManager.getResponseStrategy(encryptModel);
                if (strategy != null) {
                    decryptResult = strategy.decrypt(encryptModel, data);
                }
            }
        }
        return decryptResult;
    }

}

/*
 * Holds one key set as three strings: the request key, the response key and the sign key.
 */
package com.cyvenor.tv.base.network.security.model;

/**
 * 一组密钥：请求加密用的私钥、响应解密用的公钥（均为 base64 的 DER）和签名 key
 */
public class SecretKeyModel {
    private String requestEncryptKey;
    private String responseEncryptKey;
    private String signKey;

    /**
     * Leaves all three keys null until the setters fill them.
     */
    public SecretKeyModel() {
    }

    /**
     * Argument order is request key, response key, sign key; all are Strings, so a swap still
     * compiles.
     */
    public SecretKeyModel(String requestEncryptKey, String responseEncryptKey, String signKey) {
        this.requestEncryptKey = requestEncryptKey;
        this.responseEncryptKey = responseEncryptKey;
        this.signKey = signKey;
    }

    public String getRequestEncryptKey() {
        return requestEncryptKey;
    }

    public void setRequestEncryptKey(String requestEncryptKey) {
        this.requestEncryptKey = requestEncryptKey;
    }

    public String getResponseEncryptKey() {
        return responseEncryptKey;
    }

    public void setResponseEncryptKey(String responseEncryptKey) {
        this.responseEncryptKey = responseEncryptKey;
    }

    /**
     * Returned exactly as stored, with no decoding.
     */
    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}

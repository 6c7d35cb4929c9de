/*
 * Groups the key sets, the valid group list, the per-API configs and a sign length that are
 * delivered together.
 */
package com.cyvenor.tv.base.network.security.model;

import java.util.List;

/**
 * encryptTalk 接口下发的加解密信息
 */
public class EncryptInfoModel {
    /**
     * Setters and getters keep the caller's list reference, so later changes to that list are
     * visible here.
     */
    private List<SecretKeyModel> secretKeys;
    /**
     * 以逗号分隔的可用密钥组序号
     */
    private String validGroup;
    private List<ApiSecurityModel> apiEncrypt;
    private int signDataLength;

    public List<SecretKeyModel> getSecretKeys() {
        return secretKeys;
    }

    public void setSecretKeys(List<SecretKeyModel> secretKeys) {
        this.secretKeys = secretKeys;
    }

    /**
     * Returned as raw text, e.g. "01,03"; splitting and parsing the entries is left to the caller.
     */
    public String getValidGroup() {
        return validGroup;
    }

    public void setValidGroup(String validGroup) {
        this.validGroup = validGroup;
    }

    public List<ApiSecurityModel> getApiEncrypt() {
        return apiEncrypt;
    }

    public void setApiEncrypt(List<ApiSecurityModel> apiEncrypt) {
        this.apiEncrypt = apiEncrypt;
    }

    public int getSignDataLength() {
        return signDataLength;
    }

    public void setSignDataLength(int signDataLength) {
        this.signDataLength = signDataLength;
    }
}

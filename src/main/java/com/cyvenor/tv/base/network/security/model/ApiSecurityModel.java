/*
 * Mutable holder for one API's encryption config; the two key-group indices are stored as text and
 * parsed to int on each read.
 */
package com.cyvenor.tv.base.network.security.model;

/**
 * 接口的加解密配置：请求/响应可选的加密方式、本次使用的方式、使用的密钥组及签名长度
 */
public class ApiSecurityModel {
    /**
     * Name and type identify which API this config belongs to.
     */
    private String apiName;
    private String apiType;
    /**
     * 以逗号分隔的可选加密方式：1-RSA，2-混合，3-签名
     */
    private String requestEncryptMode;
    private String responseEncryptMode;
    /**
     * The mode actually used is held as an int, while the offered modes are a comma-separated
     * string.
     */
    private int requestUseMode;
    private int responseUseMode;
    /**
     * 密钥组序号，如 "03"
     */
    private String encryptIndex;
    /**
     * Same text form as encryptIndex, read through getDecryptIndex.
     */
    private String decryptIndex;
    private int signDataLength;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getRequestEncryptMode() {
        return requestEncryptMode;
    }

    public void setRequestEncryptMode(String requestEncryptMode) {
        this.requestEncryptMode = requestEncryptMode;
    }

    public String getResponseEncryptMode() {
        return responseEncryptMode;
    }

    public void setResponseEncryptMode(String responseEncryptMode) {
        this.responseEncryptMode = responseEncryptMode;
    }

    public int getRequestUseMode() {
        return requestUseMode;
    }

    public void setRequestUseMode(int requestUseMode) {
        this.requestUseMode = requestUseMode;
    }

    public int getResponseUseMode() {
        return responseUseMode;
    }

    public void setResponseUseMode(int responseUseMode) {
        this.responseUseMode = responseUseMode;
    }

    public int getEncryptIndex() {
        // Parses on every call: "03" returns 3; a null or non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(encryptIndex);
    }

    /**
     * Stores the text as given; a bad value only surfaces when getEncryptIndex is called.
     */
    public void setEncryptIndex(String encryptIndex) {
        this.encryptIndex = encryptIndex;
    }

    public int getDecryptIndex() {
        // Same parsing and failure cases as getEncryptIndex.
        return Integer.parseInt(decryptIndex);
    }

    public void setDecryptIndex(String decryptIndex) {
        this.decryptIndex = decryptIndex;
    }

    public int getSignDataLength() {
        return signDataLength;
    }

    public void setSignDataLength(int signDataLength) {
        this.signDataLength = signDataLength;
    }
}

/*
 * Immutable bundle of three response strings, set once in the constructor.
 */
package com.cyvenor.tv.base.network.security.model;

/**
 * 待解密/验签的响应：完整响应体、data 字段内容及响应签名
 */
public class SecurityRequest {
    private final String data;
    private final String text;
    private final String sign;

    /**
     * Takes data, text, sign in that order; because all three are Strings, swapped arguments
     * compile without error.
     */
    public SecurityRequest(String data, String text, String sign) {
        this.data = data;
        this.text = text;
        this.sign = sign;
    }

    public String getData() {
        return data;
    }

    public String getText() {
        return text;
    }

    public String getSign() {
        return sign;
    }
}

/*
 * Bean giving a list of URLs for one API type. isEncrypt is kept as a raw string here, whereas
 * ApiPathInfo turns "1" into a boolean.
 */
package com.cyvenor.tv.adapter.config.net.model;

import java.util.List;

/**
 * 一类接口（api type）的地址配置，isEncrypt 为 "1" 时请求加密
 */
public class ApiAddressElement {
    private String apiType;
    private List<String> url;
    private String isEncrypt;

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(String isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}

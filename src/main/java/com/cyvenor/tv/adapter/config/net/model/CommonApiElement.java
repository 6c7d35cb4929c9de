/*
 * Bean for one named API within an API type, with its URL list and cacheSecond. cacheSecond is a
 * String here but an int in ApiPathInfo, so moving it between them means parsing it and handling
 * null or non-numeric text.
 */
package com.cyvenor.tv.adapter.config.net.model;

import java.util.List;

/**
 * 单个接口的地址配置
 */
public class CommonApiElement {
    private String apiType;
    private String apiName;
    private List<String> url;
    private String cacheSecond;

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public String getCacheSecond() {
        return cacheSecond;
    }

    public void setCacheSecond(String cacheSecond) {
        this.cacheSecond = cacheSecond;
    }
}

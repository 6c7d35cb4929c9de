/*
 * Address info for one API call: the URL list, a retry count, a cache lifetime in seconds and an
 * encryption flag. isEncrypt has only a setter, so callers read it through isNeedEncrypt.
 */
package com.cyvenor.tv.adapter.config.net.model;

import java.util.List;

/**
 * 一个接口请求使用的地址信息：地址列表（依次重试）、重试次数、缓存秒数和是否加密
 */
public class ApiPathInfo {
    private String apiName;
    private List<String> url;
    private int retryCount;
    private int cacheSecond;
    /**
     * "1" 加密，"0" 不加密，空表示未配置
     */
    private String isEncrypt;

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

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getCacheSecond() {
        return cacheSecond;
    }

    public void setCacheSecond(int cacheSecond) {
        this.cacheSecond = cacheSecond;
    }

    public void setIsEncrypt(String isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * Only the exact string "1" means encrypt; "0", null, empty or " 1" all give false.
     */
    public boolean isNeedEncrypt() {
        return "1".equals(isEncrypt);
    }
}

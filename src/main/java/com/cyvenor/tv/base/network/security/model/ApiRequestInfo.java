/*
 * Carries an API's name, type and two encryption flags, and derives from the flags how its
 * encryption config may be looked up.
 */
package com.cyvenor.tv.base.network.security.model;

/**
 * 发起请求的接口信息，用于查找其加解密配置
 */
public class ApiRequestInfo {
    private String apiName;
    private String apiType;
    private boolean defaultEncrypt;
    private boolean needEncrypt;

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

    public void setDefaultEncrypt(boolean defaultEncrypt) {
        this.defaultEncrypt = defaultEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    /**
     * 后台配置要求加密的接口，按接口名精确匹配其加解密配置
     */
    public boolean isExactMatch() {
        // Example: defaultEncrypt true and needEncrypt false gives false here but true in
        // isAllowDefault.
        return needEncrypt;
    }

    /**
     * 客户端默认加密或后台要求加密的接口，找不到精确配置时使用缺省配置
     */
    public boolean isAllowDefault() {
        // Every info that allows an exact match also allows the default, since needEncrypt alone
        // makes this true.
        return defaultEncrypt || needEncrypt;
    }
}

/*
 * Default configuration whose getRetryDomainNameList returns null. Subclasses may override it to
 * supply alternate domains.
 */
package com.cyvenor.nunai.hotfix.network;

import java.util.List;

/**
 * 补丁接口的请求配置。没有备用域名时返回null，使用默认地址
 */
public class IReqConfig {

    public List<String> getRetryDomainNameList() {
        return null;
    }
}

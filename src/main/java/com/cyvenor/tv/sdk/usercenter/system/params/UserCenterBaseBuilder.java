/*
 * Gives each builder its own fresh HashMap, which build() hands uncopied to the params object it
 * creates.
 */
package com.cyvenor.tv.sdk.usercenter.system.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心参数构建器基类，每个构建器有自己的参数表
 */
public class UserCenterBaseBuilder {

    protected Map<String, String> mRequestParams = new HashMap<>();

    public UserCenterBaseBuilder() {
    }
}

/*
 * Base for params whose request carries a signed data field; it passes the builder map up
 * unchanged and adds a static signer.
 */
package com.cyvenor.tv.sdk.usercenter.system.params;

import com.cyvenor.tv.base.core.Md5Utils;

import java.util.Map;

/**
 * aaa接口的参数基类
 */
public class UserCenterBase3AParams extends UserCenterBaseParams {

    public UserCenterBase3AParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    /**
     * data字段的签名
     */
    public static String getSign(String data) {
        return Md5Utils.getMd5(data);
    }
}

package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 获取短信验证码结果
 */
public class IdentifyCodeBean extends UserCenterBaseBean {
}

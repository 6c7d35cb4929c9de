package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 用户协议
 */
public class UserAgreementBean extends UserCenterBaseBean {
}

package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 联合会员服务列表
 */
public class UniServerListBean extends UserCenterBaseBean {
}

package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 融合收银台购买记录
 */
public class UserFusionPurchaseBean extends UserCenterBaseBean {
}

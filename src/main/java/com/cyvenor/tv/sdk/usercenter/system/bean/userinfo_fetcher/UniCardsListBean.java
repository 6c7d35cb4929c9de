package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 联合会员卡券列表
 */
public class UniCardsListBean extends UserCenterBaseBean {
}

package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 使用联合会员卡券结果
 */
public class UseUniCardsBean extends UserCenterBaseBean {
}

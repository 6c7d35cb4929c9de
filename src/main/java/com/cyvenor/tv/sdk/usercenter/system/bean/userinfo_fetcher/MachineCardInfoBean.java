package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 机卡信息
 */
public class MachineCardInfoBean extends UserCenterBaseBean {
}

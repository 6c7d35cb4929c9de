package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

/**
 * 购买会员结果
 */
public class PayCenterBuyVipBean extends PayCenterBaseBean {
}

package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

/**
 * 第三方支付轮询结果
 */
public class PayCenterThirdPollingQrcodeBean extends PayCenterBaseBean {
}

package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

/**
 * 第三方支付二维码
 */
public class PayCenterThirdQrCodeBean extends PayCenterBaseBean {
}

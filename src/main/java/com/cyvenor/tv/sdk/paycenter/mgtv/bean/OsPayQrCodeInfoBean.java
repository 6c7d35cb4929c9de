package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

/**
 * OS支付二维码
 */
public class OsPayQrCodeInfoBean extends PayCenterBaseBean {
}

package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

/**
 * OS支付轮询结果
 */
public class OsPayQrCodePollingBean extends PayCenterBaseBean {
}

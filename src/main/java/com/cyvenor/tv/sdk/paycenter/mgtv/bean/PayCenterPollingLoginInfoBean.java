package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

public class PayCenterPollingLoginInfoBean {
}

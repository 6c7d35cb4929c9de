package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

public class PayCenterQrcodeBean extends PayCenterBaseBean {
}

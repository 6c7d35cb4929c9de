package com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay;

public class FacPayProItemBean {
}

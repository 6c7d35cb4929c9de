package com.cyvenor.tv.sdk.paycenter.mgtv.bean.fusioncashier;

public class FusionSubProductItemBean {
}

package com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

public class FacPayBuyOrderBean extends PayCenterBaseBean {
}

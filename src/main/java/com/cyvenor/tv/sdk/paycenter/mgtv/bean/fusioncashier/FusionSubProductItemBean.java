package com.cyvenor.tv.sdk.paycenter.mgtv.bean.fusioncashier;

import java.io.Serializable;

/**
 * 融合收银台子商品
 */
public class FusionSubProductItemBean implements Serializable {
}

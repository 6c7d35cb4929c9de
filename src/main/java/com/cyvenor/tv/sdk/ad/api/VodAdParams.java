package com.cyvenor.tv.sdk.ad.api;

/**
 * 点播广告请求参数
 */
public class VodAdParams extends BaseAdParams {
}

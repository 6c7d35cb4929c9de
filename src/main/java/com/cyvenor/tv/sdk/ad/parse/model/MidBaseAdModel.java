package com.cyvenor.tv.sdk.ad.parse.model;

/**
 * 中插类广告（中插、原生中插）
 */
public class MidBaseAdModel extends VideoAdModel {
}

package com.cyvenor.tv.sdk.ad.parse.model;

/**
 * 前贴片：所有前贴广告合并成一个，按顺序播放
 */
public class FrontAdModel extends VideoAdModel {
}

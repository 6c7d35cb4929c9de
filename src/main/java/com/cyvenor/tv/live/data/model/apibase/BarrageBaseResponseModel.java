package com.cyvenor.tv.live.data.model.apibase;

/**
 * 弹幕相关接口(房间, 控制配置, 礼物)的外层结构
 */
public class BarrageBaseResponseModel<T> extends LFMBaseResponseModel<T> {
}

package com.cyvenor.tv.live.data.model.apibase;

/**
 * MQTT token 接口的外层结构
 */
public class MqttBaseResponseModel<T> extends LFMBaseResponseModel<T> {
}

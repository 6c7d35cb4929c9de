package com.cyvenor.tv.sdk.playerframework.function;

/**
 *  播放器功能种类的定位接口，所有功能接口都必须继承此接口
 */
public interface PlayerFunction {

}

/*
 * Gives a uniform view of any response envelope: a success test, the payload, the code and the
 * message.
 */
package com.cyvenor.tv.live.data.model.apibase;

/**
 * 接口返回的外层结构: 状态码, 信息与数据
 */
public interface IBaseResponseModel<T> {

    boolean isRealOk();

    T getRealData();

    String getRealCode();

    String getRealMsg();
}

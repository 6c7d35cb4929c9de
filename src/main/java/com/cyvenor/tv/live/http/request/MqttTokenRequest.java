/*
 * Combines both request styles. Like the wrapper-based requests, it takes its address from an api
 * type and name. Like the BaseRequest ones, it parses the body itself: fastjson turns it into an
 * MqttBaseResponseModel holding an MqttTokenResponseModel. It also turns isNeedEncrypt off.
 */
package com.cyvenor.tv.live.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.apibase.MqttBaseResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.MqttTokenResponseModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;

/**
 * MQTT token请求
 *
 */
public class MqttTokenRequest extends MgtvRequestWrapper {


    public MqttTokenRequest(BaseResponseErrorCallback<MqttTokenResponseModel> cb, RequestParameter parameter) {
        super(cb, parameter);
    }

    @Override
    public Object parseData(String body) {
        return parseMqttToken(body);

    }

    public MqttBaseResponseModel<MqttTokenResponseModel> parseMqttToken(String body) {
        // The TypeReference keeps MqttTokenResponseModel as the type of the inner data, which a
        // plain class argument would lose.
        return JSON.parseObject(body,
                new TypeReference<MqttBaseResponseModel<MqttTokenResponseModel>>() {
                });
    }

    @Override
    public boolean isNeedEncrypt() {
        return false;
    }

    @Override
    public String getApiType() {
        return "provider_api_addr";
    }

    @Override
    public String getApiName() {
        return "provider/v1/token";
    }
}

/*
 * Gathers uri query pairs as strings and turns them into a typed jump params object with fastjson.
 * A subclass only fixes the params class. A caller adds pairs with setValue or replaces the whole
 * map, then calls getParams, which builds a new object from the map as it stands.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * uri的query键值与跳转参数之间的转换：setValue收集键值，getParams按同名字段生成参数对象
 */
public abstract class BaseUriModel<T extends PageJumpParams> {

    private final Class<T> paramsClass;

    /**
     * setMapParams can replace this with null; getParams then returns an object that holds only
     * field defaults.
     */
    private HashMap<String, String> mapParams = new HashMap<>();

    protected BaseUriModel(Class<T> paramsClass) {
        this.paramsClass = paramsClass;
    }

    public void setValue(String key, String value) {
        mapParams.put(key, value);
    }

    public HashMap<String, String> getMapParams() {
        return mapParams;
    }

    public void setMapParams(HashMap<String, String> mapParams) {
        this.mapParams = mapParams;
    }

    /**
     * 键名即参数字段名；值转换不了字段类型时（如 partId=abc）该键被丢弃，字段保持默认值
     */
    public T getParams() {
        JSONObject json = new JSONObject();
        if (mapParams != null) {
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
                // A trial conversion after each put ties a failure to the pair just added. For
                // vod, {partId=abc, clipId=5} ends with partId -1 and clipId 5.
                try {
                    json.toJavaObject(paramsClass);
                } catch (Exception e) {
                    Logger.w("BaseUriModel", "drop param " + entry.getKey() + "=" + entry.getValue());
                    json.remove(entry.getKey());
                }
            }
        }
        return json.toJavaObject(paramsClass);
    }
}

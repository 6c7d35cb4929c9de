/*
 * Collects request parameters in insertion order and turns them into a URL-encoded key=value
 * string joined by '&'.
 */
package com.cyvenor.tv.base.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，键值对按加入顺序保存；GET 时拼在地址后，POST 时作为请求体。
 */
public class RequestParameter extends LinkedHashMap<String, String> {

    /**
     * Converts any value with String.valueOf, e.g. 5 becomes "5"; null is stored as null and later
     * written as an empty value.
     */
    public String put(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    /**
     * 合并参数，子类在此加入各自的参数
     *
     * @return 合并后的参数
     */
    public RequestParameter combineParams() {
        // Returns this same map, not a copy, so subclass overrides can add their entries before
        // the string is built.
        return this;
    }

    /**
     * 生成 key1=value1&key2=value2 形式的参数串，键和值均经过 URL 编码，空值记为空串
     */
    public String buildParameter() {
        // Example: a="1 2", b=null gives "a=1+2&b="; putting an existing key again keeps its first
        // position in the output.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

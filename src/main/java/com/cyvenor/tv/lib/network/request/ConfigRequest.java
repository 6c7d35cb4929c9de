/*
 * Fetches the backend configuration and returns its data as a raw String. It is encrypted by
 * default, though a server-side isEncrypt value can override that. Unlike the other wrapper
 * requests, it takes its hosts from HttpConstants.BASE_URL rather than from pulled path info.
 */
package com.cyvenor.tv.lib.network.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.HttpConstants;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取后台配置
 */
public class ConfigRequest extends MgtvRequestWrapper<String> {

    public ConfigRequest(TaskCallback<String> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/start/getConfig";
    }

    @Override
    public List<String> getRetryPaths() {
        List<String> urlList = new ArrayList<>();
        for (int i = 1; i < HttpConstants.BASE_URL.length; i++) {
            urlList.add(HttpConstants.BASE_URL[i] + getApiName());
        }
        return urlList;
    }

    @Override
    public String getRequestPath() {
        // The primary URL is always BASE_URL[0], so the retry list never repeats it.
        return HttpConstants.BASE_URL[0] + getApiName();
    }

    @Override
    public boolean isDefaultEncrypt() {
        return true;
    }
}

/*
 * Requests terminal settings under the odin_channel_api_addr type key. The parseData override
 * hands the response text to parseTerminalSettings, so the request yields a TerminalSettingsModel
 * that fastjson builds.
 */
package com.cyvenor.tv.netconfig.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.netconfig.bean.TerminalSettingsModel;

public class TerminalSettingsRequest extends MgtvRequestWrapper {

    public TerminalSettingsRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "odin_channel_api_addr";
    }

    @Override
    public String getApiName() {
        return "terminal/settings";
    }

    /**
     * Public, so the same mapping can run on any response text; malformed JSON makes fastjson
     * throw from here.
     */
    public TerminalSettingsModel parseTerminalSettings(String data) {
        return JSON.parseObject(data, TerminalSettingsModel.class);
    }

    @Override
    public Object parseData(String data) {
        return parseTerminalSettings(data);
    }
}

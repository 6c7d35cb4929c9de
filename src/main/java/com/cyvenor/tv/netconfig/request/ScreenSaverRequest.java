/*
 * Overrides the API type key and endpoint path used for the screen saver recommendation request,
 * whose callback receives a RecommendModel. The constructor only passes its arguments to
 * MgtvRequestWrapper.
 */
package com.cyvenor.tv.netconfig.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.RecommendModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class ScreenSaverRequest extends MgtvRequestWrapper<RecommendModel> {
    public ScreenSaverRequest(TaskCallback<RecommendModel> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // Shares this type key with the A/B test and player config requests; the path under it
        // picks the screen saver endpoint.
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/cooperate/extend/screenSaver";
    }
}

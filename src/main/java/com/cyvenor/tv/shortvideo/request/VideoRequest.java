/*
 * Request typed to String on "shortvideo_api_addr", calling "ott/v1/video/play". It does not
 * override parseData, so parsing is left to the wrapper base class.
 */
package com.cyvenor.tv.shortvideo.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class VideoRequest extends MgtvRequestWrapper<String> {
    public VideoRequest(TaskCallback<String> callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "shortvideo_api_addr";
    }

    @Override
    public String getApiName() {
        return "ott/v1/video/play";
    }
}

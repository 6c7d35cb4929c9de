/*
 * Requests a carousel stream address and parses the response body with fastjson into
 * CarouselCDNUrlModel. Unlike the wrapper-based requests, it gives BaseRequest a full path taken
 * from its parameter's URL. It also supplies retry URLs built by swapping in alternative domains
 * from ServerSideConfigs, with the inherited retry limit set to 3.
 */
package com.cyvenor.tv.live.http.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.live.data.model.CarouselCDNUrlModel;
import com.cyvenor.tv.live.http.parameter.CarouselCDNUrlParameter;

import java.util.ArrayList;
import java.util.List;

public class CarouselCDNUrlRequest extends BaseRequest {
    private CarouselCDNUrlParameter parameter;
    /**
     * Joins the parameter's protocol to each retry domain when building retry URLs.
     */
    private final String separator = "://";
    /**切CDN请求直播流最多请求3次**/
    private final int retryCount = 3;

    public CarouselCDNUrlRequest(TaskCallback cb, CarouselCDNUrlParameter parameter) {
        super(cb, parameter);
        this.parameter = parameter;
        // mMaxRetryCount is inherited from BaseRequest; it is set here so the limit is in place
        // before any request runs.
        mMaxRetryCount = retryCount;
    }

    @Override
    public Object parseData(String body) {
        CarouselCDNUrlModel carouselCDNUrlModel = JSON.parseObject(body, CarouselCDNUrlModel.class);

        return carouselCDNUrlModel;
    }

    /**
     * 重试地址格式：urlProtocol + "://" + 重试域名 + urlPath
     *
     * @return 重试地址列表，无参数时返回原始域名列表
     */
    @Override
    public List<String> getRetryPaths() {
        List<String> retryDomain = ServerSideConfigs.getRetryDomainOfCarouselCDN();

        if (retryDomain != null && retryDomain.size() > 0 && parameter != null) {
            List<String> urlList = new ArrayList<>();
            String item;
            for (String domain : retryDomain) {
                item = parameter.getUrlProtocol() + separator + domain + parameter.getUrlPath();
                urlList.add(item);
            }

            return urlList;
        }

        // Reached when the config list is null, empty, or there is no parameter; the config list
        // is returned as is, so null or empty passes straight through.
        return retryDomain;
    }

    @Override
    public String getRequestPath() {
        // Null when there is no parameter.
        return parameter == null ? null : parameter.getUrl();
    }

}

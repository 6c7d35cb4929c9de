/*
 * Turns a dispatch URL into request parameters for the final CDN address call. The constructor
 * parses the URL once and copies each of its query parameters into this object. It also keeps the
 * part before '?', the path and the protocol for getUrl, getUrlPath and getUrlProtocol, and
 * combineParams later adds svrip.
 */
package com.cyvenor.tv.live.http.parameter;

import android.net.Uri;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

/**
 * 轮播最终CDN调度地址接口参数
 */

public class CarouselCDNUrlParameter extends RequestParameter {

    private String mDispatchUrl;
    private String mSvrip;

    private final String SVRIP = "svrip";
    private final String STR_SYMBOL_EQUALS = "=";
    private final String STR_SYMBOL_AND = "&";

    private String mUrl;

    private String mUrlPath;

    private String mUrlProtocol;

    private static final String TAG = "CarouselCDNUrlParameter";

    public CarouselCDNUrlParameter(String dispatchUrl, String svrip) {
        mDispatchUrl = dispatchUrl;
        mSvrip = svrip;
        parseDispatchUrl(mDispatchUrl);
    }

    @Override
    public RequestParameter combineParams() {
        if (!StringUtils.isStringEmpty(mSvrip)) {
            // This is a plain substring test on the whole URL, so svrip is skipped wherever the
            // text appears, not only when it is a query key.
            if (!mDispatchUrl.contains(SVRIP)) {
                put(SVRIP, mSvrip);
            }
        }
        return super.combineParams();
    }

    private void parseDispatchUrl(String dispatchUrl) {
        if (!StringUtils.isStringEmpty(dispatchUrl)) {
            try {
                // Set before parsing so the catch below can replace it. For a URL whose path is
                // /a/b and whose query is k=v, mUrl is everything before the first '?', mUrlPath
                // is /a/b and k=v is put.
                mUrl = dispatchUrl.split("\\?")[0];
                URL url = new URL(dispatchUrl);
                mUrlPath = url.getPath();
                mUrlProtocol = url.getProtocol();
                Uri uriObj = Uri.parse(dispatchUrl);
                if (uriObj != null) {
                    Set<String> queryParameterNames = uriObj.getQueryParameterNames();
                    if (!queryParameterNames.isEmpty()) {
                        for (String name : queryParameterNames) {
                            // getQueryParameter returns the decoded first value, so a name
                            // repeated in the query adds only one entry.
                            put(name, uriObj.getQueryParameter(name));
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // On a malformed URL the whole string becomes the URL, path and protocol stay
                // null, and no query parameters are copied.
                mUrl = dispatchUrl;
                Logger.log("LiveModule", "dispatchUrl parse error!" + "dispatchUrl:" + dispatchUrl);
                e.printStackTrace();
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUrlPath() {
        return mUrlPath;
    }

    public String getUrlProtocol() {
        return mUrlProtocol;
    }
}

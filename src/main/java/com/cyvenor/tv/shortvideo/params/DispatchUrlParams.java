/*
 * Prepares a dispatch request from a URL and a set of server ips. The constructor prefixes the URL
 * with the first configured carousel CDN domain, splits it into a base URL, a path and query
 * parameters that are put into this parameter set at once, and builds one retry URL per CDN domain
 * from the same path. combineParams adds only the comma-joined server ips.
 */
package com.cyvenor.tv.shortvideo.params;

import android.net.Uri;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DispatchUrlParams extends RequestParameter{

    private final String STR_URL_PROTOCOL = "http://";
    private final String SVRIP = "svrip";
    private final String SYMBOL_COMMA = ",";
    private String mUrl;
    private String mUrlPath; //用于retry
    private List<String> mRetryPaths; //用于retry
    private String mDispatchUrl;
    private String mSvrip;

    public DispatchUrlParams(String url, Set<String> svrips) {
        // Order matters: parseDispatchUrl reads the wrapped URL, and buildRetryPaths needs the
        // mUrlPath that parsing sets.
        mDispatchUrl = wrapperUrl(url);
        mSvrip = parseSvrips(svrips);
        parseDispatchUrl(mDispatchUrl);
        mRetryPaths = buildRetryPaths();
    }

    private String wrapperUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        List<String> carouselCDNurls = ServerSideConfigs.getRetryDomainOfCarouselCDN();
        if (carouselCDNurls != null && carouselCDNurls.size() > 0) {
            url = STR_URL_PROTOCOL + carouselCDNurls.get(0) + url;
        }
        return url;
    }

    @Override
    public RequestParameter combineParams() {
        if (!StringUtils.isEmpty(mSvrip)) {
            put(SVRIP, mSvrip);
        }
        return super.combineParams();
    }

    private String parseSvrips(Set<String> svrips) {
        if (svrips != null && svrips.size() > 0) {
            ArrayList<String> svripArrayList = new ArrayList<String>(svrips);
            // Ips are joined in the set's iteration order, so a and b give "a,b"; a null or empty
            // set yields null, which combineParams skips.
            StringBuilder stringBuilder = new StringBuilder(svripArrayList.get(0));
            for (int i = 1, l = svripArrayList.size(); i < l; i++) {
                stringBuilder.append(SYMBOL_COMMA).append(svripArrayList.get(i));
            }
            return stringBuilder.toString();
        }
        return null;
    }

    private void parseDispatchUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            // mUrl keeps only the part before the first '?'; the query pairs are put as parameters
            // instead and sent separately.
            mUrl = url.split("\\?")[0];
            URL u = new URL(url);
            mUrlPath = u.getPath();
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return;
            }
            Set<String> key = uri.getQueryParameterNames();
            if (!key.isEmpty()) {
                for (String s : key) {
                    this.put(s, uri.getQueryParameter(s));
                }
            }
        } catch (MalformedURLException e) {
            // On a malformed URL the whole string becomes mUrl and no query parameters are taken.
            mUrl = url;
            e.printStackTrace();
        }
    }

    private List<String> buildRetryPaths() {
        List<String> carouselCDNs = ServerSideConfigs.getRetryDomainOfCarouselCDN();
        // With no CDN domains configured, the config list itself, null or empty, is returned as
        // is.
        List<String> result = carouselCDNs;
        if (carouselCDNs != null && carouselCDNs.size() > 0) {
            result = new ArrayList<>();
            for (String s : carouselCDNs) {
                String domain = STR_URL_PROTOCOL + s + mUrlPath;
                result.add(domain);
            }
        }

        return result;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<String> getRetryPaths() {
        return mRetryPaths;
    }
}

/*
 * Lazily created singleton that turns a playback URL into a CDN-authenticated one through the
 * CdnAuth library, keyed by the device MAC address. If that call throws, it returns the original
 * URL with crt=999 appended as a query parameter.
 */
package com.cyvenor.tv.lib.coreplayer.cdn;

import com.cyvenor.cdn.CdnAuth;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.log.Logger;

public class CdnAuthManager {
    private final String tag = "CdnAuthManager";
    private static CdnAuthManager instance = null;

    /**
     * 鉴权管理（接入CdnAuth库）
     */
    private CdnAuthManager() {

    }

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static CdnAuthManager getInstance() {
        if (instance == null) {
            instance = new CdnAuthManager();
        }
        return instance;
    }


    private final String separator = "&";
    private final String querySeparator = "?";
    private final String crtParam = "crt=999";

    /**
     * 获取CDN鉴权后的url，鉴权失败时为url拼接crtParam
     *
     * @param url 地址
     */
    public String appendCdnAuth(String url) {
        // When isStringEmpty reports the url as empty, returns null before any CdnAuth call.
        if (StringUtils.isStringEmpty(url)) {
            return null;
        }
        Logger.i(tag, "need getCdnAuth.");
        String mac = SystemUtil.getMac();
        String cdnAuthedUrl = null;
        try {
            cdnAuthedUrl = CdnAuth.getInstance().getCdnUrl(mac, url);
        } catch (Throwable e) {
            e.printStackTrace();
            // indexOf > 0 means a '?' after the first character, so a/b?x=1 gets &crt=999 while
            // a/b gets ?crt=999.
            if (url.indexOf(querySeparator) > 0) {// 是否已经有了querystring
                cdnAuthedUrl = url + separator + crtParam;
            } else {
                cdnAuthedUrl = url + querySeparator + crtParam;
            }
        }
        return cdnAuthedUrl;
    }


}

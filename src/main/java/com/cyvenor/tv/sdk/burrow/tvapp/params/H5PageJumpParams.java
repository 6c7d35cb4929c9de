/*
 * Carries the URL to load in an H5 page; every other getter reads a live value from the app
 * context, the server-side configs or the system utilities on each call instead of from a stored
 * field.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * H5页跳转参数。除url外，其余取值为页面JS读取的应用、设备与服务端配置信息
 */
public class H5PageJumpParams extends PageJumpParams {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Nothing is cached, so each getter reflects the value at call time and none of them can be
     * set or overridden through this object.
     */
    public String getPackageName() {
        return AppUtils.getPackageName(AppContext.getContext());
    }

    public String getAppVerName() {
        // The true argument is passed straight to AppUtils.getVersionName; what it selects is
        // decided there.
        return AppUtils.getVersionName(AppContext.getContext(), true);
    }

    public String getNetId() {
        return ServerSideConfigs.getNetId();
    }

    public String getLicense() {
        return ServerSideConfigs.getLicense();
    }

    public String getMacAddress() {
        return SystemUtil.getMac();
    }

    public String getH5EncryptKeyStr() {
        return ServerSideConfigs.getH5EncryptKeyStr();
    }

    public String getSver() {
        return SystemUtil.getOsVersion();
    }

    public String getMf() {
        return SystemUtil.getManufacturer();
    }

    public String getMod() {
        return SystemUtil.getModel();
    }
}

/*
 * Package-private request that fetches an app's download info for ApkDownManager. It supplies only
 * the API type key and the path; the manager builds the parameters carrying apkDownId.
 */
package com.cyvenor.tv.h5.apkdown;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 按下载id取应用的下载信息
 */
class ApkDownInfoRequest extends MgtvRequestWrapper<ApkDownInfo> {
    ApkDownInfoRequest(TaskCallback<ApkDownInfo> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/app/getApkDownInfo";
    }
}

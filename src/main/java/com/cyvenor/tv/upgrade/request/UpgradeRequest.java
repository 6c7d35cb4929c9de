/*
 * Declares the upgrade request's API type key and API name, leaving sending and parsing to the
 * parent, which is typed to deliver UpgradeInfo to the given callback.
 */
package com.cyvenor.tv.upgrade.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.upgrade.model.UpgradeInfo;

public class UpgradeRequest extends MgtvRequestWrapper<UpgradeInfo> {


    public UpgradeRequest(TaskCallback<UpgradeInfo> callback, RequestParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "appupdate_api_addr";
    }

    @Override
    public String getApiName() {
        return "mgtv/appUpdate";
    }
}

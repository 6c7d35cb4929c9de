/*
 * Calls the encryptTalk startup endpoint and parses its data field into EncryptInfoModel.
 */
package com.cyvenor.tv.lib.network.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.security.model.EncryptInfoModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class EncryptRequest extends MgtvRequestWrapper<EncryptInfoModel> {

    public EncryptRequest(TaskCallback<EncryptInfoModel> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/start/encryptTalk";
    }

    @Override
    public boolean isDefaultEncrypt() {
        return true;
    }

}

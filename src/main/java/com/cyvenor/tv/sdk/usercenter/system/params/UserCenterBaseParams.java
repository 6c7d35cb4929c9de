package com.cyvenor.tv.sdk.usercenter.system.params;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

import java.util.Map;

/**
 * 用户中心请求参数基类，业务参数由各子类的Builder填写
 */
public class UserCenterBaseParams extends MgtvParameterWrapper {

    /**
     * This is the builder's map itself, not a copy.
     */
    private Map<String, String> mapParams;

    public UserCenterBaseParams(Map<String, String> requestParams) {
        this.mapParams = requestParams;
    }

    @Override
    public RequestParameter combineParams() {
        // Common params first, then the business map, so a ticket or uuid set on the builder wins.
        super.combineParams();
        if (mapParams != null && mapParams.size() > 0) {
            putAll(mapParams);
        }
        return this;
    }

    /**
     * 机卡绑定接口的data字段：ticket和设备信息
     */
    public static String getMachineInfoData(String ticket) {
        JSONObject data = new JSONObject();
        data.put("ticket", ticket);
        data.put("mac", SystemUtil.getMac());
        data.put("model", SystemUtil.getModel());
        data.put("t", "" + TimeUtil.now());
        return data.toJSONString();
    }
}

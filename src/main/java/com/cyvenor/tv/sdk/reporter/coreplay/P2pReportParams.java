/*
 * Report parameters that forward a caller-supplied string map as it is.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

import java.util.Iterator;
import java.util.Map;

/**
 * p2p数据上报参数
 */

public class P2pReportParams extends BaseParams {

    private Map<String, String> params;

    public P2pReportParams(Map<String, String> params)
    {
        super();
        this.params = params;

    }

    public static final String P2P_SERVER_DISABLE_CODE = "500";
    public static final String P2P_API_ERROR_CODE = "502";
    public static final String P2P_PARSE_EXCEPTION_CODE = "503";

    /**
     * Puts every map entry under its own key, then returns the combined result from BaseParams; a
     * null map adds nothing, so only the base parameters are sent. The map reference is read at
     * combine time, so any changes made to it after construction are included.
     */
    @Override
    public RequestParameter combineParams()
    {
        if (params != null)
        {
            Iterator<String> keys = params.keySet().iterator();
            while(keys.hasNext())
            {
                String key = keys.next();
                put(key, params.get(key));
            }
        }
        return super.combineParams();
    }

}

/*
 * Adds device details before the MgtvParameterWrapper parameters are combined, then returns
 * whatever super.combineParams returns.
 */
package com.cyvenor.tv.lib.network.parameter;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ConfigParams extends MgtvParameterWrapper {
    private static final String APP_CONFIG_ID_KEY = "configAppId";
    private static final String CPU_TYPE = "cpuType";
    private static final String CPU_MF = "cpuMf";
    private static final String OS_CODE = "osCode";


    private String mConfigAppId;

    /**
     * Optional; when null or empty, no configAppId entry is added.
     */
    public void setConfigId(String configAppId) {
        mConfigAppId = configAppId;
    }

    @Override
    public RequestParameter combineParams() {
        // Skipped for null or empty ids, so the request simply lacks the key.
        if (!StringUtils.isStringEmpty(mConfigAppId)) {
            put(APP_CONFIG_ID_KEY, mConfigAppId);
        }
        // CPU ABI, hardware name and SDK version come from SystemUtil on every call.
        put(CPU_TYPE, SystemUtil.getCpuApi());
        put(CPU_MF, SystemUtil.getHardware());
        put(OS_CODE, SystemUtil.getAndroidSdkVersion());
        return super.combineParams();
    }
}

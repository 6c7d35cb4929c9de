/*
 * Parameters for the player config request, made up only of what MgtvParameterWrapper builds.
 */
package com.cyvenor.tv.netconfig.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 播放器参数
 */

public class SysPlayerParams extends MgtvParameterWrapper {

    @Override
    public RequestParameter combineParams() {
        return super.combineParams();
    }
}

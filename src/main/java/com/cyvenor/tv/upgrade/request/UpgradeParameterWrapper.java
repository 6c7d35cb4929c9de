/*
 * Upgrade request parameter wrapper that adds nothing and returns the parent's combined parameters
 * unchanged.
 */
package com.cyvenor.tv.upgrade.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class UpgradeParameterWrapper extends MgtvParameterWrapper{
    @Override
    public RequestParameter combineParams() {
        return super.combineParams();
    }
}

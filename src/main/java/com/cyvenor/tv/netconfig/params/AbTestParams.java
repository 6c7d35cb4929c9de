/*
 * Sends only the parameters built by MgtvParameterWrapper; the override adds none of its own.
 */
package com.cyvenor.tv.netconfig.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class AbTestParams extends MgtvParameterWrapper {

    @Override
    public RequestParameter combineParams() {
        return super.combineParams();
    }
}

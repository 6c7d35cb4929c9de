/*
 * Request parameters for the app-message fetch; the abt value is put under key "abt" before the
 * base wrapper combines the parameters.
 */
package com.cyvenor.tv.message.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class GetAppMessageParameter extends MgtvParameterWrapper {

    private static final String ABT = "abt";

    private String abt;

    public GetAppMessageParameter(String abt) {
        this.abt = abt;
    }

    @Override
    public RequestParameter combineParams() {
        put(ABT, abt);

        return super.combineParams();
    }

}

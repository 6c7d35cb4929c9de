/*
 * Sends a single parameter, the cid under key "c", then defers to the base wrapper; a cid that was
 * never set is passed to put as null.
 */
package com.cyvenor.tv.vod.data.channel;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class CidParams extends MgtvParameterWrapper {

    private static final String C_ID = "c";

    private String mCid;

    public void setCid(String cid) {
        mCid = cid;
    }

    @Override
    public RequestParameter combineParams() {
        put(C_ID, mCid);
        return super.combineParams();
    }
}

/*
 * Binds BaseUriModel to VodJumpParams and also exposes the raw fullScreen query value.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;

public class VodUriModel extends BaseUriModel<VodJumpParams> {

    public VodUriModel() {
        super(VodJumpParams.class);
    }

    /**
     * 外部指定的全屏值："0"、"1"，未指定时为null
     */
    public String getFullScreen() {
        // Reads the collected map rather than getParams, so an unset key gives null, not the
        // boolean default false.
        return getMapParams().get("fullScreen");
    }
}

/*
 * Binds BaseUriModel to LiveJumpParams; UriJumper picks it for the live host.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;

public class LiveUriModel extends BaseUriModel<LiveJumpParams> {

    public LiveUriModel() {
        super(LiveJumpParams.class);
    }
}

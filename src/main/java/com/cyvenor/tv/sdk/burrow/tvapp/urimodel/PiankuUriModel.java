/*
 * Binds BaseUriModel to PiankuJumpParams; UriJumper picks it for the pianku host.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.PiankuJumpParams;

public class PiankuUriModel extends BaseUriModel<PiankuJumpParams> {

    public PiankuUriModel() {
        super(PiankuJumpParams.class);
    }
}

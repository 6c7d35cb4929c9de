/*
 * Binds BaseUriModel to ChannelJumpParams; UriJumper picks it for the channel host.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;

public class ChannelUriModel extends BaseUriModel<ChannelJumpParams> {

    public ChannelUriModel() {
        super(ChannelJumpParams.class);
    }
}

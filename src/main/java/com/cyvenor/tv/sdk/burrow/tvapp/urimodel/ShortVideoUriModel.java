/*
 * Binds BaseUriModel to ShortVideoJumpParams; UriJumper picks it for the shortvideo host.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.ShortVideoJumpParams;

public class ShortVideoUriModel extends BaseUriModel<ShortVideoJumpParams> {

    public ShortVideoUriModel() {
        super(ShortVideoJumpParams.class);
    }
}

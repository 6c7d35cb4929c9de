/*
 * Binds BaseUriModel to H5PageJumpParams; UriJumper uses it when host plus path is app/full.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;

public class H5PageUriModel extends BaseUriModel<H5PageJumpParams> {

    public H5PageUriModel() {
        super(H5PageJumpParams.class);
    }
}

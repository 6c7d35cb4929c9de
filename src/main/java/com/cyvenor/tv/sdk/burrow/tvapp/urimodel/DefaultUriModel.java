/*
 * Fallback model that fills only the base PageJumpParams fields; UriJumper uses it for any host
 * without its own model.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

public class DefaultUriModel extends BaseUriModel<PageJumpParams> {

    public DefaultUriModel() {
        super(PageJumpParams.class);
    }
}

/*
 * Binds BaseUriModel to SearchVoiceJumpParams; UriJumper picks it for the search host, filling
 * searchKey.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.SearchVoiceJumpParams;

public class SearchVoiceUriModel extends BaseUriModel<SearchVoiceJumpParams> {

    public SearchVoiceUriModel() {
        super(SearchVoiceJumpParams.class);
    }
}

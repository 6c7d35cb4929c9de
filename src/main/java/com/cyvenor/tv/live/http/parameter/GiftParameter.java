/*
 * Carries an artist id under artistId for the gift request, extending RequestParameter directly
 * rather than the MgtvParameterWrapper used by the channel parameters.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;

public class GiftParameter extends RequestParameter {
    private String mArtistId;

    private final String ARTIST_ID = "artistId";

    public GiftParameter(String artistId) {
        mArtistId = artistId;
    }

    @Override
    public RequestParameter combineParams() {

        put(ARTIST_ID, mArtistId);

        return super.combineParams();
    }

}

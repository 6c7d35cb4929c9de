/*
 * Parameters for spending a viewing ticket on a video; the Builder records video_import_id and
 * tv_channel, with no uuid or ticket setter of its own.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 使用观影券
 */
public class UseTicketParams extends UserCenterBaseParams {

    private UseTicketParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * The stored key is video_import_id, not the camel-case method name.
         */
        public Builder videoImportId(String videoImportId) {
            mRequestParams.put("video_import_id", videoImportId);
            return this;
        }

        public Builder tvChannel(String tvChannel) {
            mRequestParams.put("tv_channel", tvChannel);
            return this;
        }

        /**
         * Values set on the builder after this call still reach the returned object.
         */
        public UseTicketParams build() {
            return new UseTicketParams(mRequestParams);
        }
    }
}

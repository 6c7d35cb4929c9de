/*
 * Builds the parameters for fetching a dynamic VIP entry. Unlike the purchase builder, this
 * constructor works out the caller's identity by itself. It takes the outer IP from server-side
 * config, falls back to the local address, and reads the uuid from the pay manager's login state.
 * The setters then add optional content identifiers such as video, clip, channel and playlist ids.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBase3AParams;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;

import java.util.Map;

public class GetVipDynamicEntryParams extends UserCenterBase3AParams {

    public GetVipDynamicEntryParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {
        public Builder() {
            super();
            // The timestamp is fixed at the moment the Builder is constructed.
            mRequestParams.put("t", "" + TimeUtil.now()); // 时间戳

            //IP
            String ip = ServerSideConfigs.getOuterIp();
            // If the server-side config has no outer IP, for example because it is empty or not
            // yet loaded, the device's local IP is sent instead.
            if(StringUtils.isEmpty(ip)) {
                ip = NetworkUtils.getLocalIpAddress();
            }
            mRequestParams.put("ip", ip);

            //UUID
            if (!AdapterUserPayManager.getInstance().isLoggedIn()) {
                // The "uuid" key is always present. It holds an empty string for logged-out users,
                // so the request shape does not depend on login state.
                mRequestParams.put("uuid", "");
            } else {
                mRequestParams.put("uuid", AdapterUserPayManager.getInstance().getUuid());
            }

            mRequestParams.put("mac", SystemUtil.getMac());
            mRequestParams.put("sf", "1");
        }

        /**
         * Each optional setter stores its value under its own key and overwrites any earlier
         * value. A key whose setter is never called is left out of the request.
         */
        public Builder source(String source){
            mRequestParams.put("source",source);
            return this;
        }

        public Builder videoId(String videoId){
            mRequestParams.put("video_id",videoId);
            return this;
        }

        public Builder clipId(String clipId){
            mRequestParams.put("clip_id",clipId);
            return this;
        }

        public Builder channelId(String channelId){
            mRequestParams.put("channel_id",channelId);
            return this;
        }

        public Builder plId(String pl_id){
            mRequestParams.put("pl_id",pl_id);
            return this;
        }

        public Builder vclassId(String vclassId){
            mRequestParams.put("vclass_id",vclassId);
            return this;
        }

        /**
         * The constructor is public, so instances can also be made without this Builder.
         */
        public GetVipDynamicEntryParams build() {
            return new GetVipDynamicEntryParams(mRequestParams);
        }

    }

}

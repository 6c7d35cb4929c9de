/*
 * Supplies the media asset id for the carousel channel list call, reading it from
 * ServerSideConfigs each time combineParams runs rather than at construction.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 获取轮播频道列表接口参数
 */

public class CategoryChannelListParameter extends MgtvParameterWrapper {
    private final String ASSET_ID = "media_asset_id";

    @Override
    public RequestParameter combineParams() {
        put(ASSET_ID, ServerSideConfigs.getCarouselMediaId());
        return super.combineParams();
    }
}

/*
 * Event wrapping an optional pair of channel info and channel quality needed before authorization.
 * data is null unless setData runs, so handlers must check getData first and only then read the
 * two models.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.ChannelInfoModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;

/**
 * 鉴权所需的频道信息与清晰度请求完成, 失败时不带数据
 */
public class AuthNeedInfoEvent {
    private AuthNeedInfoEventModel data;

    public AuthNeedInfoEventModel getData() {
        return data;
    }

    public void setData(AuthNeedInfoEventModel data) {
        this.data = data;
    }

    public static class AuthNeedInfoEventModel {
        /**
         * Final fields fix the pair at construction, but nothing rejects null arguments, so each
         * getter can still return null.
         */
        private final ChannelInfoModel channelInfoModel;
        private final ChannelQualityModel channelQualityModel;

        public AuthNeedInfoEventModel(ChannelInfoModel channelInfoModel, ChannelQualityModel channelQualityModel) {
            this.channelInfoModel = channelInfoModel;
            this.channelQualityModel = channelQualityModel;
        }

        public ChannelInfoModel getChannelInfoModel() {
            return channelInfoModel;
        }

        public ChannelQualityModel getChannelQualityModel() {
            return channelQualityModel;
        }
    }
}

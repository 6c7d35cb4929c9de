/*
 * Event whose only payload is an optional EventModel pairing activity live info with channel
 * quality. data stays null unless setData runs, so receivers must null-check getData before
 * reading either model.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;

/**
 * 活动直播信息与清晰度请求完成
 */
public class ActivityLiveInfoEvent {
    private EventModel data;

    public EventModel getData() {
        return data;
    }

    public void setData(EventModel data) {
        this.data = data;
    }

    /**
     * 活动直播信息与清晰度, 请求失败时事件不带数据
     */
    public static class EventModel {
        /**
         * Both fields are final, so a receiver sees the pair exactly as it was constructed; the
         * constructor does not check either argument, so each one may still be null.
         */
        private final ActivityLiveInfoModel activityLiveInfoModel;
        private final ChannelQualityModel channelQualityModel;

        public EventModel(ActivityLiveInfoModel activityLiveInfoModel, ChannelQualityModel channelQualityModel) {
            this.activityLiveInfoModel = activityLiveInfoModel;
            this.channelQualityModel = channelQualityModel;
        }

        public ActivityLiveInfoModel getActivityLiveInfoModel() {
            return activityLiveInfoModel;
        }

        public ChannelQualityModel getChannelQualityModel() {
            return channelQualityModel;
        }
    }
}

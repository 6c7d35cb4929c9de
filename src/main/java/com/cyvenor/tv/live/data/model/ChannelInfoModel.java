/*
 * Holds a channel's name, its live-or-carousel flag, an activity ID and a list of asset entries,
 * all as text. The assets list starts null, and the getter returns it as stored.
 */
package com.cyvenor.tv.live.data.model;

import java.util.List;

/**
 * 频道信息
 */
public class ChannelInfoModel {
    private String channel_name;
    /** 0直播,1轮播 */
    private String channel_flag;
    /**
     * Independent of channel_flag; nothing here requires it to be set for either flag value.
     */
    private String activity_id;
    private List<AssetsBean> assets;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_flag() {
        return channel_flag;
    }

    public void setChannel_flag(String channel_flag) {
        this.channel_flag = channel_flag;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public List<AssetsBean> getAssets() {
        return assets;
    }

    public void setAssets(List<AssetsBean> assets) {
        this.assets = assets;
    }

    /**
     * Has the same shape as ActivityLiveInfoModel.ActivityInfoBean.AssetsBean but is a separate
     * class, so values must be copied field by field between the two.
     */
    public static class AssetsBean {
        private String asset_id;
        private String category_id;

        public String getAsset_id() {
            return asset_id;
        }

        public void setAsset_id(String asset_id) {
            this.asset_id = asset_id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }
    }
}

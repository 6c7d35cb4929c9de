/*
 * Collects small nested callback interfaces, one per kind of channel page result, so a caller
 * implements only the ones for the data it requests. Each interface carries its result object, and
 * some also an int error code.
 */
package com.cyvenor.tv.channel.controller;

import com.cyvenor.tv.channel.data.bean.ChannelDataModel;
import com.cyvenor.tv.channel.data.bean.ChannelTagBean;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.data.bean.TopTitleModel;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoData;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListDataModel;
import com.cyvenor.tv.channel.sports.bean.SportTopicModel;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;

import java.util.List;

/**
 * 频道页接口回调合集
 */

public interface ChannelCallbacks {
    interface ChannelDataCallback {
        /**
         * Failures arrive here as a String code, unlike the int errorCode that comes with the data
         * in onChannelData.
         */
        void onError(String code);

        void onChannelData(ChannelDataModel dataModel, int errorCode);
    }

    interface VideoListCallback {
        void onVideoList(VideoListDataModel dataModel, int errorCode);
    }

    interface PearVideoCallback {
        void onPearVideo(PearVideoData datas, int errorCode);
    }

    interface SportTopicCallback {
        void onSportTopic(SportTopicModel sportTopicModel);
    }

    interface TitleDataCallback {
        /**
         * Regular titles and top titles come through separate calls, each with its own list type.
         */
        void onTitles(List<TitleDataModel> titleDataModels);
        void onTopTitles(List<TopTitleModel> topTitleModelList);
    }

    interface VipEntryCallback {
        void onVipEntry(final VipDynamicEntryBean bean, final String promotionId);
    }

    interface TagCallback {
        void onTag(ChannelTagBean channelTagBean);
    }

    interface AdCallback {
        void onAdResult(final AdXmlResult result);
    }
}

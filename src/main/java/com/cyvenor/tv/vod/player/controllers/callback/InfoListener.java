package com.cyvenor.tv.vod.player.controllers.callback;

import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;

/**
 * Callbacks for refreshed video info, card init data and the VIP entry.
 */
public interface InfoListener {
	void onRefresh();
	
	void onCardInit(CardInitModel cardInitModel);

	/**
	 * 获取vip实时入口
	 * @param mgtvVipDataModel
	 */
	void onVipEntry(VodVipDynamicEntryModel mgtvVipDataModel);

	void onVideoInfo(VideoInfoModel model);
	
}

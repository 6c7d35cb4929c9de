package com.cyvenor.tv.vod.player.controllers.callback;

import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;

/**
 * Callbacks for the video info (or its cancelled fetch), card init data and the VIP entry.
 */
public interface InfoListener {
	void onCancel();
	
	void onGetCardInit(CardInitModel cardInitModel);

	/**
	 * 获取vip实时入口
	 * @param mgtvVipDataModel
	 */
	void onGetVipEntry(VodVipDynamicEntryModel mgtvVipDataModel);

	void onGetVideoInfo(VideoInfoModel model);
	
}

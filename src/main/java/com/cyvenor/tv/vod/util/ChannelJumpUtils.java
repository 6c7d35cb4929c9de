/*
 * Turns channel items, tags, play-history entries and short-video content into jump parameter
 * objects and hands them to PageJumper to open pages. jumpToVodPlayer reads an item's jump kind
 * and dispatches to one of the specific jump methods. The VOD-playing variants all end in
 * jumpVodReal, and the library variants end in jumpToLib. Most methods null-check the Context as a
 * guard, but none pass it to PageJumper. When a guard fails, the method logs an error and returns
 * without navigating.
 */
package com.cyvenor.tv.vod.util;

import android.content.Context;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.ad.parse.model.BannerAdModel;
import com.cyvenor.tv.sdk.ad.report.BannerAdTracker;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BannerAdJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PiankuJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ShortVideoJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;

public class ChannelJumpUtils {
	private static final String TAG = "ChannelJumpUtils";

	/**
	 * The target id is jumpId, or childId when jumpId is empty. If both are empty, only an error
	 * is logged and no page opens. Example: jumpId "" and childId "9" opens channel detail for
	 * "9", using the item name as the title.
	 */
	public static void jumpChannelDetail(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpChannelDetail failed : channelVideoModel or context is null !!!");
			return;
		}

		String vClassId = model.getJumpId();
		if (StringUtils.isStringEmpty(vClassId)) {
			vClassId = model.getChildId();
		}
		String title = model.getName();
		if (StringUtils.isStringEmpty(vClassId)) {
			Logger.e(TAG, "umpChannelDetail failed :  vClassId is null");
		} else {
			Logger.d(TAG, "jumpChannelDetail vClassId = " + vClassId + ", title = " + title);
			ChannelJumpParams params = new ChannelJumpParams();
			params.setTitle(title);
			params.setVclassId(vClassId);
			PageJumper.openChannelDetail(params);
		}
	}

	/**
	 * Opens the library page filtered by the tag's channel id and tag id, which are passed through
	 * unchecked.
	 */
	public static void jumpByTagModel(TagModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpByTagModel failed : channelVideoModel or context is null !!!");
			return;
		}
		jumpToLib(context, model.getChannelid(), model.getTagId());
	}

	/**
	 * Uses jumpId as the channel id and derives the tag id from the item's filter through
	 * VodPlayUtils.
	 */
	public static void jumpToLibByVideoModel(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpToLibByVideoModel failed : channelVideoModel or context is null !!!");
			return;
		}

		String channelId = model.getJumpId();
		// Only null is rejected here, so an empty jumpId still reaches jumpToLib.
		if (channelId == null) {
			Logger.e(TAG, "jumpToLibByVideoModel failed : jumpId is null !!!");
			return;
		}
		String tagId = VodPlayUtils.getTagId(model.getFilter());
		jumpToLib(context, channelId, tagId);
	}

	private static void jumpToLib(Context context, String channelId, String tagId) {
		Logger.d(TAG, "jumpToLib channelId = " + channelId + ", tagId = " + tagId);
		PiankuJumpParams params = new PiankuJumpParams();
		params.setChannelId(channelId);
		params.setTagId(tagId);
		PageJumper.openPianku(params);
	}

	public static void jumpSearch(Context context) {
		if (context == null) {
			Logger.e(TAG, "jumpSearch failed : context is null !!!");
			return;
		}
		PageJumper.openSearchInput(new PageJumpParams());
	}

	/**
	 * fpa is passed on in its decimal string form.
	 */
	public static void jumpHistory(Context context, int fpa) {
		if (context == null) {
			Logger.e(TAG, "jumpHistory failed : context is null !!!");
			return;
		}
		PageJumpParams pageJumpParams = new PageJumpParams();
		pageJumpParams.setFpa(String.valueOf(fpa));
		PageJumper.openPlayHistory(pageJumpParams);
	}

	public static void jumpLogin(Context context) {
		if (context == null) {
			Logger.e(TAG, "jumpLogin failed : context is null !!!");
			return;
		}
		ChannelJumpParams params = new ChannelJumpParams();
		params.setVclassId("52");
		PageJumper.openChannelHome(params);
	}

	public static void jumpMinePage(Context context) {
		if (context == null) {
			Logger.e(TAG, "jumpMinePage failed : context is null !!!");
			return;
		}
		PageJumper.openDefaultChannel();
	}

	/**
	 * Unlike its neighbours, this opens the settings page even when context is null.
	 */
	public static void jumpSettingsPage(Context context) {
		PageJumper.openChannelSetting(new PageJumpParams());
	}

	public static void jumpRanking(Context context) {
		if (context == null) {
			Logger.e(TAG, "jumpRanking failed : context is null !!!");
			return;
		}
		PageJumper.openPiankuRank(new PageJumpParams());
	}

	/**
	 * Builds VOD params from a history entry. vid always becomes the part id, while pid fills a
	 * second id slot chosen by the entry type.
	 */
	public static void jumpByHistoryItem(PlayHistoryModel playHistoryModel, Context context, int fpa) {
		if (playHistoryModel == null || context == null) {
			Logger.e(TAG, "jumpByHistoryItem failed : playHistoryModel or context is null !!!");
			return;
		}

		int vid = playHistoryModel.getVid();
		int type = playHistoryModel.getPType();
		Logger.d(TAG, "jumpByHistoryItem : partId = " + vid + ", type = " + type);
		VodJumpParams vodJumpParams = new VodJumpParams();
		vodJumpParams.setPartId(vid);
		// Type 2 puts pid in the pllid slot and type 3 puts it in the clip id slot; any other type
		// sends only the part id. Example: type 3, vid 10, pid 7 gives partId 10, clipId 7, type
		// 3.
		switch (type) {
			case 2:
				vodJumpParams.setPllid(playHistoryModel.getPid());
				break;
			case 3:
				vodJumpParams.setClipId(playHistoryModel.getPid());
				break;
			default:
				break;
		}
		vodJumpParams.setType(type);
		vodJumpParams.setFpa(String.valueOf(fpa));
		PageJumper.playVodPage(vodJumpParams);
	}

	/**
	 * Dispatches on the jump kind parsed from the item. Kinds not listed here do nothing, and
	 * kinds 3 and 14 share the live jump.
	 */
	public static void jumpToVodPlayer(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpToVodPlayer failed : channelVideoModel or context is null !!!");
			return;
		}

		int type = VodPlayUtils.toInt(model.getJumpKind());
		switch (type) {
			case 1:
				jumpToClipPlayer(model, context);
				break;
			case 2:
				jumpToPartPlayer(model, context);
				break;
			case 3:
			case 14:
				jumpLive(context, model);
				break;
			case 5:
				jumpToLibByVideoModel(model, context);
				break;
			case 7:
				jumpChannelDetail(model, context);
				break;
			case 9:
				jumpH5(context, model);
				break;
			case 10:
				jumpToSingleVideoPlayer(model, context);
				break;
			case 12:
				// Kinds 12 and 13 both reuse jumpToVideoPlayer and differ only in the isClip flag.
				jumpToVideoPlayer(model, context, true);
				break;
			case 13:
				jumpToVideoPlayer(model, context, false);
				break;
			case 10010:
				jumpToBannerAdPlayer(model, context);
				break;
			default:
				break;
		}
	}

	/**
	 * jumpId becomes the live id and tvChannelId the camera id; activity-live mode is always set.
	 */
	public static void jumpLive(Context context, ChannelVideoModel model) {
		if (context == null || model == null) {
			Logger.e(TAG, "jumpLive failed : context or data is null !!!");
			return;
		}
		LiveJumpParams mParams = new LiveJumpParams();
		mParams.setId(model.getJumpId());
		mParams.setActivityLive(true);
		mParams.setCameraId(model.getTvChannelId());
		mParams.setJumpTitle(model.getName());
		mParams.setJumpSubTitle(model.getSubName());
		PageJumper.openLiveCarousel(mParams);
	}

	public static void jumpH5(Context context, ChannelVideoModel model) {
		// An empty jump URL aborts the same way as a null model.
		if (context == null || model == null || StringUtils.isStringEmpty(model.getOttJumpUrl())) {
			Logger.e(TAG, "jumpH5 failed : context or data is null !!!");
			return;
		}
		H5PageJumpParams mParams = new H5PageJumpParams();
		mParams.setUrl(model.getOttJumpUrl());
		PageJumper.openH5Page(mParams);
	}

	/**
	 * childId supplies the part id and jumpId the second id; a negative part id aborts.
	 */
	public static void jumpToVideoPlayer(ChannelVideoModel model, Context context, boolean isClip) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpToVideoPlayer failed : channelVideoModel or context is null !!!");
			return;
		}

		int partId = VodPlayUtils.toInt(model.getChildId());
		if (partId < 0) {
			Logger.e(TAG, "jumpToVideoPlayer failed : partId is null !!!");
			return;
		}

		int plId = VodPlayUtils.toInt(model.getJumpId());
		// With isClip, jumpId goes into the clip slot with type 1; otherwise it goes into the
		// pllid slot with type 2. Example: childId "5", jumpId "8", isClip true gives partId 5,
		// plId -1, clipId 8, type 1.
		if (isClip) {
			jumpVodReal(partId, -1, plId, 1, context);
		} else {
			jumpVodReal(partId, plId, -1, 2, context);
		}
	}

	/**
	 * A non-negative jumpId opens the clip directly with type 3 and no part id or pllid. A
	 * negative one falls back to jumpToVideoPlayer in clip mode, which then depends on childId.
	 */
	public static void jumpToClipPlayer(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpToVideoPlayer failed : channelVideoModel or context is null !!!");
			return;
		}

		int clipId = VodPlayUtils.toInt(model.getJumpId());
		if (clipId < 0) {
			jumpToVideoPlayer(model, context, true);
		} else {
			jumpVodReal(-1, -1, clipId, 3, context);
		}
	}

	/**
	 * Works like jumpToClipPlayer but for a pllid: a non-negative jumpId opens type 2 with only
	 * the pllid set. Otherwise it falls back to jumpToVideoPlayer without clip mode.
	 */
	public static void jumpToPartPlayer(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpToVideoPlayer failed : channelVideoModel or context is null !!!");
			return;
		}

		int plId = VodPlayUtils.toInt(model.getJumpId());
		if (plId < 0) {
			jumpToVideoPlayer(model, context, false);
		} else {
			jumpVodReal(-1, plId, -1, 2, context);
		}
	}

	/**
	 * jumpId is used as the ad URL and childId as the ad id. An empty jumpId logs an error and
	 * opens nothing.
	 */
	public static void jumpToBannerAdPlayer(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumpToBannerAdPlayer failed : channelVideoModel or context is null !!!");
			return;
		}

		String id = model.getJumpId();
		if (StringUtils.isStringEmpty(id)) {
			Logger.e(TAG, "jumpToBannerAdPlayer failed : channelVideoModel play url is null !!!");
		} else {
			BannerAdJumpParams params = new BannerAdJumpParams();
			params.setUrl(id);
			params.setId(model.getChildId());
			Object data = model.getTag();
			// The ad model attached as the item's tag is registered with the tracker before the
			// click is reported, so the report follows it. Without a BannerAdModel tag,
			// setBannerAd is not called before reportClicks.
			if (data != null && data instanceof BannerAdModel) {
				BannerAdTracker.getInstance().setBannerAd((BannerAdModel) data);
			}
			BannerAdTracker.getInstance().reportClicks();
			PageJumper.openAdBanner(params);
		}
	}

	/**
	 * A non-negative jumpId is sent as the part id with type 1; a negative one falls back to
	 * jumpToVideoPlayer without clip mode.
	 */
	public static void jumpToSingleVideoPlayer(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			Logger.e(TAG, "jumToSingleVideoPlayer failed : channelVideoModel or context is null !!!");
			return;
		}

		int plId = VodPlayUtils.toInt(model.getJumpId());
		if (plId < 0) {
			jumpToVideoPlayer(model, context, false);
		} else {
			jumpVodReal(plId, -1, -1, 1, context);
		}
	}

	/**
	 * Fills all three id slots of VodJumpParams, with -1 marking a slot the caller does not use,
	 * then opens the VOD page. context is not used here.
	 */
	private static void jumpVodReal(int videoId, int plId, int clipId, int type, Context context) {
		Logger.d(TAG, "jumpVod real : videoId = " + videoId + ", plId = " + plId + ", type = " + type);
		VodJumpParams vodJumpParams = new VodJumpParams();
		vodJumpParams.setPllid(plId);
		vodJumpParams.setClipId(clipId);
		vodJumpParams.setPartId(videoId);
		vodJumpParams.setType(type);
		PageJumper.playVodPage(vodJumpParams);
	}

	/**
	 * Unlike the other jumps, null input returns silently without logging.
	 */
	public static void jumpShortVideo(ChannelVideoModel model, Context context) {
		if (model == null || context == null) {
			return;
		}
		int plId = VodPlayUtils.toInt(model.getJumpKind());
		ShortVideoJumpParams params = new ShortVideoJumpParams();
		// Jump kinds 2 and 13 carry a pllid in jumpId; every other kind treats jumpId as a clip
		// id.
		switch (plId) {
			case 2:
			case 13:
				params.setPlId(model.getJumpId());
				break;
			default:
				params.setClipId(model.getJumpId());
				break;
		}
		params.setPartId(model.getChildId());
		params.setTopicTitle(model.getName());
		PageJumper.openShortVideo(params);
	}

	/**
	 * Copies all four ids from the content object, with the caller-supplied title as the topic
	 * title.
	 */
	public static void jumpShortVideoContent(IShortVideoContent shortVideoContent, String title, Context context) {
		if (shortVideoContent == null || context == null) {
			return;
		}
		ShortVideoJumpParams params = new ShortVideoJumpParams();
		params.setClipId(shortVideoContent.getClipId());
		params.setPlId(shortVideoContent.getPlId());
		params.setPartId(shortVideoContent.getVideoId());
		params.setVid(shortVideoContent.getVid());
		params.setTopicTitle(title);
		PageJumper.openShortVideo(params);
	}

}

/*
 * Saves a playback position as watch history in two stores. One is a PlayHistoryWrapper saved
 * through PlayHistoryManager and reported when isCutTime is set; the other is an item with a jump
 * URL inserted into HistoryManager. addHistory fills both from the same VideoInfoDataModel. The
 * ptype from VipViewUtils.getVipState chooses whether clip or getPlId fields supply the parent
 * fields and image. HistoryManager is initialised in the constructor, so it is ready before any
 * insert from this class.
 */
package com.cyvenor.tv.shortvideo.controller;

import android.content.Context;
import android.net.Uri;

import com.cyvenor.nunai.sdk.history.HistoryManager;
import com.cyvenor.nunai.history.model.ClipType;
import com.cyvenor.nunai.history.model.HistoryItemBuilder;
import com.cyvenor.nunai.history.model.MediaType;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.PlayHistoryReporter;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoDataModel;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;
import com.cyvenor.tv.shortvideo.utils.VipViewUtils;

public class HistoryController {

    private static final String TAG = "HistoryController";

    private final String sourceId = "0";
    private final int historyFrom = 4;
    /**
     * Positions and TimeUtil.now() are in milliseconds while history stores seconds; integer
     * division truncates, so 95500 ms becomes 95.
     */
    private final int msPerSecond = 1000;

    public HistoryController(Context context) {
        HistoryManager.init(context, sourceId);
    }

    /**
     * A null model only logs; nothing is saved or reported.
     */
    public void addHistory(VideoInfoDataModel videoInfoModel, long currentPosition, boolean isCutTime) {
        if (videoInfoModel == null) {
            Logger.e(TAG, "addHistory error videoInfoModel is null");
            return;
        }
        Logger.w(TAG, "addHistory : " + videoInfoModel.getShowTitle()
                + ", position = " + currentPosition);
        PlayHistoryWrapper history = new PlayHistoryWrapper();
        history.setDuration(videoInfoModel.getDuration());
        history.setFrom(historyFrom);
        history.setFstlvlName(videoInfoModel.getFstlvlName());
        history.setFstlvlType(ShortVideoUtils.parseInt(videoInfoModel.getFstlvlId()));
        history.setShowMode(ShortVideoUtils.parseInt(videoInfoModel.getShowMode()));
        history.setWatchTime(currentPosition / msPerSecond);
        // ptype 3 fills the parent fields from the clip and 2 from the getPlId fields; any other
        // value leaves them unset.
        int ptype = VipViewUtils.getVipState(videoInfoModel.getPlId(), videoInfoModel.getClipId());
        history.setPType(ptype);
        history.setVid(ShortVideoUtils.parseInt(videoInfoModel.getVideoId()));
        if (3 == ptype) {
            history.setPid(ShortVideoUtils.parseInt(videoInfoModel.getClipId()));
            history.setPImage(videoInfoModel.getClipImage());
            history.setPName(videoInfoModel.getClipName());
            history.setPVerticalImage(videoInfoModel.getClipVerticalImage());
        } else if (2 == ptype) {
            history.setPid(ShortVideoUtils.parseInt(videoInfoModel.getPlId()));
            history.setPImage(videoInfoModel.getPlImage());
            history.setPName(videoInfoModel.getPlName());
            history.setPVerticalImage(videoInfoModel.getPlVerticalImage());
        }
        history.setUpdateInfo(videoInfoModel.getUpdateInfo());
        history.setVName(videoInfoModel.getVideoName());
        history.setSerialno(videoInfoModel.getSerialno());
        history.setTotalNumber(videoInfoModel.getTotalNum());
        history.setUpdateTime(TimeUtil.now() / msPerSecond);
        history.setVImage(videoInfoModel.getVideoImage());
        history.setVideoType(ShortVideoUtils.parseInt(videoInfoModel.getIsIntact()));
        history.setVarietyInfo(videoInfoModel.getInfo());

        // Runs before the save and receives the position already converted to seconds.
        notifyNiuNaiOsHistory(videoInfoModel, ptype, currentPosition / msPerSecond);

        // 保存记录
        PlayHistoryManager.getInstance().saveHistory(history, isCutTime);

        // 执行上报
        if (isCutTime) {
            // isCutTime decides both how saveHistory is called and whether the wrapper is
            // reported.
            PlayHistoryReporter.report(history);
        }
    }

    /**
     * 插入统一高热历史的播放记录
     */
    private void notifyNiuNaiOsHistory(VideoInfoDataModel videoInfoDataModel, int ptype, long currentPosition) {
        // Logs and skips the insert on a null model; addHistory already checks this before
        // calling.
        if (videoInfoDataModel == null) {
            Logger.e(TAG, "notifyNiuNaiOsHistory failed videoInfoDataModel is null");
            return;
        }
        String videoId = videoInfoDataModel.getVideoId();
        String clipId = videoInfoDataModel.getClipId();
        String pid = videoInfoDataModel.getPlId();
        HistoryItemBuilder builder = new HistoryItemBuilder();
        builder.setPartId(videoId);
        builder.setPartName(videoInfoDataModel.getVideoName());
        builder.setClipId(clipId);
        builder.setClipName(videoInfoDataModel.getClipName());
        // The image is the video image unless ptype selects a non-empty clip image (3) or
        // getPlImage (2).
        String image = videoInfoDataModel.getVideoImage();
        if (3 == ptype && !StringUtils.isEmpty(videoInfoDataModel.getClipImage())) {
            image = videoInfoDataModel.getClipImage();
        } else if (2 == ptype && !StringUtils.isEmpty(videoInfoDataModel.getPlImage())) {
            image = videoInfoDataModel.getPlImage();
        }
        builder.setImageH(image);
        builder.setDuration(videoInfoDataModel.getDuration());
        builder.setWatchTime(currentPosition);
        // The watch explanation falls back to the update info when info is empty.
        String info = videoInfoDataModel.getInfo();
        if (StringUtils.isEmpty(info)) {
            info = videoInfoDataModel.getUpdateInfo();
        }
        Logger.w(TAG, "notifyNiuNaiOsHistory info : " + info);
        builder.setWatchExplain(info);
        // partId, clipId and plId are appended only when non-empty, while type, the encoded title
        // and playTime are always appended. Example: videoId "7", empty clipId, pid "9", ptype 2,
        // title "a b" and position 95 give the prefix followed by
        // partId=7&plId=9&type=2&title=a%20b&playTime=95.
        StringBuilder stringBuilder = new StringBuilder("mgtvapp://vod/player?");
        if (!StringUtils.isEmpty(videoId)) {
            stringBuilder.append("partId").append("=").append(videoId);
        }
        if (!StringUtils.isEmpty(clipId)) {
            stringBuilder.append("&").append("clipId").append("=").append(clipId);
        }
        if (!StringUtils.isEmpty(pid)) {
            stringBuilder.append("&").append("plId").append("=").append(pid);
        }
        stringBuilder.append("&").append("type").append("=").append(ptype);
        stringBuilder.append("&").append("title").append("=").append(Uri.encode(videoInfoDataModel.getTitle()));
        stringBuilder.append("&").append("playTime").append("=").append(currentPosition);
        Logger.i(TAG, "notifyNiuNaiOsHistory name = " + videoInfoDataModel.getVideoName() + ", "
                + " videoId = " + videoId + ", clipId = " + clipId + ", plId = " + pid + ", jumpUrl = " + stringBuilder.toString());
        builder.setJumpApp(stringBuilder.toString());
        builder.setClipType(parseMediaType(videoInfoDataModel.getIsIntact()));
        builder.setMediaType(toVideoType(ptype));
        HistoryManager.getInstance().insert(builder.build());
    }

    /**
     * Matches ptype against the MediaType type codes; any unmatched value falls back to a single
     * video.
     */
    private MediaType toVideoType(int pType) {
        if (pType == MediaType.TYPE_ALBUM_VIDEO.getTypeCode()) {
            return MediaType.TYPE_ALBUM_VIDEO;
        } else if (pType == MediaType.TYPE_COLLECT_VIDEO.getTypeCode()) {
            return MediaType.TYPE_COLLECT_VIDEO;
        } else {
            return MediaType.TYPE_SINGLE_VIDEO;
        }
    }

    /**
     * A numeric string is matched against ClipType codes; an empty, non-numeric or unmatched value
     * falls back to INTACT.
     */
    private ClipType parseMediaType(String clipType) {
        if (!StringUtils.isEmpty(clipType) && StringUtils.isNumeric(clipType)) {
            int type = Integer.valueOf(clipType);
            if (type == ClipType.HIGH_LIGHT.getCode()) {
                return ClipType.HIGH_LIGHT;
            } else if (type == ClipType.INTACT.getCode()) {
                return ClipType.INTACT;
            } else if (type == ClipType.PREVIEW.getCode()) {
                return ClipType.PREVIEW;
            } else if (type == ClipType.SHORT.getCode()) {
                return ClipType.SHORT;
            }
        }
        return ClipType.INTACT;
    }
}

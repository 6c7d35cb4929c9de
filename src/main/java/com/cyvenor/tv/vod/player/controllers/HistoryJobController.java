/*
 * Records playback progress of the current video and reads it back as a VideoInfoModel.
 * saveHistory copies the video detail into a PlayHistoryWrapper and saves it through
 * PlayHistoryManager. Depending on its flags, it also reports the entry and broadcasts it to this
 * app's own package. For one app flavor it also builds a system history item with a deep-link URL
 * and inserts it on a serial background executor. queryHistory and queryClipHistory look up a
 * local record and convert it back with toVideoInfoModel, which fills only the fields that the
 * history record holds.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyvenor.nunai.sdk.history.HistoryManager;
import com.cyvenor.nunai.history.model.ClipType;
import com.cyvenor.nunai.history.model.HistoryItemBuilder;
import com.cyvenor.nunai.history.model.MediaType;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.PlayHistoryReporter;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.util.VodPlayUtils;

public class HistoryJobController {
    private Context context;
    /**
     * Divisor applied to TimeUtil.now() for the stored update time; long division truncates, so a
     * value of 123,456 becomes 123.
     */
    private int updateIntervalMs = 1 * 1000; // 毫秒换算为秒
    private PlayHistoryManager historyManager;

    public HistoryJobController(Context context) {
        this.context = context;
        historyManager = PlayHistoryManager.getInstance();
        // HistoryManager must be initialised here because notifyNiuNaiOsHistory later calls
        // HistoryManager.getInstance() from a background thread.
        HistoryManager.init(context, "0");
    }

    public void addHistory(VideoInfoModel videoInfoModel, long watchTime, boolean isExposeMgtv) {
        // Same as saveHistory with immediate reporting off, so the entry is reported only when the
        // expose flag is set.
        saveHistory(videoInfoModel, watchTime, isExposeMgtv, false);
    }

    public void saveHistory(VideoInfoModel videoInfoModel, long watchTime, boolean isExposeMgtv, boolean isReportImmediately) {

        // Returns silently apart from a log when there is no data, so nothing is stored, reported
        // or broadcast.
        if (videoInfoModel == null || videoInfoModel.getData() == null) {
            Logger.e("HistoryJobController", "addHistory error videoInfoModel is null");
            return;
        }
        VideoInfoDataModel videoInfoDataModel = videoInfoModel.getData();

        Logger.d("HistoryJobController", "addHistory : " + videoInfoDataModel.getShowTitle() + ", position = " + watchTime);
        PlayHistoryWrapper history = new PlayHistoryWrapper();
        history.setDuration(videoInfoDataModel.getDuration());
        history.setFrom(4);
        history.setFstlvlName(videoInfoDataModel.getFstlvlName());
        // String ids and modes go through VodPlayUtils.toInt because the detail model keeps them
        // as strings while the history record stores ints.
        history.setFstlvlType(VodPlayUtils.toInt(videoInfoDataModel.getFstlvlId()));
        history.setShowMode(VodPlayUtils.toInt(videoInfoDataModel.getShowMode()));
        history.setWatchTime(watchTime);
        int type = VodPlayUtils.getPlayMode(videoInfoDataModel);
        history.setPType(type);
        history.setVid(VodPlayUtils.toInt(videoInfoDataModel.getVideoId()));

        Logger.d("HistoryJobController", "add playHistoryModel pType = " + type);
        // The pid, parent image and names come from the clip fields in play mode 3 and from the Pl
        // fields in play mode 2. In any other mode they stay unset.
        if (type == 3) {
            Logger.d("HistoryJobController", "add playHistoryModel pId = " + VodPlayUtils.toInt(videoInfoDataModel.getClipId()));
            history.setPid(VodPlayUtils.toInt(videoInfoDataModel.getClipId()));
            history.setPImage(videoInfoDataModel.getClipImage());
            history.setPName(videoInfoDataModel.getClipName());
            history.setPVerticalImage(videoInfoDataModel.getClipVerticalImage());
        } else if (type == 2) {
            history.setPid(VodPlayUtils.toInt(videoInfoDataModel.getPlId()));
            history.setPImage(videoInfoDataModel.getPlImage());
            history.setPName(videoInfoDataModel.getPlName());
            history.setPVerticalImage(videoInfoDataModel.getPlVerticalImage());
        }
        history.setUpdateInfo(videoInfoDataModel.getUpdateInfo());
        history.setVName(videoInfoDataModel.getVideoName());
        history.setSerialno(videoInfoDataModel.getSerialno());
        Logger.d("HistoryJobController", "setSerialno : " + videoInfoDataModel.getSerialno());
        history.setTotalNumber(videoInfoDataModel.getTotalNumber());
        history.setUpdateTime(TimeUtil.now() / updateIntervalMs);
        history.setVImage(videoInfoDataModel.getVideoImage());
        history.setVideoType(VodPlayUtils.toInt(videoInfoDataModel.getIsIntact()));
        history.setVarietyInfo(videoInfoDataModel.getInfo());

        // The flavor-specific history item is queued before the local save, but its insert runs
        // later on the serial executor.
        if (AppUtils.isNunaiFlavor()) {
            notifyNiuNaiOsHistory(videoInfoDataModel, type, watchTime);
        }

        if (historyManager != null) {
            historyManager.saveHistory(history, isExposeMgtv);
        }
        // Reported when either flag is set; the immediate flag is passed through so the reporter
        // can choose how soon to send.
        if (isExposeMgtv || isReportImmediately) {
            PlayHistoryReporter.report(history, isReportImmediately);
        }
        broadcastHistoryUpdate(history, isExposeMgtv);
    }

    /**
     * Sends a broadcast only when the expose flag is set. setPackage limits delivery to this app's
     * own package. The record travels as a Serializable extra, so receivers get a copy, not this
     * object.
     */
    private void broadcastHistoryUpdate(PlayHistoryModel history, boolean isExposeMgtv) {
        // 广播播放历史更新
        if (isExposeMgtv) {
            Intent historyIntent = new Intent();
            historyIntent.setAction("com.cyvenor.tv.playHistoryUpdate");
            historyIntent.setPackage(AppUtils.getPackageName(context));
            Bundle bundle = new Bundle();
            bundle.putSerializable("mgtv_record_history", history);
            historyIntent.putExtras(bundle);
            context.sendBroadcast(historyIntent);
        }
    }

    public void release() {
    }

    /**
     * Looks up by clip id through getLocalHistoryById and returns null when the manager or the
     * record is missing. Unlike queryHistory, exceptions from the lookup are not caught here.
     */
    public VideoInfoModel queryClipHistory(int clipId) {
        Logger.d("HistoryJobController", "queryClipHistory clipId : " + clipId);
        if (historyManager == null) {
            Logger.e("HistoryJobController", "queryClipHistory error : mPlayHistoryDataManager is null");
        } else {
            PlayHistoryModel playHistoryModel = historyManager.getLocalHistoryById(clipId);
            if (playHistoryModel == null) {
                Logger.d("HistoryJobController", "queryClipHistory is null");
            } else {
                Logger.d("HistoryJobController", "queryClipHistory pId = " + playHistoryModel.getPid() + ", videoId = " + playHistoryModel.getVid());
                return toVideoInfoModel(playHistoryModel);
            }
        }
        return null;
    }


    private VideoInfoModel toVideoInfoModel(PlayHistoryModel playHistoryModel) {
        if (playHistoryModel == null) {
            return null;
        }

        VideoInfoDataModel videoInfoDataModel = new VideoInfoDataModel();
        videoInfoDataModel.setDuration(playHistoryModel.getDuration());
        videoInfoDataModel.setFstlvlName(playHistoryModel.getFstlvlName());
        videoInfoDataModel.setKeepPlayType(playHistoryModel.getFstlvlType());
        // The stored pid goes back to clipId for play type 3 and to plId for type 2, while the
        // parent image and name are always written to the Pl fields.
        int pType = playHistoryModel.getPType();
        if (pType == 3) {
            videoInfoDataModel.setClipId(String.valueOf(playHistoryModel.getPid()));
        } else if (pType == 2) {
            videoInfoDataModel.setPlId(String.valueOf(playHistoryModel.getPid()));
        }
        videoInfoDataModel.setPlImage(playHistoryModel.getPImage());
        videoInfoDataModel.setPlName(playHistoryModel.getPName());
        videoInfoDataModel.setShowMode(String.valueOf(playHistoryModel.getShowMode()));
        videoInfoDataModel.setWatchTime(String.valueOf(playHistoryModel.getWatchTime()));
        videoInfoDataModel.setKeepPlayType(playHistoryModel.getPType());
        videoInfoDataModel.setVideoId(String.valueOf(playHistoryModel.getVid()));
        videoInfoDataModel.setUpdateInfo(playHistoryModel.getUpdateInfo());
        // The video name fills both showTitle and videoName, since the history record keeps only
        // one title.
        videoInfoDataModel.setShowTitle(playHistoryModel.getVName());
        videoInfoDataModel.setVideoName(playHistoryModel.getVName());
        videoInfoDataModel.setSerialno(playHistoryModel.getSerialno());
        videoInfoDataModel.setTotalNumber(playHistoryModel.getTotalNumber());
        // The stored video type is turned back into the isIntact string that saveHistory parsed
        // with toInt.
        videoInfoDataModel.setIsIntact(String.valueOf(playHistoryModel.getVideoType()));
        VideoInfoModel videoInfoModel = new VideoInfoModel();
        videoInfoModel.setData(videoInfoDataModel);
        return videoInfoModel;
    }


    public VideoInfoModel queryHistory(int videoId) {
        Logger.d("HistoryJobController", "queryHistory videoId : " + videoId);
        if (historyManager == null) {
            Logger.e("HistoryJobController", "queryHistory error : mPlayHistoryDataManager is null");
        } else {
            PlayHistoryModel playHistoryModel = null;
            try {
                // Any exception from the lookup is printed and treated like a missing record, so
                // callers only ever see a model or null.
                playHistoryModel = historyManager.getLocalHistoryAt(videoId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (playHistoryModel == null) {
                Logger.d("HistoryJobController", "playHistoryModel is null");
            } else {
                return toVideoInfoModel(playHistoryModel);
            }
        }
        return null;
    }


    private void notifyNiuNaiOsHistory(VideoInfoDataModel videoInfoDataModel, int type, long watchTime) {

        if (null == videoInfoDataModel) {
            Logger.e("HistoryJobController", "notifyNiuNaiOsHistory failed videoInfoDataModel is null");
            return;
        }


        // These ids stay strings and go straight into the builder and the jump URL, so empty ids
        // are simply left out of the URL.
        final String videoId = videoInfoDataModel.getVideoId();
        final String clipId = videoInfoDataModel.getClipId();
        final String plId = videoInfoDataModel.getPlId();

        final HistoryItemBuilder itemBuilder = new HistoryItemBuilder();

        itemBuilder.setPartId(videoId);

        itemBuilder.setPartName(videoInfoDataModel.getVideoName());

        itemBuilder.setClipId(clipId);
        itemBuilder.setClipName(videoInfoDataModel.getClipName());
        String image = videoInfoDataModel.getVideoImage();
        // Horizontal image preference: clip image in play mode 3 or playlist image in mode 2 when
        // non-empty, otherwise the video image.
        if (type == 3 && !StringUtils.isEmpty(videoInfoDataModel.getClipImage())) {
            image = videoInfoDataModel.getClipImage();
        } else if (type == 2 && !StringUtils.isEmpty(videoInfoDataModel.getPlImage())) {
            image = videoInfoDataModel.getPlImage();
        }
        itemBuilder.setImageH(image);
        itemBuilder.setDuration(videoInfoDataModel.getDuration());
        itemBuilder.setWatchTime(watchTime);
        String info = videoInfoDataModel.getInfo();
        // Falls back to the update info when the info text is empty, so the watch explanation is
        // filled whenever either one is present.
        if (StringUtils.isEmpty(info)) {
            info = videoInfoDataModel.getUpdateInfo();
        }
        Logger.d("HistoryJobController", "notifyNiuNaiOsHistory info : " + info);
        itemBuilder.setWatchExplain(info);

        // Parameters with empty ids are skipped, while type, URI-encoded title and playTime are
        // always appended.
        StringBuilder jumpUrl = new StringBuilder();
        jumpUrl.append("mgtvapp://vod/player?");
        if (!StringUtils.isEmpty(videoId)) {
            jumpUrl.append("partId").append("=").append(videoId);
        }
        if (!StringUtils.isEmpty(clipId)) {
            jumpUrl.append("&").append("clipId").append("=").append(clipId);
        }
        if (!StringUtils.isEmpty(plId)) {
            jumpUrl.append("&").append("plId").append("=").append(plId);
        }
        jumpUrl.append("&").append("type").append("=").append(type);

        jumpUrl.append("&").append("title").append("=").append(Uri.encode(videoInfoDataModel.getTitle()));
        // Watch time is multiplied by 1000 for playTime, e.g. 90 becomes 90000.
        jumpUrl.append("&").append("playTime").append("=").append(1000L * watchTime);

        Logger.v("HistoryJobController", "notifyNiuNaiOsHistory name = " + videoInfoDataModel.getVideoName()
                + ",  videoId = " + videoId + ", clipId = " + clipId + ", plId = " + plId + ", jumpUrl = " + jumpUrl.toString());

        itemBuilder.setJumpApp(jumpUrl.toString());
        itemBuilder.setClipType(resolveVideoType(videoInfoDataModel.getIsIntact()));
        itemBuilder.setMediaType(resolveVideoCategory(type));

        // The builder is captured as final and built inside the task, so the insert happens after
        // this method returns and in submission order with other serial tasks.
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                HistoryManager.getInstance().insert(itemBuilder.build());
            }
        });

    }

    /**
     * Receives the play mode from notifyNiuNaiOsHistory and matches it against the MediaType type
     * codes; any code that is neither album nor collect maps to single video.
     */
    private MediaType resolveVideoCategory(int fstlvlType) {
        if (fstlvlType == MediaType.TYPE_ALBUM_VIDEO.getTypeCode()) {
            return MediaType.TYPE_ALBUM_VIDEO;
        } else if (fstlvlType == MediaType.TYPE_COLLECT_VIDEO.getTypeCode()) {
            return MediaType.TYPE_COLLECT_VIDEO;
        }
        return MediaType.TYPE_SINGLE_VIDEO;
    }

    private ClipType resolveVideoType(String isIntact) {
        // Empty or non-numeric values, and numbers matching no ClipType code, all fall back to
        // INTACT.
        if (StringUtils.isEmpty(isIntact) || !StringUtils.isNumeric(isIntact)) {
            return ClipType.INTACT;
        }
        int isIntactNum = Integer.valueOf(isIntact);
        if (isIntactNum == ClipType.HIGH_LIGHT.getCode()) {
            return ClipType.HIGH_LIGHT;
        } else if (isIntactNum == ClipType.INTACT.getCode()) {
            return ClipType.INTACT;
        } else if (isIntactNum == ClipType.PREVIEW.getCode()) {
            return ClipType.PREVIEW;
        } else if (isIntactNum == ClipType.SHORT.getCode()) {
            return ClipType.SHORT;
        }
        return ClipType.INTACT;
    }

}

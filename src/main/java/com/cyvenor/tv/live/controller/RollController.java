/*
 * Runs one carousel playlist: it picks the next item in order, asks for that item's real CDN play
 * URL through a job, and turns the result into a play event, a delayed continue, or a finish
 * event. startPlayList first checks that some item fits the current time, then handlePlayList
 * picks the item after currentItem and requests its URL. The job's callback builds a play info
 * model, and notifyPlayInfo uses the play offset to post a first or next play, skip ahead, or
 * finish the list. canRetry and retryPlay request the URL again while excluding hosts already
 * tried, up to maxRetryCount times. stop() cancels delayed work and makes the callback ignore late
 * results.
 */
package com.cyvenor.tv.live.controller;

import android.content.Context;
import android.os.Handler;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.data.model.CarouselCDNUrlModel;
import com.cyvenor.tv.live.data.model.CarouselPlayInfoModel;
import com.cyvenor.tv.live.data.model.CdnUrlNeedModel;
import com.cyvenor.tv.live.data.model.eventModel.CarouselCDNUrlEvent;
import com.cyvenor.tv.live.fetch.CarouselCDNUrlGetJob;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.util.DateUtils;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 轮播流程控制类
 * <p>
 * 功能: 单次轮播流程控制
 */

public class RollController {

    private final String TAG = "RollController";
    private final int invalidTimeOffset = Integer.MIN_VALUE;
    // 用于容错处理的容许的当前时间和节目时间的差值
    private final int timeToleranceMillis = 10 * 1000;
    private Handler handler;

    /**
     * Kept from the first non-empty list passed in; handlePlayList never replaces it, so only
     * reset() lets a new list be stored.
     */
    private List<CarouselAuthModel.PlayListBean> playList; // 播单
    private CarouselAuthModel.PlayListBean currentItem; // 正在播放的
    /**
     * Set whenever a play event is posted; isSameItem compares its id to decide whether the
     * current program is already playing.
     */
    private CarouselAuthModel.PlayListBean playedItem; // 已经播放过的
    private boolean firstPlay; // 首次播放标记
    private boolean reAuthRequired; // 当前应该重新鉴权
    /**
     * Counts retries; 0 means the first attempt, and the URL callback treats non-zero as a retry.
     */
    private int playCount = 0;
    private int maxRetryCount = 3; // 播放重试最大次数
    private Context context;
    /**
     * Hosts already tried for the current item; null until an item's URL is first requested, which
     * keeps canRetry false.
     */
    private Set<String> serverIps; // 已经用过的Ip集合
    /**
     * Set by stop(); cleared when a new item or a retry starts, and while set the URL callback
     * drops its result.
     */
    private boolean isStopped; // 停止播放标记

    public RollController(Context context) {
        this.context = context;
        // The no-argument Handler binds to the calling thread's Looper, so the controller must be
        // built on a thread that has one, such as the main thread.
        handler = new Handler();
    }

    public boolean isStopped() {
        return isStopped;
    }

    /**
     * Removes every pending delayed-continue runnable, so a scheduled restart or finish never
     * fires after stopping.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isStopped = true;
    }

    public int getPlayCount() {
        return playCount;
    }

    /**
     * Clears the stored list and position so the next startPlayList begins again from the first
     * item; playCount, playedItem and isStopped keep their values.
     */
    public void reset() {
        playList = null;
        currentItem = null;
        serverIps = null;
        firstPlay = false;
        reAuthRequired = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startPlayList(List<CarouselAuthModel.PlayListBean> playList,
            boolean reAuthRequired) {
        // A null or empty list counts as not all wrong, so it reaches handlePlayList, which hands
        // off to playNextNonVip.
        if (reAuthRequired || !isAllTimeError(playList)) { // 重新鉴权或时间不错误才播放处理
            firstPlay = true;
            this.reAuthRequired = reAuthRequired;
            handlePlayList(playList);
        } else {
            Logger.error("LiveModule", "isAllTimeError ,can't play !!!");
            DialogHelper.showErrorDialog("2010263");
            // Nothing will play, so the loading indicator is hidden here.
            LiveEventPoster.postPlayerLoadingHide();
        }
    }

    public void restartPlayList() {
        // With firstPlay cleared, the item reached this way follows the non-first rules in
        // notifyPlayInfo, where a time mismatch finishes the list instead of skipping again.
        firstPlay = false;
        handlePlayList(playList);
    }

    /**
     * Example with maxRetryCount 3: when playCount is 2 and the stream is HEVC, playCount jumps to
     * 3, canRetry then returns false, and true is returned. In any other case playCount is
     * unchanged and false is returned.
     */
    public boolean handleRetryLimit(LivePlayerData liveData) {
        boolean hevcTest = false;
        if (playCount == maxRetryCount - 1 && liveData != null) {
            if (PlayerUtils.isHevcCodec(liveData.getVideoFormat())) {
                playCount = maxRetryCount; // 达到重试上限，不再重试
                hevcTest = true;
            }
        }
        return hevcTest;
    }

    public boolean canRetry(LivePlayerData liveData) {
        return playCount < maxRetryCount && liveData != null && (currentItem != null) && (serverIps
                                                                                                 != null);
    }

    public void retryPlay(LivePlayerData liveData) {
        if (liveData != null && currentItem != null) { // 排除已用过的服务器ip重新获取播放地址
            // Clearing reAuthRequired means a failed lookup does not trigger reauth. Because
            // playCount is now non-zero, a successful lookup goes straight to notifyPlayInfo and
            // skips the same-item delay.
            reAuthRequired = false;
            isStopped = false;
            playCount++;
            // The host is added without its port; a URL that can't be parsed adds an empty string.
            serverIps.add(getHost(liveData.getPlayUrl(), false));
            CdnUrlNeedModel cdnUrlNeedModel = new CdnUrlNeedModel();
            cdnUrlNeedModel.setDispatchUrl(currentItem.getUrl());
            cdnUrlNeedModel.setSvrips(serverIps);
            requestRealPlayUrl(cdnUrlNeedModel);
        }
    }

    private void handlePlayList(List<CarouselAuthModel.PlayListBean> playList) {
        if (null != playList && playList.size() > 0) {
            if (this.playList == null) {
                this.playList = playList;
            }
            // Depends on currentItem from the previous call to move forward through the list.
            currentItem = findNextItem(playList);// 播放当前需要播放节目
            isStopped = false; // 开始播放新节目需要将播放停止标记重置
            if (currentItem == null) {// 此处判断播单是否播放完毕，播放完毕要取下一条播单鉴权
                LiveEventPoster.postCarouselEvent(
                        CarouselCDNUrlEvent.CarouselEventType.TYPE_FININSH);
            } else { // 获取播放地址ip记录从新建集合
                // A fresh set for each item, so hosts excluded for one item don't carry over to
                // the next.
                serverIps = new HashSet<>();
                CdnUrlNeedModel cdnUrlNeedModel = new CdnUrlNeedModel();
                cdnUrlNeedModel.setDispatchUrl(currentItem.getUrl());
                requestRealPlayUrl(cdnUrlNeedModel);
            }
        } else {
            PlayCompatLogic.getInstance().playNextNonVip(null); // 播单为空
        }
    }

    private CarouselAuthModel.PlayListBean findNextItem(
            List<CarouselAuthModel.PlayListBean> playList) {
        // 获取当前播放列表下一个需要播放节目
        CarouselAuthModel.PlayListBean next = null;
        if (currentItem == null) {
            // Example with list [A, B, C]: no current item gives A, B gives C, and C gives null.
            // An item not found by equals also gives null, which finishes the list.
            next = playList.get(0);
        } else if (playList.contains(currentItem)) {
            int index = playList.indexOf(currentItem);
            if (index < playList.size() - 1) {
                next = playList.get(index + 1);
            }
        }
        return next;
    }

    /**
     * 根据接口返回的模型映射成重新构建的播放信息模型
     */
    private CarouselPlayInfoModel buildPlayInfo(CarouselCDNUrlModel urlModel) {
        CarouselPlayInfoModel info = null;
        // Returns null when either the result or the current item is missing.
        if (urlModel != null && currentItem != null) {
            info = new CarouselPlayInfoModel();
            info.setDuration(currentItem.getDuration());
            info.setPartId(currentItem.getPart_id());
            info.setSourceId(currentItem.getSource_id());
            info.setPlayUrl(urlModel.getInfo());
            info.setDrmFlag(currentItem.getDrmFlag());
            info.setDrmCid(currentItem.getDrmCid());
            info.setDrmToken(currentItem.getDrmToken());
            info.setVideoFormat(currentItem.getVideoFormat());
            info.setFileFormat(currentItem.getFileFormat());
        }
        return info;
    }

    private void requestRealPlayUrl(CdnUrlNeedModel cdnUrlNeedModel) {
        // With no dispatch URL there is nothing to resolve, so playback moves to the next non-VIP
        // source.
        if (cdnUrlNeedModel != null && !StringUtils.isEmpty(cdnUrlNeedModel.getDispatchUrl())) {
            // The job reports its result through playUrlCallback.
            CarouselCDNUrlGetJob job = new CarouselCDNUrlGetJob(cdnUrlNeedModel, playUrlCallback);
            job.run();
        } else {
            Logger.error("LiveModule", "getRealPlayUrl but dispatchUrl is null !");
            PlayCompatLogic.getInstance().playNextNonVip(null);
        }

    }

    @SuppressWarnings("FieldCanBeLocal")
    private JobListener<CarouselCDNUrlGetJob> playUrlCallback =
            new JobListener<CarouselCDNUrlGetJob>() {
                @Override
                public void onJobStateChanged(CarouselCDNUrlGetJob job) {
                    if (!isStopped()) { // 如果已经停止播放, 则不刷新界面
                        CarouselCDNUrlModel urlModel = job.getResult();
                        // Built before the result is checked, but it is only used on the success
                        // path, where urlModel is known to be non-null.
                        CarouselPlayInfoModel info = buildPlayInfo(urlModel);
                        if (urlModel != null && !StringUtils.isEmpty(urlModel.getInfo())) {
                            // This timestamp is the reference time that getPlayOffset and
                            // getRemainingTime measure against.
                            LiveDataProvider.getInstance().updateCarouselRequestTime();
                            if (isSameItem(currentItem) && !reAuthRequired && playCount == 0) {
                                scheduleDelayedContinue(); // 切回轮播时播放的是同一个节目且不用重新鉴权且不是重试播放
                                // 这种情况需要等节目播放完再播下一个
                            } else {
                                notifyPlayInfo(info);
                            }
                        } else if (reAuthRequired) {
                            notifyReauth(false); // 获取真实播放链接失败，认为权限不通过
                        }
                    }
                }
            };

    private void scheduleDelayedContinue() {
        int remainingTime = getRemainingTime(currentItem);
        // A program that has already ended gives a negative value, so the clamp to 0 makes the
        // runnable run at once.
        remainingTime = Math.max(0, remainingTime);
        Logger.info(TAG, ">>>>>>>> 当前节目已经播放过，延时" + remainingTime + "ms再继续流程");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 播放列表第一次播放时 1、已播完最后一条 刷新播单 2、没播完 播放下一条
                if (firstPlay) {
                    restartPlayList();
                } else { // 非首次播放, 通知本播单结束
                    LiveEventPoster.postCarouselEvent(
                            CarouselCDNUrlEvent.CarouselEventType.TYPE_FININSH);
                }
            }
        }, remainingTime);
    }

    private void notifyPlayInfo(CarouselPlayInfoModel play) {
        // The offset is -1 when the request time falls outside the window from begin (inclusive)
        // to end (exclusive).
        int playOffset = getPlayOffset(currentItem);// 计算播放偏移
        if (firstPlay) { // 播放第一次, 先判断起播时间是否有效, 若无效, 则继续播放下一个
            // Example: begin 10:00:00, request 10:05:00, end 10:30:00 gives an offset of 300000
            // ms, so play starts there. A request at 10:31:00 gives -1, and the next item is
            // tried. Under reauth the time is not checked, so -1 is passed on.
            if (playOffset < 0 && !reAuthRequired) { // 不需重新鉴权时才判断时间，否则直接播放
                Logger.info(TAG, ">>>>>>>> 时间点不匹配,播放下一个节目");
                restartPlayList();
            } else {
                playedItem = currentItem;
                if (reAuthRequired) {
                    // Posts the change-quality event with a toast before the play event itself.
                    notifyReauth(true);
                }
                // 通知界面播放
                LiveEventPoster.postCarouselCdnUrl(play, playOffset,
                        CarouselCDNUrlEvent.CarouselEventType.TYPE_PLAY_FIRST);
            }
        } else { // 非第一次播放, 若起播点不对, 则重新鉴权
            if (playOffset < 0 && !reAuthRequired) {
                Logger.info(TAG, ">>>>>>>> 时间点不匹配,重新鉴权");
                LiveEventPoster.postCarouselEvent(
                        CarouselCDNUrlEvent.CarouselEventType.TYPE_FININSH);
            } else {
                playedItem = currentItem;
                if (reAuthRequired) {
                    notifyReauth(true);
                }
                // 通知界面播放
                LiveEventPoster.postCarouselCdnUrl(play, playOffset,
                        CarouselCDNUrlEvent.CarouselEventType.TYPE_PLAY_NEXT);
            }
        }
    }

    /**
     * Returns an empty string for an empty or unparseable URL. For a URL with host h and port 8080
     * it returns h, or "h:8080" when containPort is set. URL.getPort gives -1 when the URL has no
     * explicit port.
     */
    private String getHost(String url, boolean containPort) {
        String host = "";
        if (!StringUtils.isEmpty(url)) {
            host = url;
            try {
                URL loc = new URL(url);
                host = loc.getHost();
                if (containPort) {
                    host = loc.getHost() + ":" + loc.getPort();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "getHost url: " + url + ", host: " + host);
                host = "";
            }
        }
        return host;
    }

    // 计算播放偏移, 当前时间不在节目时间内时返回-1
    private int getPlayOffset(CarouselAuthModel.PlayListBean item) {
        int offset = -1;
        if (null != item) {
            long playTime = LiveDataProvider.getInstance().getCarouselRequestTime();
            long programBeginMills = DateUtils
                    .parseTime(item.getPlay_time(), "yyyy-MM-dd HH:mm:ss");
            long programEndMills = DateUtils
                    .parseTime(item.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
            // The offset is cast to int, which is milliseconds from the program's start.
            if (playTime >= programBeginMills && playTime < programEndMills) {
                offset = (int) (playTime - programBeginMills);
            }
            Logger.debug(TAG, "currentMills：" + DateUtils.formatTime(playTime,
                    "yyyy-MM-dd HH:mm:ss") + "programBeginMills: "
                                  + DateUtils.formatTime(programBeginMills,
                    "yyyy-MM-dd HH:mm:ss") + "programEndMills:"
                                  + DateUtils.formatTime(programEndMills,
                    "yyyy-MM-dd HH:mm:ss"));
        }
        return offset;
    }

    private boolean isSameItem(CarouselAuthModel.PlayListBean item) {
        boolean result = false;
        // False when either item is null or the played item has no id.
        if (item != null && playedItem != null) {
            String playedId = playedItem.getId();
            String id = item.getId();
            if (playedId != null) {
                result = playedId.equals(id);
            }
        }
        return result;
    }

    /**
     * 计算播放开始到结束的剩余时间, 若剩余时间为负值，说明已经播放完毕
     */
    private int getRemainingTime(CarouselAuthModel.PlayListBean item) {
        int remaining = 0;
        if (null != item) {
            long playTime = LiveDataProvider.getInstance().getCarouselRequestTime();
            long programBeginMills = DateUtils
                    .parseTime(item.getPlay_time(), "yyyy-MM-dd HH:mm:ss");
            long programEndMills = DateUtils
                    .parseTime(item.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
            // Positive while the program is running and negative after it ends; a null item gives
            // 0.
            remaining = (int) (programEndMills - playTime);
            Logger.debug(TAG, "currentMills：" + DateUtils.formatTime(playTime,
                    "yyyy-MM-dd HH:mm:ss") + "programBeginMills: "
                                  + DateUtils.formatTime(programBeginMills,
                    "yyyy-MM-dd HH:mm:ss") + "programEndMills:"
                                  + DateUtils.formatTime(programEndMills,
                    "yyyy-MM-dd HH:mm:ss"));
        }
        return remaining;
    }

    private void notifyReauth(boolean showToastRequired) {
        // The flag is passed through unchanged: false when the URL lookup failed, true when play
        // is going ahead under reauth.
        LiveEventPoster.postChangeQuality(showToastRequired);
    }

    // 判断所有节目时间是否都与当前时间不匹配
    private boolean isAllTimeError(List<CarouselAuthModel.PlayListBean> carouselList) {
        boolean isAllTimeError = false;
        if (null != carouselList && carouselList.size() > 0) {
            isAllTimeError = true;
            for (CarouselAuthModel.PlayListBean item : carouselList) {
                if (null != item) {
                    // Uses the device clock rather than the stored request time, since no URL has
                    // been requested yet at this point.
                    long playTime = TimeUtil.now();
                    long programBeginMills = DateUtils
                            .parseTime(item.getPlay_time(), "yyyy-MM-dd HH:mm:ss");
                    long programEndMills = DateUtils
                            .parseTime(item.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
                    Logger.debug(TAG, "currentMills：" + DateUtils
                            .formatTime(playTime, "yyyy-MM-dd HH:mm:ss")
                                  + "programBeginMills: " + DateUtils
                            .formatTime(programBeginMills, "yyyy-MM-dd HH:mm:ss")
                                  + "programEndMills:" + DateUtils
                            .formatTime(programEndMills, "yyyy-MM-dd HH:mm:ss"));
                    // The 10-second tolerance lets a program about to start count as a match.
                    // Example: begin 10:00:00 and now 09:59:55 counts as a match. Null items are
                    // skipped, so a list holding only nulls returns true.
                    if (playTime >= programBeginMills - timeToleranceMillis
                            && playTime < programEndMills) {
                        isAllTimeError = false;
                        break;
                    }
                }
            }
        }
        return isAllTimeError;
    }
}

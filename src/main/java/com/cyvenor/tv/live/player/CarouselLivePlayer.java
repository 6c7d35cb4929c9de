/*
 * Plays carousel (rotating playlist) items and TV-station live items on top of BaseLivePlayer, and
 * picks each behaviour from the play type stored in playerData. After setVideoModel hands
 * playerData to the info controller, the flow continues through three event-bus subscribers.
 * Channel info fills playerData and starts authorization. The auth result either starts TV
 * playback at once or, for carousel, passes through an optional front ad into RollController.
 * Carousel URL events then supply each stream to play. Completion and errors loop back into the
 * playlist controller or the auth controller for retry, and a RepeatHandler sends heartbeats after
 * the first frame.
 */
package com.cyvenor.tv.live.player;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.data.model.CarouselPlayInfoModel;
import com.cyvenor.tv.live.data.model.ChannelInfoModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.data.model.DrmInfoModel;
import com.cyvenor.tv.live.data.model.LiveAuthModel;
import com.cyvenor.tv.live.data.model.eventModel.AuthEvent;
import com.cyvenor.tv.live.data.model.eventModel.AuthNeedInfoEvent;
import com.cyvenor.tv.live.data.model.eventModel.CarouselCDNUrlEvent;
import com.cyvenor.tv.live.controller.AuthController;
import com.cyvenor.tv.live.controller.CarouselLiveInfoController;
import com.cyvenor.tv.live.controller.RollController;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.QualityHelper;
import com.cyvenor.tv.live.util.RepeatHandler;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.sdk.ad.api.AdDataResult;
import com.cyvenor.tv.sdk.ad.api.AdEngineFactory;
import com.cyvenor.tv.sdk.ad.api.ILiveAdEngine;
import com.cyvenor.tv.sdk.ad.api.LiveAdParams;
import com.cyvenor.tv.sdk.ad.api.OnGetAdResultCallBack;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * [轮播/电视台直播主播放器]<br>
 */
public class CarouselLivePlayer extends BaseLivePlayer {

    /**
     * Created lazily in playPlaylist and reused after reset. While it is null, the carousel
     * branches of onCompletion and onError do nothing of their own, and carousel errors go to the
     * base handling.
     */
    private RollController playlistPlayer;
    private CarouselLiveInfoController carouselHelper;
    /**
     * Built in release(), and set back to null by reset() and when the front ad finishes. A null
     * engine makes requestFrontAd start the playlist directly and makes the pending ad callbacks
     * return early.
     */
    private ILiveAdEngine liveAdEngine;
    private boolean adRequesting;

    /**
     * Set from the channel-info event and cleared in reset. fillReportData copies nothing while it
     * is null.
     */
    private ChannelInfoModel channelInfo;
    /** 进度序号 */
    private int progressIndex;
    /** 5分钟刷新间隔 */
    private final int LIVE_REFRESH_INTERVAL = 5 * 60 * 1000;

    /**
     * Taken from the ad result and passed to reportVisit on the first frame. playAfterFrontAd uses
     * it to choose between a fresh authorization and starting the held playlist. Each next item
     * and each playlist end clears it.
     */
    private boolean hasFrontAd = false;

    public CarouselLivePlayer() {
        super("CarouselLivePlayer");
    }

    /**
     * Resume and pause are forwarded to the front ad only while it is in progress, so the ad
     * follows the player lifecycle.
     */
    @Override
    public void resume() {
        super.resume();
        if (liveAdEngine != null && liveAdEngine.isInFrontAdProcess()) {
            liveAdEngine.resumeFrontAd();
        }
    }

    /**
     * Same rule as resume. The ad callback also calls this to hold main playback while a front ad
     * shows.
     */
    @Override
    public void pause() {
        super.pause();
        if (liveAdEngine != null && liveAdEngine.isInFrontAdProcess()) {
            liveAdEngine.pauseFrontAd();
        }
    }

    /**
     * Builds a new info controller and ad engine after the base release. setVideoModel calls
     * carouselHelper.start without a null check, and only this method assigns carouselHelper, so
     * release must run first.
     */
    @Override
    public void release() {
        super.release();
        carouselHelper = new CarouselLiveInfoController(activity);
        liveAdEngine = AdEngineFactory.getInstance().createLiveAdEngine();
    }

    @Override
    public void setVideoModel(IBasicVideoModel model) {
        super.setVideoModel(model);
        Logger.i("CarouselLivePlayer", ">>>>>>>> 轮播/电视台直播 开始起播流程");
        carouselHelper.start(playerData);
    }

    @Override
    public void reset() {

        // The stop report goes out first, while playerData and the playback position are still as
        // they were before the base reset.
        reportPlayStop();

        super.reset();

        if (carouselHelper != null) {
            carouselHelper.cancel();
        }

        if (carouselHelper != null) {
            carouselHelper.cancel();
        }

        // The playlist controller is stopped and reset but kept for the next playPlaylist.
        if (playlistPlayer != null) {
            playlistPlayer.stop();
            playlistPlayer.reset();
        }

        if (liveAdEngine != null) {
            // From here the ad engine stays null until the next release(), so pending ad callbacks
            // return early and no front ad is requested.
            liveAdEngine.release(0);
            liveAdEngine = null;
        }

        channelInfo = null;
    }

    /**
     * Preloads carousel data, refreshes the title, runs the base handling, reports the visit
     * together with whether a front ad played, then starts the heartbeat timer.
     */
    @Override
    public void onFirstFrame() {
        Logger.i("CarouselLivePlayer", ">>>>>>>> 播放第一帧");

        //预加载轮播
        LiveDataProvider.getInstance().preloadCarousel(playerData);

        LiveEventPoster.postRefreshMgtvTitle(playerData);
        super.onFirstFrame();

        reportVisit(pageReportInfo, hasFrontAd);
        startRefreshTimer();
    }

    @Override
    public void onCompletion(Player player) {
        // Needs a non-null playerData. For carousel items, the stop is reported before the base
        // handling and before the next item starts.
        if (LivePlayerData.isCarouselType(playerData.getType())) {
            // 轮播直播
            reportPlayStop();
        }

        super.onCompletion(player);

        // TV-station and activity types move on to the next programme with the end-of-live tip.
        // The message is null when there is no activity.
        if (LivePlayerData.isLiveActivityType(playerData.getType())) {
            // 电视台直播播放完成后播放下一个节目
            String message =
                    activity == null ? null : activity
                            .getString(R.string.ottlive_tip_live_play_end);
            LiveEventPoster.postPlayNextProgram(playerData, message);

        } else if (LivePlayerData.isCarouselType(playerData.getType())) {
            // 轮播视频播放完成
            if (playlistPlayer != null) {
                // Timers stop before the page view is reported and the playlist restarts, and the
                // buffer count is reset for the new pass.
                stopTimers();
                reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), false);
                playlistPlayer.restartPlayList();
                resetBufferCount();
            }
        }

    }

    @Override
    public void onBufferingStart(int state) {
        super.onBufferingStart(state);
    }

    @Override
    public void onBufferingEnd() {
        super.onBufferingEnd();
    }

    @Override
    public boolean onError(Player player, int errorCode, String errMsg) {

        // result stays false whenever this method starts a retry itself. Only the fall-through
        // paths return the base class's answer.
        boolean result = false;
        if (playerData != null && playlistPlayer != null && LivePlayerData
                .isCarouselType(playerData.getType())) {

            // A retry is allowed only before data has loaded and while the playlist controller
            // still permits it.
            boolean canRetry = (!isDataLoaded()) && playlistPlayer.canRetry(playerData);
            if (canRetry) {
                Logger.i("CarouselLivePlayer", ">>>>>>>> 播放异常，轮播重试");

                // The failed attempt is reported as a CDN result at the ACCESS_CACHE step, with
                // the URL, player type code and last IP, before any retry.
                LiveEventPoster.postCdnApiResultDetailed(false, false,
                        CDNErrorCode.getPlayerError(String.valueOf(errorCode), errMsg), 0,
                        PlayStep.ACCESS_CACHE, playerData.getPlayUrl(), getPlayerTypeCode(),
                        getLastIp());

                // Timers stop so no heartbeat fires during the retry.
                stopTimers();

                // When handleRetryLimit returns true, the item is authorized again with H264.
                // Otherwise the same item is replayed without authorization.
                if (playlistPlayer.handleRetryLimit(playerData)) {
                    // 重新鉴权
                    authController.retryWithH264(playerData);
                } else {
                    // 不做鉴权，直接重试播放
                    playlistPlayer.retryPlay(playerData);
                }

            } else {
                result = super.onError(player, errorCode, errMsg);
            }

        } else if (playerData != null && authController != null &&
                LivePlayerData.isLiveActivityType(playerData.getType())) {
            // 电视台直播，重连
            boolean canRetry = (!isDataLoaded()) && authController.canRetryPlay();
            // TV-station retries are gated by the auth controller and always go through its
            // retryPlay.
            if (canRetry) {
                Logger.i("CarouselLivePlayer", ">>>>>>>> 播放异常，电视台直播重试");

                LiveEventPoster.postCdnApiResultDetailed(false, false,
                        CDNErrorCode.getPlayerError(String.valueOf(errorCode), errMsg), 0,
                        PlayStep.ACCESS_CACHE, playerData.getPlayUrl(), getPlayerTypeCode(),
                        getLastIp());

                stopTimers();
                authController.retryPlay(playerData);

            } else {
                result = super.onError(player, errorCode, errMsg);
            }

        } else {
            result = super.onError(player, errorCode, errMsg);
        }
        return result;
    }

    /**
     * Nothing happens when the event or the activity is null. Missing data or missing channel info
     * skips to the next non-VIP item.
     */
    @Subscribe
    public void onAuthNeedInfoDone(AuthNeedInfoEvent event) {
        Logger.i("CarouselLivePlayer", ">>>>>>>> onAuthNeedInfoDone_begin");

        if (event != null && activity != null) {

            // 请求数据失败
            AuthNeedInfoEvent.AuthNeedInfoEventModel data = event.getData();
            if (data == null) {
                PlayCompatLogic.getInstance().playNextNonVip(playerData);
                return;
            }

            // 填充频道数据
            ChannelInfoModel channelInfoModel = data.getChannelInfoModel();
            ChannelQualityModel channelQualityModel = data.getChannelQualityModel();
            if (channelInfoModel == null) {
                Logger.e("LiveModule", "channel info fetch finished but channelInfoModel is "
                        + "null!runErrorLogic!");

                PlayCompatLogic.getInstance().playNextNonVip(playerData);
                return;
            }
            // Stored for fillReportData, which copies report fields only once this is set.
            channelInfo = channelInfoModel;

            // 更新清晰度
            setChannelQuality(channelQualityModel);

            updatePlayData();
            // Must run before the type check below, because it rewrites playerData's type from the
            // channel flag. "1" leads to the carousel branch, "0" to TV live, and anything else
            // gives null, which also takes the non-carousel branch.
            applyChannelInfo(channelInfoModel, channelQualityModel);

            if (LivePlayerData.isCarouselType(playerData.getType())) {
                pageReportInfo.setPageId(playerData.getChannelId());
            } else {
                // Non-carousel items use the channel id as both camera id and page id. An activity
                // id that is already set is kept.
                playerData.setCameraId(playerData.getChannelId());
                pageReportInfo.setPageId(playerData.getCameraId());

                if (StringUtils.isStringEmpty(playerData.getActivityId())) {
                    playerData.setActivityId(channelInfoModel.getActivity_id());
                }
            }

            Logger.i("CarouselLivePlayer", ">>>>>>>> onAuthNeedInfoDone_end");
            // Starts authorization without forcing a quality change, then sets up page reporting.
            onQualityChanged(false);
            initPageReport();
        }
    }

    /**
     * Keeps the ad view sized to the window rect. playerData must be non-null here, because its
     * type is read without a check.
     */
    @Override
    public void resetPageReport() {
        super.resetPageReport();
        if (liveAdEngine != null) {
            // Assumes windowController exists whenever an ad engine does.
            liveAdEngine.updateViewSize(windowController.getRect());
        }
        // Window type is only tracked for carousel: IA in full screen, IAX in the small window.
        if (LivePlayerData.isCarouselType(playerData.getType())) {
            if (pageReportInfo != null) {
                pageReportInfo.setPage("IA");
            }
            if (playData != null) {
                playData.setWindowType("IA");
            }
        }
    }

    /**
     * Mirror of resetPageReport that tags carousel pages and play data with IAX instead of IA.
     */
    @Override
    public void refreshPageReport() {
        super.refreshPageReport();
        if (liveAdEngine != null) {
            liveAdEngine.updateViewSize(windowController.getRect());
        }
        if (LivePlayerData.isCarouselType(playerData.getType())) {
            if (pageReportInfo != null) {
                pageReportInfo.setPage("IAX");
            }
            if (playData != null) {
                playData.setWindowType("IAX");
            }
        }
    }


    /**
     * 填充频道数据
     *
     * @param channelInfoModel     频道信息
     * @param channelQualityModel  清晰度信息
     */
    private void applyChannelInfo(ChannelInfoModel channelInfoModel,
                                  ChannelQualityModel channelQualityModel) {
        // A null model leaves playerData unchanged.
        if (channelInfoModel == null) {
            return;
        }
        playerData.setChannelName(channelInfoModel.getChannel_name());
        playerData.setType(LivePlayerData.toPlayType(channelInfoModel.getChannel_flag()));
        // QualityHelper picks the stream from the channel's qualities and the saved quality
        // setting.
        QualityInfo quality = QualityHelper.selectQuality(channelQualityModel,
                PlayerSettings.getQuality());
        playerData.setPlayQuality(quality);

        // A category id set earlier is kept. Only an empty one is derived from the channel info.
        if (StringUtils.isStringEmpty(playerData.getCategoryId())) {
            playerData.setCategoryId(LivePlayBillUtils.getCategoryIdByAssetId(channelInfoModel,
                    null));
        }
    }

    /**
     * Description: 填充播放地址
     *
     * @param playInfo
     */
    private void fillPlayInfo(CarouselPlayInfoModel playInfo) {
        if (playerData == null || playInfo == null) {
            return;
        }

        playerData.setPartId(playInfo.getPartId());
        playerData.setSourceId(playInfo.getSourceId());
        playerData.setPlayUrl(playInfo.getPlayUrl());
        playerData.setVideoDuration(playInfo.getDuration());
        playerData.setVideoFormat(playInfo.getVideoFormat());
        playerData.setFileFormat(playInfo.getFileFormat());
        // A new DrmInfoModel is built for every item, so DRM values from the previous item never
        // carry over.
        DrmInfoModel drmInfoModel = new DrmInfoModel();
        drmInfoModel.setDrmCid(playInfo.getDrmCid());
        drmInfoModel.setDrmFlag(playInfo.getDrmFlag());
        drmInfoModel.setDrmToken(playInfo.getDrmToken());
        drmInfoModel.setDrmFirm(playInfo.getDrmFirm());
        playerData.setDrmInfo(drmInfoModel);
    }

    /**
     * Carousel results pass through the front-ad stage to the playlist. Other types take URL and
     * formats from the live auth model and start at 0 right away. A missing model in either branch
     * skips to the next non-VIP item.
     */
    @Subscribe
    public void onAuthDone(AuthEvent event) {
        Logger.i("CarouselLivePlayer", ">>>>>>>> onAuthDone_begin");

        if (event == null) {
            return;
        }

        if (LivePlayerData.isCarouselType(playerData.getType())) {
            CarouselAuthModel authModel = event.getCarouselAuthModel();
            if (authModel == null) {
                PlayCompatLogic.getInstance().playNextNonVip(playerData);
                return;
            }

            // 免费位标志
            playerData.setFree("true".equals(authModel.getIsfree()));
            boolean isChangeQuality = event.isChangeQuality();
            List<CarouselAuthModel.PlayListBean> playList = authModel.getPlay_list();
            // A null or empty play list is treated like a failed authorization.
            if (playList == null || playList.size() <= 0) {
                Logger.e("CarouselLivePlayer", "轮播鉴权返回的轮播单数据有误");
                PlayCompatLogic.getInstance().playNextNonVip(playerData);
                return;
            }
            requestFrontAd(playList, isChangeQuality);

        } else {
            LiveAuthModel authModel = event.getLiveAuthModel();
            if (authModel == null) {
                PlayCompatLogic.getInstance().playNextNonVip(playerData);
                return;
            }

            playerData.setPlayUrl(authModel.getUrl());
            playerData.setVideoFormat(authModel.getVideoFormat());
            playerData.setFileFormat(authModel.getFileFormat());

            startPlay(0);
        }

        Logger.i("CarouselLivePlayer", ">>>>>>>> onAuthDone_end");
    }

    /**
     * Description: 开启播放心跳刷新
     */
    private void startRefreshTimer() {

        // The handler is only built when null, so the branch that builds it fixes the interval and
        // heartbeat kind for as long as it is kept. Carousel ticks every 5*60*1000 = 300000 ms
        // with the carousel report; other types tick every 60*1000 = 60000 ms with the live
        // report.
        boolean isCarousel = LivePlayerData.isCarouselType(playerData.getType());
        if (isCarousel) {
            if (periodicHandler == null) {
                periodicHandler = new RepeatHandler() {
                    @Override
                    protected int getInterval() {
                        return LIVE_REFRESH_INTERVAL;
                    }

                    @Override
                    protected void onTick() {
                        reportHeartbeat(true);
                    }
                };
            }
            periodicHandler.start();
        } else {
            if (periodicHandler == null) {
                periodicHandler = new RepeatHandler() {
                    @Override
                    protected int getInterval() {
                        return 60 * 1000;
                    }

                    @Override
                    protected void onTick() {
                        reportHeartbeat(false);
                    }
                };
            }
            periodicHandler.start();
        }
    }

    @Override
    public void onMenuShow() {
        /* do nothing */
    }

    @Override
    public void onMenuHide() {
        /* do nothing */
    }

    private boolean isAdEngineNull() {
        return liveAdEngine == null;
    }

    /**
     * Without an ad engine the playlist starts at once. Otherwise main playback waits for
     * onFrontAdFinished, which carries the same list and flag into playAfterFrontAd.
     */
    private void requestFrontAd(final List<CarouselAuthModel.PlayListBean> playList,
                                final boolean isChangeQuality) {
        if (isAdEngineNull()) {
            playPlaylist(playList, isChangeQuality);
        } else {
            final LiveAdParams liveAdParams = new LiveAdParams();
            Logger.i("CarouselLivePlayer", ">>>>>>>> 开始请求广告接口");
            // The ad request targets the first part id of the play list and the time the carousel
            // fragment last resumed.
            liveAdParams.setSubAssetId(LivePlayBillUtils.getFirstPartId(playList));
            if (playData != null) {
                liveAdParams.setSuuid(playData.getSuuid());
            }
            liveAdParams.setPtype("front");
            liveAdParams.setStartCarouselTime(LiveDataProvider.getInstance().getFragmentResumeTime());

            adRequesting = true;
            liveAdEngine.requestAd(liveAdParams, new OnGetAdResultCallBack() {
                @Override
                public void onGetResult(boolean adFinish, AdDataResult adResult) {

                    // A null result leaves hasFrontAd unchanged. A null engine means reset has run
                    // or the ad stage has already ended.
                    if (adResult == null || liveAdEngine == null) {
                        return;
                    }
                    hasFrontAd = adResult.hasFrontAd();

                    Logger.i("CarouselLivePlayer", ">>>>>>>> 广告接口请求成功，有无广告：" + hasFrontAd);

                    // When there is an ad, main playback is paused and the ad view is attached to
                    // the player container with the current adjust type.
                    if (hasFrontAd) {
                        pause();
                        liveAdEngine.initView(containerView);
                        liveAdEngine.setAdjustType(createAdjustType());
                    }

                }

                @Override
                public void onFrontAdFinished(boolean playFailed) {
                    if (liveAdEngine != null) {
                        playAfterFrontAd(playList, isChangeQuality);
                    }
                }

                @Override
                public void onFrontAdFirstVideoFrame() {
                    // Hides loading once the ad's first video frame shows.
                    if (liveAdEngine != null) {
                        Logger.i("CarouselLivePlayer", "roll onFrontAdFirstVideoFrame");
                        hideLoading();
                    }
                }

            });
        }
    }

    private void playAfterFrontAd(List<CarouselAuthModel.PlayListBean> playList,
                                  boolean changeQuality) {
        Logger.i("CarouselLivePlayer", ">>>>>>>> 广告播放结束,是否有广告:" + hasFrontAd);

        resetBufferCount();
        // Clearing the engine ends the ad stage. Later pause and resume skip the ad, and the next
        // requestFrontAd plays the list directly.
        liveAdEngine = null;
        adRequesting = false;
        // If an ad was shown, authorization runs again and the player restarts, instead of using
        // the list kept from before the ad. With the engine now null, the next requestFrontAd goes
        // straight to playPlaylist.
        if (hasFrontAd) {
            onQualityChanged(false);
            restartPlayer();
        } else {
            playPlaylist(playList, changeQuality);
        }
    }

    /**
     * 进入播放流程-自动播放请求
     *
     * @param playList        轮播单列表信息
     * @param isChangeQuality 是否切换码流
     */
    private void playPlaylist(List<CarouselAuthModel.PlayListBean> playList,
                              boolean isChangeQuality) {

        // One RollController is reused across playlists and reset before it takes the new list.
        if (playlistPlayer != null) {
            playlistPlayer.reset();

        } else {
            playlistPlayer = new RollController(activity);
        }
        playlistPlayer.startPlayList(playList, isChangeQuality);
    }


    @Override
    protected void startPlay(int playTrialTime) {

        // The retry count on playerData becomes the playlist controller's play count. Without a
        // controller, the previous value is kept.
        if (playlistPlayer != null) {
            playerData.setRetryTimes(playlistPlayer.getPlayCount());
        }

        super.startPlay(playTrialTime);

        fillReportData(playerData, channelInfo);

        // progressIndex restarts at 0 for every started stream and numbers the buffering reports
        // that follow.
        progressIndex = 0;
    }

    @Override
    public void onBufferingUpdate(int position) {
        super.onBufferingUpdate(position);

        // The position is turned into whole seconds, e.g. 12500 becomes "12". Each update then
        // takes the next index.
        reportPlayStart(progressIndex, String.valueOf(position / 1000));
        progressIndex++;
    }

    @Subscribe
    public void onCarouselRealUrlDone(CarouselCDNUrlEvent event) {
        if (event == null) {
            return;
        }

        CarouselCDNUrlEvent.CarouselEventType eventType = event.getCarouselEventType();
        // Event types other than the three handled here are ignored.
        if (CarouselCDNUrlEvent.CarouselEventType.TYPE_PLAY_FIRST == eventType) {
            // 获取到第一个地址
            handleFirstUrl(event);
        } else if (CarouselCDNUrlEvent.CarouselEventType.TYPE_PLAY_NEXT == eventType) {
            // 播放完一个地址，需要获取下一个的
            handleNextUrl(event);
        } else if (CarouselCDNUrlEvent.CarouselEventType.TYPE_FININSH == event
                .getCarouselEventType()) {
            handlePlaylistEnd();
        }
    }

    private void handleFirstUrl(CarouselCDNUrlEvent event) {
        CarouselPlayInfoModel playInfo = event.getData();
        // The event's current duration is passed to startPlay as its trial-time argument.
        int tryTime = event.getCurrentDuration();

        // An unusable URL is only logged, and nothing starts playing.
        if (playInfo == null || StringUtils.isStringEmpty(playInfo.getPlayUrl())) {
            Logger.e("LiveModule", "轮播获取到的真实播放地址有误");
            return;
        }

        // 填充播放信息
        fillPlayInfo(playInfo);
        startPlay(tryTime);
    }


    private void handleNextUrl(CarouselCDNUrlEvent event) {
        CarouselPlayInfoModel playInfo = event.getData();
        int tryTime = event.getCurrentDuration();

        if (playInfo == null || StringUtils.isStringEmpty(playInfo.getPlayUrl())) {
            Logger.e("LiveModule", "轮播获取到的真实播放地址有误");
            return;
        }

        // 填充播放信息
        fillPlayInfo(playInfo);

        // A next item counts as auto play with no front ad. startPlay runs before updatePlayData
        // and the report save.
        hasFrontAd = false;
        playerData.setAutoPlay(true);
        startPlay(tryTime);
        updatePlayData();

        saveReportInfo(pageReportInfo);

        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), true);
    }

    private void handlePlaylistEnd() {
        // At playlist end, authorization runs again with forceChange false, and the next item is
        // marked as auto play.
        onQualityChanged(false);
        updatePlayData();
        hasFrontAd = false;
        playerData.setAutoPlay(true);

        saveReportInfo(pageReportInfo);

        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), true);
    }


    @Override
    protected void onQualityChanged(boolean forceChange) {

        // The auth controller is created on first use and then reused. Report data is refreshed
        // before each authorization.
        if (authController == null) {
            authController = new AuthController(activity);
        }

        fillReportData(playerData, channelInfo);
        authController.startAuth(playerData, forceChange);
    }

    /**
     * [发送播放停止打点]
     */
    private void reportPlayStop() {
        if (reportController != null) {
            // 是否是自动播放
            boolean isPlayAuto = playerData != null && playerData.isAutoPlay();
            // The playback position is sent in whole seconds. Auto play reads as false when
            // playerData is null.
            reportController.reportCarouselStop(String.valueOf(getPlaybackPosition() / 1000), isPlayAuto);
        }
    }

    /**
     * [发送轮播实际播放打点]
     *
     * @param playlistNumber 第N条
     * @param playTime       播放时长
     */
    private void reportPlayStart(int playlistNumber, String playTime) {

        // Only carousel items report buffering. playerData must be non-null here.
        if (LivePlayerData.isCarouselType(playerData.getType())) { // 轮播直播
            if (reportController != null) {
                reportController.reportCarouselBuffer(String.valueOf(getPlaybackPosition() / 1000), playTime, false,
                        playlistNumber, playerData.isAutoPlay());
            }
        }
    }

    /**
     * Description: 播放进度心跳打点
     *
     * @param hasCarouselInterface 是否有轮播接口打点
     */
    private void reportHeartbeat(boolean hasCarouselInterface) {
        if (reportController == null) {
            return;
        }

        // Carousel heartbeats also carry auto play and track lengths. Both kinds send the position
        // in whole seconds, e.g. 65999 ms becomes 65.
        if (hasCarouselInterface) {
            boolean autoPlay = playerData != null && playerData.isAutoPlay();
            reportController.reportCarouselHeartBeat(getPlaybackPosition() / 1000, autoPlay, getTrackLengths());
        } else {
            reportController.reportLiveHeartBeat(getPlaybackPosition() / 1000);
        }
    }

    /**
     * 填充统计报参数
     *
     * @param playInfo     播放数据
     * @param channelModel 频道数据
     */
    private void fillReportData(LivePlayerData playInfo,
                                ChannelInfoModel channelModel) {

        // Nothing is copied until channel info has arrived, since a null channel model returns
        // early.
        if (playInfo == null || channelModel == null || playData == null) {
            return;
        }

        String type = playInfo.getType();
        playData.setPlayType(type);
        playData.setCategoryId(playInfo.getCategoryId());
        playData.setChannelId(playInfo.getChannelId());
        playData.setCameraId(playInfo.getCameraId());
        playData.setLocalLive(playInfo.isLocalLive());
        playData.setPlayUrl(playInfo.getPlayUrl());
        // getPlayQuality never returns null, so a stream value is always present. The pay flag is
        // "0" for free items and "1" otherwise.
        playData.setQuality("" + playInfo.getPlayQuality().getStream());
        playData.setPayFlag(playInfo.isFree() ? "0" : "1");
        playData.setPartId(playInfo.getPartId());
        playData.setDuration(playInfo.getVideoDuration());
        playData.setSourceId(playInfo.getSourceId());
        playData.setChannelName(playInfo.getChannelName());

        // Activity and TV types, or no window controller, give IB. Carousel gives IA in full
        // screen and IAX in the small window. In any other state the window type is left as it
        // was.
        if (LivePlayerData.isLiveActivityType(type) || windowController == null) {
            playData.setWindowType("IB");
        } else if (LivePlayerData.isCarouselType(type) && windowController.isFullScreen()) {
            playData.setWindowType("IA");
        } else if (LivePlayerData.isCarouselType(type) && windowController.isLittleWindow()) {
            playData.setWindowType("IAX");
        }

        // DRM 统计参数
        DrmInfoModel drmInfo = playerData.getDrmInfo();
        // DRM fields come from playerData and are copied only when DRM info is set, which
        // fillPlayInfo does for each carousel item.
        if (drmInfo != null) {
            playData.setDrmFlag(drmInfo.getDrmFlag());
            playData.setDrmFirm(drmInfo.getDrmFirm());
        }

    }
}

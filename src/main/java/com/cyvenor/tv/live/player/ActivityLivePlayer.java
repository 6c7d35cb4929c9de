/*
 * Plays an activity live stream with several camera positions, with an optional on-screen barrage.
 * setVideoModel passes playerData to liveStarter. Event-bus handlers then react to fetched
 * activity info, auth results and camera switches. onFetchInfoDone checks the info and fills
 * playerData, and starts auth through onQualityChanged when playback needs it. onAuthDone stores
 * the stream URL and calls startPlay. onFirstFrame starts the one-minute heartbeat and may restart
 * the barrage. Any missing piece of info or auth hands playerData to
 * PlayCompatLogic.playNextNonVip instead.
 */
package com.cyvenor.tv.live.player;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.barrage.BarrageController;
import com.cyvenor.tv.live.report.model.CameraInfo;
import com.cyvenor.tv.live.controller.AuthController;
import com.cyvenor.tv.live.controller.PlayerQualityController;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.data.model.LiveAuthModel;
import com.cyvenor.tv.live.data.model.eventModel.ActivityLiveInfoEvent;
import com.cyvenor.tv.live.data.model.eventModel.AuthEvent;
import com.cyvenor.tv.live.data.model.eventModel.SwitchCameraEvent;
import com.cyvenor.tv.live.ui.DanmuToastView;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.QualityHelper;
import com.cyvenor.tv.live.util.RepeatHandler;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ActivityLivePlayer extends BaseLivePlayer {
    /**
     * Receives playerData in setVideoModel; reset stops it and sets it to null.
     */
    private PlayerQualityController liveStarter;
    private BarrageController barrageController;
    /**
     * Room passed to BarrageController.start; taken from the camera matching playerData's camera
     * id, and left unchanged when no camera matches.
     */
    private String roomId;

    private ActivityLiveInfoModel activityLiveInfo;
    private DanmuToastView danmuToastView;
    /**
     * Parsed end time of the activity, used by onCompletion to choose the dialog text; it stays 0
     * until activity info arrives.
     */
    private long liveEndMillis;
    /**
     * Set by onSwitchCamera and read once by the next onFirstFrame, which then clears it.
     */
    private boolean restartBarrage;

    public ActivityLivePlayer() {
        super("ActivityLivePlayer");
    }

    @Override
    public void release() {
        liveStarter = new PlayerQualityController(activity);
        super.release();
    }

    @Override
    public void setVideoModel(IBasicVideoModel data) {
        super.setVideoModel(data);
        Logger.i("ActivityLivePlayer", ">>>>>>>> 活动直播 开始起播流程");
        liveStarter.start(this.playerData);
    }

    @Override
    public void reset() {
        // The barrage controller is paused and released before the reference is dropped, so its
        // resources are freed first.
        super.reset();
        if (barrageController != null) {
            barrageController.pause();
            barrageController.release();
            barrageController = null;
        }

        if (liveStarter != null) {
            liveStarter.stop();
            liveStarter = null;
        }

        // danmuToastView is cleared only when a containerView exists to remove it from.
        if (containerView != null) {
            containerView.removeView(danmuToastView);
            danmuToastView = null;
        }
    }

    @Override
    public void onFirstFrame() {
        Logger.i("ActivityLivePlayer", ">>>>>>>> 播放第一帧");
        super.onFirstFrame();
        // The flag is cleared below on every first frame, whether or not the barrage was started.
        if (restartBarrage) {
            if (hasMediaPlayer() && !isBarrageDisabled() && !isBarrageShowing()&&LivePlayerData.isInteractionType(playerData.getType())) {
                startBarrage();
            }
        }
        restartBarrage = false;
        reportVisit(pageReportInfo, false);
        // Each first frame restarts the heartbeat timer, so a camera switch or retry does not add
        // a second timer.
        startRefreshTimer();
    }

    @Override
    public void onCompletion(Player player) {
        super.onCompletion(player);
        if (activity != null) {
            // A confirm on the dialog restarts playback through a new auth. A cancel leaves
            // playback stopped.
            dataLoaded = true;
            // 距离结束时间不足五分钟或已过结束时间，视为直播已结束
            boolean isLiveEnd = TimeUtil.now() - liveEndMillis >= -300000L;
            Logger.i("LiveModule", "activity live complete,show dialog !currentTime:" + TimeUtil.now() + ",mLiveEndMillis:" + liveEndMillis);
            String dialogTip = activity.getString(isLiveEnd ? R.string.ottlive_dialog_live_end_retry : R.string.ottlive_dialog_live_suspend_retry);
            DialogHelper.showTipDialog(activity, dialogTip, new CommonDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveClick() {
                    // Passing true marks the new auth as a retry.
                    onQualityChanged(true);
                }

                @Override
                public void onNegativeClick() {

                }
            });

            // The player is stopped right after the dialog is shown, so playback stays stopped
            // until the user confirms.
            stopPlayer();

            // The controller is released but the field keeps its reference, so isBarrageShowing
            // then depends on isDanmakuAttached.
            if (barrageController != null) {
                barrageController.pause();
                barrageController.release();
            }

        }
    }

    @Override
    public boolean onError(Player player, int what, String extra) {
        boolean errorPlayed = false;
        // Retries happen only before data counts as loaded and while the auth controller still
        // allows another attempt. onCompletion sets dataLoaded, so an error after a completion
        // goes straight to the base error handling.
        boolean canRetry = !isDataLoaded() && authController.canRetryPlay();
        if (canRetry) {
            Logger.i("LiveModule", ">>>>>>>> 播放异常，活动直播重试");
            // Reports the failed access with the player's error code before the retry, using the
            // current play URL and last IP.
            LiveEventPoster.postCdnApiResultDetailed(false, false, CDNErrorCode.getPlayerError(String.valueOf(what), extra),
                    0L, PlayStep.ACCESS_CACHE, this.playerData.getPlayUrl(), this.getPlayerTypeCode(), getLastIp());
            restartPlayer();
            // A retry returns false without calling the base onError, so the base error handling
            // is skipped while the retry runs.
            authController.retryPlay(this.playerData);
        } else {
            Logger.i("LiveModule", "activity live can't retry!error ,what:" + what + ",extra:" + extra);
            errorPlayed = super.onError(player, what, extra);
        }
        return errorPlayed;
    }

    @Override
    public void windowFocusChanged(boolean hasFocus) {
        super.windowFocusChanged(hasFocus);
        if (barrageController != null) {
            if (hasFocus) {
                // With focus the barrage is drawn at 0.7 opacity; without focus it is drawn fully
                // opaque.
                barrageController.setOpacity(0.7f);
            } else {
                barrageController.setOpacity(1.0f);
            }
        }
    }

    /**
     * The menu showing or hiding needs no handling for this live stream.
     */
    @Override
    public void onMenuShow() {}

    @Override
    public void onMenuHide() {}

    @Override
    public void onBarrageSwitched(boolean visible) {
        // The base class handles the switch first; the controller only toggles visibility and is
        // not started or released here.
        super.onBarrageSwitched(visible);
        if (barrageController != null) {
            if (visible) {
                barrageController.show();
            } else {
                barrageController.hide();
            }
        }
    }

    @Override
    protected void startPlay(int ms) {
        if (this.authController != null) {
            // The retry count is copied into playerData before the stats are filled, so the stats
            // for this attempt carry it.
            this.playerData.setRetryTimes(this.authController.getPlayErrorRetryTimes());
        }
        // fillPlayerStats does nothing until activityLiveInfo has been set by onFetchInfoDone.
        fillPlayerStats(this.playerData, activityLiveInfo);
        super.startPlay(ms);
    }



    @Subscribe
    public void onFetchInfoDone(ActivityLiveInfoEvent event) {
        // fetch 完成后的处理
        ActivityLiveInfoEvent.EventModel data = event.getData();
        // A missing payload, activity info, activity bean or camera list each stops this path and
        // falls back to playNextNonVip.
        if (data == null) {
            PlayCompatLogic.getInstance().playNextNonVip(this.playerData);
            return;
        }
        ActivityLiveInfoModel activityLiveInfo = data.getActivityLiveInfoModel();
        ChannelQualityModel mChannelQuality = data.getChannelQualityModel();

        if (activityLiveInfo == null) {
            Logger.e("LiveModule","activityLiveInfoModel is null！");
            PlayCompatLogic.getInstance().playNextNonVip(this.playerData);
            return;
        } else {
            // Stored before the later checks, so it stays set even when those checks fail.
            this.activityLiveInfo = activityLiveInfo;
        }
        ActivityLiveInfoModel.ActivityInfoBean activityInfoBean = activityLiveInfo.getActivity_info();
        if (activityInfoBean == null) {
            Logger.e("LiveModule","activityInfoBean is null！");
            PlayCompatLogic.getInstance().playNextNonVip(this.playerData);
            return;
        }
        List<ActivityLiveInfoModel.CameraBean> cameraBeanList = activityLiveInfo.getCameras();
        if (cameraBeanList == null || cameraBeanList.size() <= 0) {
            Logger.e("LiveModule","cameraBeanList is null！");
            PlayCompatLogic.getInstance().playNextNonVip(this.playerData);
            return;
        }

        // Fills playerData before the camera list and info are published, so the camera lookup
        // below can use the camera id applyActivityInfo may have filled in.
        applyActivityInfo(activityInfoBean, mChannelQuality, cameraBeanList);
        LiveDataProvider.getInstance().setCameraList(cameraBeanList);
        LiveDataProvider.getInstance().setActivityLiveInfo(activityLiveInfo);
        ActivityLiveInfoModel.CameraBean findCameraBean = LivePlayBillUtils.findCameraBean(cameraBeanList, this.playerData.getCameraId());
        if (findCameraBean != null) {
            this.roomId = findCameraBean.getRoom_id();
        }
        // The info gives the interaction type: in full screen the barrage starts now.
        if (windowController != null && windowController.isFullScreen()) {
            startTasksWhenFullWindow();
        }
        setChannelQuality(mChannelQuality);
        // Runs after setChannelQuality, because it may start auth that reads the quality and
        // source already set on playerData.
        startLivePlayback(activityInfoBean);
        liveEndMillis = activityEndMillis(activityInfoBean);
        updatePlayData();
        initPageReport();
    }

    private long activityEndMillis(ActivityLiveInfoModel.ActivityInfoBean activityInfoBean) {
        // A null bean gives 0; otherwise the end time is parsed in the format yyyy-MM-dd HH:mm:ss.
        return null == activityInfoBean
                ? 0 : TimeUtil.parseTimeMillis(activityInfoBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
    }

    @Subscribe
    public void onAuthDone(AuthEvent event) {
        if (event == null) {
            return;
        }
        LiveAuthModel liveAuthModel = event.getLiveAuthModel();
        if (liveAuthModel == null) {
            Logger.w("ActivityLivePlayer", "liveAuthModel is null");
            PlayCompatLogic.getInstance().playNextNonVip(this.playerData);
            return;
        }
        String authUrl = liveAuthModel.getUrl();
        this.playerData.setPlayUrl(authUrl);
        // Only the exact string "true" marks the stream as free; any other value, null included,
        // marks it as paid.
        this.playerData.setFree("true".equals(liveAuthModel.getIsfree()));
        // Starts at position 0, since a live stream has no resume point.
        startPlay(0);
    }

    @Subscribe
    public void onSwitchCamera(SwitchCameraEvent event) {
        if (event == null) {
            return;
        }
        Logger.i("ActivityLivePlayer", ">>>>>>>> 活动直播切换机位");
        String newCameraChannelId = event.getData().getId();
        // Must run before setCameraId below, so the report reads the old camera id from
        // playerData and takes the new one from the event.
        reportSwitchCamera(newCameraChannelId);
        stopTimers();
        stopPlayer();

        this.playerData.setCameraId(newCameraChannelId);
        // Clears the quality-change flag, so the restart counts as a camera switch and not a
        // quality change.
        this.playerData.setChangeQuality(false);
        this.reportController.resetCarousel();

        restartPlayer();
        if (barrageController != null) {
            barrageController.pause();
            barrageController.release();
            barrageController = null;
        }
        // Sends the updated playerData through setVideoModel again, which hands it to liveStarter.
        // The barrage is then left to onFirstFrame through restartBarrage.
        this.setVideoModel((IBasicVideoModel) this.playerData);
        this.restartBarrage = true;
    }

    private void applyActivityInfo(ActivityLiveInfoModel.ActivityInfoBean activityInfoBean, ChannelQualityModel qualityInfos, List<ActivityLiveInfoModel.CameraBean> mCameraList) {
        // Called by onFetchInfoDone after its null checks, so the bean and a non-empty camera list
        // are present. The category and camera id are set only when empty, so values already
        // chosen are kept.
        playerData.setType(LivePlayerData.toActivityType(activityInfoBean.getActivity_type()));
        if (StringUtils.isEmpty(playerData.getCategoryId())) {
            playerData.setCategoryId(LivePlayBillUtils.getActivityCategoryIdByAssetId(activityInfoBean, null));
        }
        // Picks a stream from the channel's qualities using the saved quality setting; the source
        // id is then taken from that choice.
        QualityInfo playQualityInfo = QualityHelper.selectQuality(qualityInfos, PlayerSettings.getQuality());
        playerData.setPlayQuality(playQualityInfo);
        String sourceId = LivePlayBillUtils.getSourceIdByQuality(qualityInfos, playQualityInfo);
        playerData.setSourceId(sourceId);
        playerData.setActivityName(activityInfoBean.getName());
        if (StringUtils.isEmpty(playerData.getCameraId())) {
            playerData.setCameraId(LivePlayBillUtils.getFirstCameraChannelId(mCameraList));
        }
        playerData.setPartId(activityInfoBean.getPart_id());
    }

    private void startLivePlayback(ActivityLiveInfoModel.ActivityInfoBean activityInfoBean) {

        // Auth runs when the player flag is set, when the channel is missing, or when the
        // play-status logic returns false. Otherwise only the saved last-program entry may be
        // cleared.
        boolean needAuth = LivePlayBillUtils.isPlayerFlagSet(playerData) || LivePlayBillUtils.isChannelMissing(playerData) || !PlayCompatLogic.getInstance().runActivityPlayStatusLogic(playerData, activityInfoBean);
        if (needAuth) {
            onQualityChanged(false);
        } else {
            reportCompleteOrClear();
        }
    }

    private void startRefreshTimer() {
        if (this.periodicHandler == null) {
            // Lazily created; each tick sends a heartbeat every 60 seconds.
            this.periodicHandler = new RepeatHandler() {
                @Override
                protected int getInterval() {
                    return 60 * 1000;
                }

                @Override
                protected void onTick() {
                    refreshHeartbeat();
                }
            };
        } else {
            // An existing handler is stopped before the restart, so only one schedule stays
            // active.
            this.periodicHandler.stop();
        }
        this.periodicHandler.startWithDelay();
    }

    @Override
    protected void onQualityChanged(boolean isRetry) {
        // Copies the current playerData into playData before auth, so the stats match the auth
        // request.
        fillPlayerStats(this.playerData, activityLiveInfo);
        if (this.authController == null) {
            // Created on first use; later calls reuse it, which keeps its retry count across
            // attempts.
            this.authController = new AuthController(this.activity);
        }
        authController.startAuth(this.playerData, isRetry);
    }

    @Override
    public void resume() {
        super.resume();
        // Called on resume, after a page-report reset and from onFetchInfoDone in full screen; the
        // checks inside keep these calls from starting a second controller.
        startTasksWhenFullWindow();
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing releases the barrage; resume starts a new controller through
        // startTasksWhenFullWindow.
        if (barrageController != null) {
            barrageController.pause();
            barrageController.release();
        }
        if (danmuToastView != null) {
            danmuToastView.hide();
        }
    }

    @Override
    public void resetPageReport() {
        super.resetPageReport();
        startTasksWhenFullWindow();
    }

    private void startTasksWhenFullWindow() {
        // The barrage starts only when the server config allows it, no controller is attached, and
        // the type is an interaction type.
        if (this.playerData != null) {
            boolean isBarrageDisabled = isBarrageDisabled();
            boolean isBarrageShowing = isBarrageShowing();
            boolean chatRoomInteractive = LivePlayerData.isInteractionType(this.playerData.getType());
            boolean userBarrageDisabled = !PlayerSettings.isBarrageEnabled();
            Logger.i("LiveModule", "startTaskWhenFullWindow !后台配置关闭弹幕 :" + isBarrageDisabled + ",弹幕已经打开:" + isBarrageShowing + ",是否是互动直播:" + chatRoomInteractive + ",用户关闭弹幕:" + userBarrageDisabled);
            // This runs from onResume, the full window and the activity info. The isBarrageShowing
            // check stops a second controller from starting while one is attached.
            if (!isBarrageDisabled && !isBarrageShowing && chatRoomInteractive) {
                showDanmuToast();
                startBarrage();
            }
        }
    }

    private boolean isBarrageDisabled() {
        return !ServerSideConfigs.isBarrageEnable();
    }

    private void showDanmuToast() {
        // Nothing is shown for the Dbsn flavor. For other flavors the view is created once and
        // reused.
        if (!AppUtils.isDbsnFlavor()) {
            if (danmuToastView == null) {
                danmuToastView = new DanmuToastView(activity);
            }
            // The index check keeps the view from being added twice. Index 0 places it first among
            // the containerView's children.
            if (containerView.indexOfChild(danmuToastView) < 0) {
                containerView.addView(danmuToastView, 0);
            }
            danmuToastView.show();
        }
    }

    private void startBarrage() {
        Logger.i("ActivityLivePlayer", ">>>>>>>> 开始弹幕流程");
        // A new controller replaces the field on each call; callers check isBarrageShowing or
        // release the old one first.
        this.barrageController = new BarrageController(activity, overlayContainer);
        // Passes the roomId from the last camera lookup, which may still be null when no camera
        // matched.
        this.barrageController.start(this.roomId, 0);
    }

    private boolean isBarrageShowing() {
        return this.barrageController != null && this.barrageController.isDanmakuAttached();
    }

    private void reportCompleteOrClear() {
        // Reads the saved last program id, or null when none is stored.
        String lastLiveProgramId = ConfigUtils.getString("mgtv_live_module", "last_program_id", null);
        // The saved entries are cleared only when they belong to this activity; entries for
        // another program stay.
        if (this.playerData != null && !StringUtils.isEmpty(this.playerData.getActivityId()) &&
                this.playerData.getActivityId().equals(lastLiveProgramId)) {
            ConfigUtils.put("mgtv_live_module", "last_program_category_id", "");
            ConfigUtils.put("mgtv_live_module", "last_program_id", "");
            ConfigUtils.put("mgtv_live_module", "last_program_camera_id", "");
            // All four saved values are reset together, so no partial last-program entry is left.
            ConfigUtils.put("mgtv_live_module", "last_program_is_activity_live", false);
            Logger.i("ActivityLivePlayer", "delete live info in sp when live not playing !activityId:" + lastLiveProgramId);
        }
    }

    private void reportSwitchCamera(String cameraId) {
        if (this.reportController != null) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setActivityId(this.playerData.getActivityId());
            cameraInfo.setSourceId(this.playerData.getSourceId());
            cameraInfo.setCameraId(this.playerData.getCameraId());
            // The activity and source stay the same on a camera switch, so old and new values are
            // copied from playerData; only the camera id differs.
            cameraInfo.setNewActivityId(this.playerData.getActivityId());
            cameraInfo.setNewSourceId(this.playerData.getSourceId());
            cameraInfo.setNewCameraId(cameraId);
            // The playback position is divided by 1000 for this report; the heartbeat below sends
            // it as is.
            this.reportController.reportLiveSwitchCamera(cameraInfo, this.getPlaybackPosition() / 1000);
        }

    }

    private void refreshHeartbeat() {
        if (this.reportController != null) {
            this.reportController.reportLiveHeartBeat(getPlaybackPosition());
        }
    }

    private void fillPlayerStats(LivePlayerData liveBundle, ActivityLiveInfoModel activityLiveInfoModel) {
        // Skips silently until activity info with a non-null activity bean is available.
        if (liveBundle == null || activityLiveInfoModel == null || activityLiveInfoModel.getActivity_info() == null) {
            return;
        }
        this.playData.setType(liveBundle.getType());
        this.playData.setCategoryId(liveBundle.getCategoryId());
        this.playData.setChannelId(liveBundle.getChannelId());
        this.playData.setCameraId(liveBundle.getCameraId());
        this.playData.setActivityId(liveBundle.getActivityId());

        this.playData.setLocalLive(liveBundle.isLocalLive());
        this.playData.setPlayUrl(liveBundle.getPlayUrl());
        // Calls getPlayQuality() without a null check, so a play quality must already be set, as
        // applyActivityInfo does.
        this.playData.setStream("" + liveBundle.getPlayQuality().getStream());
        // A free stream gives pay type "0" and any other gives "1".
        this.playData.setPayType(liveBundle.isFree() ? "0" : "1");
        this.playData.setPartId(liveBundle.getPartId());
        this.playData.setSourceId(liveBundle.getSourceId());
        this.playData.setActivityName(liveBundle.getActivityName());
        this.playData.setLiveType("IB");
    }

}

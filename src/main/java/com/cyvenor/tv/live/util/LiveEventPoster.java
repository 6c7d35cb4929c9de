/*
 * Turns player-state and data changes into typed event objects and posts them through
 * EventBusUtils. Most methods fill one event and post it straight away. A few first look up the
 * channel for a LivePlayerData in the category channel list held by the LiveDataProvider
 * singleton, and from it build a VideoInfoModel of titles and start and end times. Carousel
 * channel info is posted later, from a callback registered with LiveDataProvider, and only once
 * that load reports success. The class has no fields, so no state is kept between calls.
 */
package com.cyvenor.tv.live.util;

import android.content.Context;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.report.model.CdnApiResultModel;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.data.model.CarouselPlayInfoModel;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.ChannelInfoModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.data.model.LiveAuthModel;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.data.model.VideoInfoModel;
import com.cyvenor.tv.live.data.model.eventModel.ActivityLiveInfoEvent;
import com.cyvenor.tv.live.data.model.eventModel.AssetsUpdateEvent;
import com.cyvenor.tv.live.data.model.eventModel.AuthEvent;
import com.cyvenor.tv.live.data.model.eventModel.AuthNeedInfoEvent;
import com.cyvenor.tv.live.data.model.eventModel.CDNApiResultEvent;
import com.cyvenor.tv.live.data.model.eventModel.CarouselCDNUrlEvent;
import com.cyvenor.tv.live.data.model.eventModel.CategoryListEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChangeQualityEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChangeWindowModeEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChannelInfoShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChannelTipDataGetEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChannelTipShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.EmptyEvent;
import com.cyvenor.tv.live.data.model.eventModel.ExitFullPlayerEvent;
import com.cyvenor.tv.live.data.model.eventModel.MenuEvent;
import com.cyvenor.tv.live.data.model.eventModel.OnLineCountEvent;
import com.cyvenor.tv.live.data.model.eventModel.PlayBillEvent;
import com.cyvenor.tv.live.data.model.eventModel.PlayNextProgramEvent;
import com.cyvenor.tv.live.data.model.eventModel.PlayerLoadingHideEvent;
import com.cyvenor.tv.live.data.model.eventModel.PopupViewToShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.RefreshMgtvTitleEvent;
import com.cyvenor.tv.live.data.model.eventModel.ResumeVideoEvent;
import com.cyvenor.tv.live.data.model.eventModel.StationDataGetEvent;
import com.cyvenor.tv.live.data.model.eventModel.StationShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.SwitchCameraEvent;
import com.cyvenor.tv.live.data.model.eventModel.SwitchVideoEvent;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

/**
 * Posts the live player's events on the event bus.
 */
public class LiveEventPoster {

    /**
     * The player data is put on the event unchanged; there is no null check.
     */
    public static void postSwitchVideo(LivePlayerData livePlayerData) {
        SwitchVideoEvent switchVideoEvent = new SwitchVideoEvent();
        switchVideoEvent.setData(livePlayerData);
        EventBusUtils.post(switchVideoEvent);
    }

    /**
     * The focus flag travels on the same event as the player data.
     */
    public static void postResumeVideo(LivePlayerData livePlayerData, boolean needChangeFocus) {
        ResumeVideoEvent resumeVideoEvent = new ResumeVideoEvent();
        resumeVideoEvent.setData(livePlayerData);
        resumeVideoEvent.setNeedChangeFocus(needChangeFocus);
        EventBusUtils.post(resumeVideoEvent);
    }

    /**
     * Carries one play bill item as the camera to switch to.
     */
    public static void postSwitchCamera(PlayBillModel.PlayBillItemModel model) {
        SwitchCameraEvent switchCameraEvent = new SwitchCameraEvent();
        switchCameraEvent.setData(model);
        EventBusUtils.post(switchCameraEvent);
    }

    /**
     * Picks the tip string from the current activity's resources and then delegates to
     * postPlayNextProgram, whose result it returns. For example, code "2010261" gives the offline
     * tip, and any other code gives the generic play-error tip.
     */
    public static boolean postPlayNextWithErrorTip(LivePlayerData livePlayerData, String errorCode) {
        Context context = BaseActivity.getCurrentActivity();
        String tips = null;
        // With no current activity there is no Context to load strings from, so the next program
        // is still posted, but with a null tip.
        if (context == null) {
            tips = null;
        } // this error code means the channel is offline
        else if ("2010261".equals(errorCode)) {
            tips = BaseActivity.getCurrentActivity().getString(R.string.ottlive_tip_offline);
        } else {
            tips = BaseActivity.getCurrentActivity().getString(R.string.ottlive_tip_play_error);
        }

        return postPlayNextProgram(livePlayerData, tips);
    }

    /**
     * Returns true only when a recommended channel was found and the event was posted. The
     * livePlayerData passed in is used only for the lookup and is then replaced by data built from
     * the found channel and its category id.
     */
    public static boolean postPlayNextProgram(LivePlayerData livePlayerData, String tips) {
        CategoryChannelListModel.CategoryBean.ChannelsBean currentChannel =
                LivePlayBillUtils.findRecommendedChannel(
                        LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData);
        if (currentChannel != null) {
            String categoryID = currentChannel.getCategoryId();
            livePlayerData = LivePlayBillUtils.toLivePlayerData(currentChannel, categoryID);
            PlayNextProgramEvent event = new PlayNextProgramEvent();
            event.setData(livePlayerData);
            event.setTips(tips);
            EventBusUtils.post(event);
            return true;
        } else {
            // A false result tells the caller that no event went out.
            Logger.w("LiveEventBusHelper", "find next Channel fail");
            return false;
        }
    }

    /**
     * Null data is logged and dropped. Carousel types are posted from a callback once their play
     * bill loads; every other type is posted synchronously.
     */
    public static void postChannelInfoShow(LivePlayerData livePlayerData) {
        if (livePlayerData == null) {
            Logger.e("livePlayerData is null ,can't postChannelInfoShowEvent");
            return;
        }
        if (LivePlayerData.isCarouselType(livePlayerData.getType())) {
            postCarouselChannelInfo(livePlayerData);
        } else {
            postChannelInfo(livePlayerData);
        }
    }

    private static void postChannelInfo(LivePlayerData livePlayerData) {
        CategoryChannelListModel.CategoryBean.ChannelsBean channel =
                LivePlayBillUtils.findChannelByState(
                        LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData);
        ChannelInfoShowEvent event = new ChannelInfoShowEvent();
        VideoInfoModel videoInfoModel = new VideoInfoModel();
        // When the channel is not found, an event goes out only for an activity-type live with a
        // non-empty jump title; any other type posts nothing.
        if (channel == null) {
            // activity lives are not in the channel list, use the jump titles
            if (livePlayerData != null
                    && LivePlayerData.isLiveActivityType(livePlayerData.getType())) {
                String liveName = livePlayerData.getJumpTitle();
                if (!StringUtils.isEmpty(liveName)) {
                    // Only this branch in the class sets the hide-tip-icon flag.
                    videoInfoModel.setNeedHideTipIcon(true);
                    videoInfoModel.setMainTitle(liveName);
                    videoInfoModel.setSubTitle(livePlayerData.getJumpSubTitle());
                    // Begin and end times are both formatted from timestamp 0, so the two values
                    // are equal.
                    videoInfoModel.setBeginTime(
                            TimeUtil.formatTime(
                                    0L,
                                    "HH:mm:ss"));
                    videoInfoModel.setEndTime(
                            TimeUtil.formatTime(
                                    0L,
                                    "HH:mm:ss"));
                    event.setData(videoInfoModel);
                    EventBusUtils.post(event);
                }
            }
        } else {
            CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean bill =
                    LivePlayBillUtils.getCurrentProgram(channel.getProgroms());
            videoInfoModel.setMainTitle(channel.getName());
            videoInfoModel.setChannelNumber(channel.getChannel_number());
            // The program that is current in the channel's own program list is preferred. Without
            // one, the channel's curr_program fields supply the subtitle and times.
            if (bill != null) {
                videoInfoModel.setSubTitle(bill.getName());
                videoInfoModel.setBeginTime(
                        LivePlayBillUtils.formatHourMinuteSecond(bill.getBegin_time()));
                videoInfoModel.setEndTime(
                        LivePlayBillUtils.formatHourMinuteSecond(bill.getEnd_time()));
            } else {
                videoInfoModel.setSubTitle(channel.getCurr_program());
                videoInfoModel.setBeginTime(
                        LivePlayBillUtils.formatHourMinuteSecond(channel.getCurr_begin_time()));
                videoInfoModel.setEndTime(
                        LivePlayBillUtils.formatHourMinuteSecond(channel.getCurr_end_time()));
            }
            // A found channel always leads to a post, even when the subtitle or times are empty.
            event.setData(videoInfoModel);
            EventBusUtils.post(event);
        }
    }

    // carousel channels take their current program from the play bill once it is loaded
    private static void postCarouselChannelInfo(LivePlayerData livePlayerData) {
        // A channel that is not found ends here with no callback registered. Otherwise the titles
        // are filled in now, and the event and model are final so the anonymous callback can
        // capture them.
        CategoryChannelListModel.CategoryBean.ChannelsBean channel =
                LivePlayBillUtils.findChannelByState(
                        LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData);
        if (channel == null) {
            return;
        }

        final ChannelInfoShowEvent event = new ChannelInfoShowEvent();
        final VideoInfoModel videoInfo = new VideoInfoModel();
        videoInfo.setMainTitle(channel.getName());
        videoInfo.setChannelNumber(channel.getChannel_number());
        LiveDataProvider.getInstance().addCarouselCallback(
                new LiveDataProvider.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i("LiveDataProvider","registerCarouselPlayBillPLRL onPreLoadSuccess");
                        PlayBillModel.PlayBillItemModel item =
                                LivePlayBillUtils.getCurrentPlayBillItem();
                        // Subtitle and times come from the current play bill item, not from the
                        // channel list. With no current item, nothing is posted.
                        if (item != null) {
                            videoInfo.setSubTitle(item.getProgramText());
                            videoInfo.setBeginTime(item.getCarouselBeginTime());
                            videoInfo.setEndTime(item.getCarouselEndTime());
                            event.setData(videoInfo);
                            EventBusUtils.post(event);
                        }
                    }

                    // A failed load posts no event for this request.
                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * The current play bill item, when there is one, supplies the program text. Only without one
     * is the channel looked up, and a channel that is not found ends the method without posting.
     */
    public static void postChannelTipShow(LivePlayerData livePlayerData) {
        String currentProgram = null;
        PlayBillModel.PlayBillItemModel curPlayItem =
                LivePlayBillUtils.getCurrentPlayBillItem();
        if (curPlayItem == null) {
            CategoryChannelListModel.CategoryBean.ChannelsBean channel =
                    LivePlayBillUtils.findChannelByState(
                            LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData);
            if (channel == null) {
                return;
            }
            currentProgram = LivePlayBillUtils.getCurrentProgramName(channel);
        } else {
            currentProgram = curPlayItem.getProgramText();
        }
        VideoInfoModel videoInfo = new VideoInfoModel();
        videoInfo.setCurrentprogram(currentProgram);
        ChannelTipShowEvent event = new ChannelTipShowEvent();
        event.setData(videoInfo);
        EventBusUtils.post(event);
    }

    /**
     * When isChannelMissing is true, a placeholder ChannelsBean that holds only the jump title as
     * its name is posted, or nothing at all if the title is empty. Otherwise the lookup result is
     * posted as is, null included.
     */
    public static void postStationShow(LivePlayerData livePlayerData) {
        CategoryChannelListModel.CategoryBean.ChannelsBean channel = null;
        if (LivePlayBillUtils.isChannelMissing(livePlayerData)) {
            String title = livePlayerData.getJumpTitle();
            if (StringUtils.isEmpty(title)) {
                return;
            }
            channel = new CategoryChannelListModel.CategoryBean.ChannelsBean();
            channel.setName(title);
        } else {
            channel =
                    LivePlayBillUtils.findChannelByState(
                            LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData);
        }
        StationShowEvent event = new StationShowEvent();
        event.setData(channel);
        EventBusUtils.post(event);
    }

    /**
     * The event carries only its type, which tells receivers what happened.
     */
    public static void postEmpty(EmptyEvent.EventType eventType) {
        EmptyEvent event = new EmptyEvent();
        event.setEventType(eventType);
        EventBusUtils.post(event);
    }

    /**
     * Both models go into one EventModel, so receivers get the activity info and the quality
     * together.
     */
    public static void postActivityLiveInfo(
            ActivityLiveInfoModel activityLiveInfoModel, ChannelQualityModel qualityModel) {
        ActivityLiveInfoEvent event = new ActivityLiveInfoEvent();
        event.setData(
                new ActivityLiveInfoEvent.EventModel(activityLiveInfoModel, qualityModel));
        EventBusUtils.post(event);
    }

    public static void postChangeQuality(boolean success) {
        ChangeQualityEvent event = new ChangeQualityEvent();
        event.setSuccess(success);
        EventBusUtils.post(event);
    }

    /**
     * Both auth models and the quality-change flag travel in the same event.
     */
    public static void postAuth(CarouselAuthModel carouselAuthModel,
                                LiveAuthModel liveAuthModel, boolean isChangeQuality) {
        AuthEvent event = new AuthEvent();
        event.setCarouselAuthModel(carouselAuthModel);
        event.setLiveAuthModel(liveAuthModel);
        event.setChangeQuality(isChangeQuality);
        EventBusUtils.post(event);
    }

    public static void postAuthNeedInfo(ChannelInfoModel channelInfoModel, ChannelQualityModel qualityModel) {
        AuthNeedInfoEvent event = new AuthNeedInfoEvent();
        event.setData(new AuthNeedInfoEvent.AuthNeedInfoEventModel(channelInfoModel, qualityModel));
        EventBusUtils.post(event);
    }

    /**
     * The first-show flag and the event type go along with the whole category channel list.
     */
    public static void postCategoryList(CategoryChannelListModel categoryChannelListModel,
                                        CategoryListEvent.EventType eventType, boolean isFirstShow) {
        CategoryListEvent event = new CategoryListEvent();
        event.setEventType(eventType);
        event.setFirstShow(isFirstShow);
        event.setData(categoryChannelListModel);
        EventBusUtils.post(event);
    }

    public static void postPlayBill(PlayBillModel playBillModel) {
        PlayBillEvent event = new PlayBillEvent();
        event.setData(playBillModel);
        EventBusUtils.post(event);
    }

    /**
     * Sends only the carousel event type: play info is null and the duration is 0.
     */
    public static void postCarouselEvent(CarouselCDNUrlEvent.CarouselEventType eventType) {
        postCarouselCdnUrl(null, 0, eventType);
    }

    public static void postCarouselCdnUrl(CarouselPlayInfoModel playInfoModel,
                                          int duration, CarouselCDNUrlEvent.CarouselEventType eventType) {
        CarouselCDNUrlEvent event = new CarouselCDNUrlEvent();
        event.setData(playInfoModel);
        event.setCurrentDuration(duration);
        event.setCarouselEventType(eventType);
        EventBusUtils.post(event);
    }

    /**
     * Posts the result of a CDN API call without response code and extra data.
     */
    public static void postCdnApiResult(boolean isSuccess, boolean isFromCache, String cdnUrl,
                                        long costTime, PlayStep playStep, String message) {
        // When no response code is given, -1 is stored as the error code.
        postCdnApiResultDetailed(isSuccess, isFromCache, cdnUrl, costTime, playStep, message, -1, null);
    }

    /**
     * Posts the result of a CDN API call.
     */
    public static void postCdnApiResultDetailed(boolean isSuccess, boolean isFromCache, String cdnUrl,
                                        long costTime, PlayStep playStep,
                                        String message, int cdnHttpResponseCode, String backupCdnUrl) {
        CDNApiResultEvent event = new CDNApiResultEvent();
        CdnApiResultModel api = new CdnApiResultModel();
        api.setPlayStep(playStep);
        api.setCostTime(costTime);
        api.setSuccess(isSuccess);
        api.setFromCache(isFromCache);
        api.setCdnUrl(cdnUrl);
        api.setErrorMsg(message);
        // The HTTP response code is stored as the model's error code, and the backup CDN URL as
        // its extra field.
        api.setErrorCode(cdnHttpResponseCode);
        api.setExtra(backupCdnUrl);
        event.setData(api);
        EventBusUtils.post(event);
    }

    /**
     * The flag gives the direction of the change: true goes to full window.
     */
    public static void postChangeWindowMode(boolean changeToFullWindow) {
        ChangeWindowModeEvent event = new ChangeWindowModeEvent();
        event.setChangeToFullWindow(changeToFullWindow);
        EventBusUtils.post(event);
    }

    public static void postPopupViewToShow(PopupViewToShowEvent.EventType eventType) {
        PopupViewToShowEvent event = new PopupViewToShowEvent();
        event.setEventType(eventType);
        EventBusUtils.post(event);
    }

    /**
     * This event has no payload; only its type is delivered.
     */
    public static void postChannelTipDataGet() {
        ChannelTipDataGetEvent event = new ChannelTipDataGetEvent();
        EventBusUtils.post(event);
    }

    /**
     * This event has no payload either.
     */
    public static void postStationDataGet() {
        StationDataGetEvent event = new StationDataGetEvent();
        EventBusUtils.post(event);
    }

    public static void postMenu(boolean showMenu) {
        MenuEvent event = new MenuEvent();
        event.setShowMenu(showMenu);
        EventBusUtils.post(event);
    }

    public static void postRefreshMgtvTitle(LivePlayerData livePlayerData) {
        RefreshMgtvTitleEvent event = new RefreshMgtvTitleEvent();
        event.setData(livePlayerData);
        EventBusUtils.post(event);
    }

    /**
     * The count is passed through unchanged.
     */
    public static void postOnLineCount(int onLineCount) {
        OnLineCountEvent event = new OnLineCountEvent();
        event.setOnLineCount(onLineCount);
        EventBusUtils.post(event);
    }

    /**
     * Carries the category channel list model that is current after the update.
     */
    public static void postAssetsUpdate(CategoryChannelListModel currentModel) {
        AssetsUpdateEvent event = new AssetsUpdateEvent();
        event.setCurrentModel(currentModel);
        EventBusUtils.post(event);
    }

    /**
     * These two events carry no data; their types alone tell receivers to hide the loading view or
     * leave full player.
     */
    public static void postPlayerLoadingHide() {
        PlayerLoadingHideEvent event = new PlayerLoadingHideEvent();
        EventBusUtils.post(event);
    }

    public static void postExitFullPlayer() {
        ExitFullPlayerEvent event = new ExitFullPlayerEvent();
        EventBusUtils.post(event);
    }
}

/*
 * Builds and posts the program guide for the current channel, taking one of three sources by
 * channel type. Interactive activities list their cameras with the full live-channel guide
 * attached; carousel channels use a cached guide or fetch one; other live channels list every live
 * channel. Each guide is marked with the playing id or the channel name before
 * LiveEventPoster.postPlayBill hands it on. The channel data and type stored by checkAndStoreData
 * are what every builder and the fetch callback read.
 */
package com.cyvenor.tv.live.controller;

import android.content.Context;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.CarouselPlayBillModel;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.fetch.CarouselPlayBillJob;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

import java.util.List;

public class PlayBillController {
    private String mLiveType;
    private boolean mCancelled;

    private Context mContext;
    private CarouselPlayBillJob mFetchJob;
    private LivePlayerData mChannelData;

    public PlayBillController(Context context) {
        mContext = context;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Only the carousel fetch callback checks this flag; cached and locally built guides are
     * posted regardless of it.
     */
    public void cancel() {
        mCancelled = true;
    }

    public void showPlayBill(LivePlayerData channelData) {
        if (checkAndStoreData(channelData)) {
            if (LivePlayerData.isInteractiveActivityType(mLiveType)) {
                showActivityLivePlayBill();
            } else if (LivePlayerData.isCarouselType(mLiveType)) {
                showCarouselPlayBill();
            } else {
                showTvLivePlayBill();
            }
            // Cleared only after the guide is dispatched and only for valid data, so an invalid
            // call leaves a cancelled controller cancelled.
            mCancelled = false;
        }
    }

    private boolean checkAndStoreData(LivePlayerData channelData) {
        boolean isReady = false;
        // A null channel or an empty type is logged, nothing is shown, and the previously stored
        // channel data stays.
        if (channelData == null || StringUtils.isEmpty(channelData.getType())) {
            Logger.debug("PlayBillController", "数据有误，呼出节目单失败");
        } else {
            mChannelData = channelData;
            mLiveType = channelData.getType();
            isReady = true;
        }
        return isReady;
    }

    private void showCarouselPlayBill() {
        // The cached guide's title is replaced with the current channel name before posting, so
        // the same cached object is relabelled on each show.
        PlayBillModel cachedModel = LiveDataProvider.getInstance().getCarouselPlayBill();
        if (cachedModel == null) {
            // A pending fetch is cancelled before a new one starts, so its result cannot be posted
            // alongside the new one.
            if (mFetchJob != null) {
                mFetchJob.cancel();
            }
            fetchCarouselPlayBill();
            Logger.debug("PlayBillController", "refresh PlayBillView");
        } else {
            cachedModel.setTitle(mChannelData == null ? null : mChannelData.getChannelName());
            LiveEventPoster.postPlayBill(cachedModel);
            Logger.debug("PlayBillController", "show PlayBillView");
        }
    }

    private void showActivityLivePlayBill() {
        List<ActivityLiveInfoModel.CameraBean> cameraList = LiveDataProvider.getInstance().getCameraList();
        // With no camera list, the guide is skipped without a log.
        if (cameraList == null) {
            return;
        }
        PlayBillModel playBillModel = LivePlayBillUtils.buildActivityPlayBill(cameraList, mContext.getResources().getString(R.string.ottlive_live_room));
        if (playBillModel == null) {
            Logger.info("PlayBillController", "get PlayBillModel is null ,can't showActivityLivePlayBill");
        } else {
            if (mChannelData != null) {
                playBillModel.setPlayingId(mChannelData.getCameraId());
                playBillModel.setActivityId(mChannelData.getActivityId());
            }
            // The full live-channel list is attached under its own label, so the activity guide
            // also offers the other live channels.
            PlayBillModel tvPlayBillModel = LivePlayBillUtils.buildTvLivePlayBill(LivePlayBillUtils.getAllLiveChannels(),
                    mContext.getResources().getString(R.string.ottlive_other_live));
            playBillModel.setAttachPlayBillModel(tvPlayBillModel);
            LiveEventPoster.postPlayBill(playBillModel);
        }
    }

    private void showTvLivePlayBill() {
        PlayBillModel playBillModel = LivePlayBillUtils.buildTvLivePlayBill(LivePlayBillUtils.getAllLiveChannels(),
                mContext.getResources().getString(R.string.ottlive_live_channel));
        if (playBillModel == null) {
            Logger.info("PlayBillController", "get PlayBillModel is null ,can't showTvLivePlayBill");
        } else {
            if (mChannelData != null) {
                // Regular channels are highlighted by channel id, while activity guides use the
                // camera id.
                playBillModel.setPlayingId(mChannelData.getChannelId());
            }
            LiveEventPoster.postPlayBill(playBillModel);
        }
    }

    private void fetchCarouselPlayBill() {
        mFetchJob = new CarouselPlayBillJob(mChannelData, new CarouselPlayBillCallback());
        mFetchJob.run();
    }

    private class CarouselPlayBillCallback implements JobListener<CarouselPlayBillJob> {

        @Override
        public void onJobStateChanged(CarouselPlayBillJob job) {
            // A built carousel guide is both posted and cached, so the next showCarouselPlayBill
            // uses it without fetching; a null result posts nothing.
            if (!isCancelled()) {
                CarouselPlayBillModel carouseModel = job.getResult();
                if (carouseModel != null) {
                    PlayBillModel carouselPlayBill = LivePlayBillUtils.buildCarouselPlayBill(carouseModel, mChannelData == null ? null : mChannelData.getChannelName());
                    LiveEventPoster.postPlayBill(carouselPlayBill);
                    LiveDataProvider.getInstance().setCarouselPlayBill(carouselPlayBill);
                }
            }
        }
    }
}

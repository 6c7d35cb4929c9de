/*
 * Base class for the player's settings panel: it keeps the current video info and a menu listener,
 * turns choices from episode lists, item data and radio settings into listener callbacks, and then
 * hides itself. Radio choices are also saved through PlayerSettings where the type calls for it. A
 * pair of report methods share state: reportLoadVV records a start time and keeps its report
 * builder, and reportExitPV reuses that builder with the elapsed stay time. Several methods are
 * empty hooks for subclasses to fill in.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.setting.callback.ItemSelectListener;
import com.cyvenor.tv.vod.player.setting.callback.PlayerSettingListener;
import com.cyvenor.tv.vod.player.setting.callback.RadioItemListener;
import com.cyvenor.tv.vod.player.setting.data.ISettingRadioItem;
import com.cyvenor.tv.vod.player.setting.data.SettingQualityItem;
import com.cyvenor.tv.vod.player.setting.data.SettingScaleItem;
import com.cyvenor.tv.vod.player.setting.data.SettingSkipItem;
import com.cyvenor.tv.vod.player.setting.data.SettingSpeedPlayItem;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

/**
 * Template settingControlView
 */
public class BaseSettingControlView extends BorderLinearLayout implements ItemSelectListener, RadioItemListener {
    /**
     * Builder kept by reportLoadVV and reused by reportExitPV; it stays null until the first load
     * report, so an exit report before then is refused.
     */
    private PlaybackReport.Builder reportInfo;
    /**
     * TimeUtil.now() at the last load report; reportExitPV subtracts it from the current time.
     */
    private long reportStartTime;
    /**
     * Set from outside through setFpa and copied into each load report.
     */
    private String fpa;

    protected PlayerSettingListener menuEventListener;
    protected VideoInfoModel videoInfoModel;
    protected VideoInfoDataModel videoInfoDataModel;

    public BaseSettingControlView(Context context) {
        super(context);
    }

    public BaseSettingControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSettingControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView(View titleLayout) {
        //Template method: initialize UI
    }

    public void release() {
        //Template method: release Resources
    }

    public void setMenuEventListener(PlayerSettingListener listener) {
        menuEventListener = listener;
    }

    /**
     * Null info, or info without data, is ignored. Only a new instance clears the helper's
     * refreshed categories and recaches the info; passing the same instance again just re-reads
     * its data into videoInfoDataModel.
     */
    public void setVideoInfoModel(VideoInfoModel info) {
        if (info == null || info.getData() == null) {
            return;
        }
        if (videoInfoModel != info) {
            VodEpgDataHelper.INSTANCE.clearRefreshedCategories(info);
            VodEpgDataHelper.INSTANCE.setCachedVideoInfo(info);
            videoInfoModel = info;
        }
        videoInfoDataModel = info.getData();
    }

    @Override
    public void onVodItemSelected(IVodEpgBaseItem item) {
        // Choosing the video that is already playing only hides the panel and tells the listener
        // nothing, so the current video is not sent again as a change.
        VideoInfoModel videoInfoCached = PlayerManager.getInstance().getCurrentVideoInfo();
        if (videoInfoCached != null && videoInfoCached.getData() != null && item
                != null && TextUtils.equals(videoInfoCached.getData().getVideoId(), item.getVideoId())) {
            //ignore
            setVisibility(GONE);
            return;
        }
        if (menuEventListener != null) {
            // The EPG item is converted to ItemData so both selection paths reach the listener
            // through the same onItemChanged call.
            ItemData itemData = VodPlayUtils.buildItemData(item);
            menuEventListener.onItemChanged(itemData);
        }
        setVisibility(GONE);
    }

    @Override
    public void onDataSelected(ItemData data) {
        // Same rule as onVodItemSelected: an item whose video id matches the one playing just
        // hides the panel.
        VideoInfoModel videoInfoCached = PlayerManager.getInstance().getCurrentVideoInfo();
        if (videoInfoCached != null && videoInfoCached.getData() != null && data
                != null && TextUtils.equals(videoInfoCached.getData().getVideoId(), data.getVideoId())) {
            //ignore
            setVisibility(GONE);
            return;
        }
        if (menuEventListener != null) {
            menuEventListener.onItemChanged(data);
        }
        setVisibility(GONE);
    }

    public void onQualitySelected(QualityInfo qualityInfo) {
    }

    public void setChildVisible(int visibility) {
    }


    @Override
    public void onRadioItemSelected(ISettingRadioItem item) {
        if (item instanceof SettingQualityItem) {
            QualityInfo qualityInfo = ((SettingQualityItem) item).getQualityInfo();
            if (qualityInfo != null) {
                // A VIP quality for a user who is not all-VIP goes to onVipRequired and is not
                // saved, but the listener is still told of the quality below.
                if (qualityInfo.isVip() && !AdapterUserPayManager.getInstance().isAllVip()) {
                    onVipRequired();
                } else {
                    PlayerSettings.setQuality(qualityInfo);
                }
                if (menuEventListener != null) {
                    menuEventListener.onQualityChanged(qualityInfo);
                }
            }
        } else if (item instanceof SettingScaleItem) {
            AdjustType adjustType = ((SettingScaleItem) item).getAdjustType();
            if (adjustType != null) {
                PlayerSettings.setRatio(adjustType);
                if (menuEventListener != null) {
                    menuEventListener.onScaleChanged(adjustType);
                }
            }
        } else if (item instanceof SettingSkipItem) {
            PlayerSettings.setSkipHeadAndTail(((SettingSkipItem) item).isSkipEnable());
            if (menuEventListener != null) {
            }
        } else if (item instanceof SettingSpeedPlayItem) {
            float speed = ((SettingSpeedPlayItem) item).getSpeed();
            if (menuEventListener != null) {
                menuEventListener.onSpeedChanged(speed);
            }
        }
        setVisibility(GONE);
    }

    /**
     * Hook for subclasses, called when a VIP-only quality is chosen; empty here.
     */
    protected void onVipRequired() {

    }

    public void setSeekState(boolean isSeeking, float speed) {

    }

    public void setBGView(View bgView) {

    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    /**
     * Without video data no report is built. The load report sends a stay time of 0 and is kept in
     * reportInfo so the exit report carries the same fields.
     */
    protected void reportLoadVV() {
        if (videoInfoDataModel == null) {
            return;
        }
        reportStartTime = TimeUtil.now();
        String fpid = DeviceInfo.getInstance().getFpid();
        String fpa = this.fpa;
        PlaybackReport.Builder httpParam = new PlaybackReport.Builder();
        httpParam.setCpn("IF");
        if (videoInfoDataModel != null) {
            // The video's category list is joined into one value by CdnPenetrateUtils.
            httpParam.setCma(CdnPenetrateUtils.joinDataTypes(videoInfoDataModel.getCategoryList()));
        }
        httpParam.setFpn("I");
        httpParam.setFpa(fpa);
        httpParam.setFpid(fpid);
        httpParam.setStaytime(String.valueOf(0));
        httpParam.setLot("1");
        if (videoInfoDataModel != null) {
            // The play-type code is derived from the video, playlist and clip ids together; the
            // video id is turned into a string first.
            httpParam.setPt(VodPlayUtils.getPlayTypeCodeFromIds( "" + videoInfoDataModel.getVideoId(),
                    videoInfoDataModel.getPlId(), videoInfoDataModel.getClipId()));
            httpParam.setFpt(DeviceInfo.getInstance().getFpt());
            httpParam.setBdid(videoInfoDataModel.getPlId());
            // The series id is set only when it is not empty, so an empty one leaves that field
            // unset.
            if (!StringUtils.isStringEmpty(videoInfoDataModel.getSeriesId())) {
                httpParam.setBsid(videoInfoDataModel.getSeriesId());
            }
            httpParam.setCpid(videoInfoDataModel.getVideoId());
        }
        VodReporter.getInstance().reportEventWithFlag("http://report.example/dispatcher.do", httpParam.build(),
                false);
        // Stored only after sending, so reportExitPV finds it only if this method got past the
        // data check.
        this.reportInfo = httpParam;
    }

    /**
     * Sends the load report's fields again with the real stay time; for example, if TimeUtil.now()
     * gave 10000 at load and 25500 now, staytime is "15500".
     */
    protected void reportExitPV() {
        if (reportInfo == null) {
            Logger.e("BaseSettingControlView", "state error, should report Load VV frist");
            return;
        }
        if (videoInfoDataModel == null) {
            return;
        }

        Logger.i("BaseSettingControlView", "reportExitPV");
        long stayTime = TimeUtil.now() - reportStartTime;

        PlaybackReport.Builder httpParam = this.reportInfo;
        httpParam.setStaytime(String.valueOf(stayTime));
        VodReporter.getInstance().reportEventWithFlag("http://report.example/dispatcher.do", httpParam.build(),
                false);
    }

    public void onShown() {

    }

    public void setDynamicPlayerUiCallback(PlayerUiListener callback) {
    }
}

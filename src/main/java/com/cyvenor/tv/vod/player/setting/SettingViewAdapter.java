/*
 * Turns setting rows into sub views of a SettingControlView, which it replaces as a whole whenever
 * the row set changes. setVideoInfo builds the rows with flags 3 and installs the matching views.
 * Later calls update the quality or speed selection, or drop a row whose view reports a data
 * error, using the view's child index as the row index. View types map to sub view classes: 1001
 * and 1004 to 1006 become radio groups, 1002 an episode grid and 1003 a horizontal video list; any
 * other type gets no view. getCurrentPosition tells callers which row index matches the current
 * DisplayMode.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.setting.callback.ItemSelectListener;
import com.cyvenor.tv.vod.player.setting.callback.RadioItemListener;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingQualityItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingSpeedPlayItem;
import com.cyvenor.tv.vod.player.setting.subview.SettingControlBaseSubView;
import com.cyvenor.tv.vod.player.setting.subview.SettingEpisodeView;
import com.cyvenor.tv.vod.player.setting.subview.SettingHorVideoView;
import com.cyvenor.tv.vod.player.setting.subview.SettingRadioGroupView;

import java.util.ArrayList;
import java.util.List;

public class SettingViewAdapter implements SettingControlBaseSubView.OnDataErrorListener {
    private final RadioItemListener radioItemListener;
    private final ItemSelectListener episodeItemListener;
    private final SettingItemFactory factory;
    /**
     * Rows in the order their views were added. It stays null until setVideoInfo runs.
     */
    private List<ISettingItem> items;
    private VideoInfoModel videoInfo;
    private final VodEpgDataHelper controller;
    Context context;
    private PlayerUiListener playerListener;
    /**
     * Starts as PLAYING, so getCurrentPosition returns the episode row until setMode switches it
     * to QUALITY.
     */
    private DisplayMode mode = DisplayMode.PLAYING;
    private SettingControlView settingControlView;

    SettingViewAdapter(Context context, RadioItemListener radioItemListener,
                       ItemSelectListener episodeItemListener, SettingControlView settingControlView) {
        this.context = context;
        factory = new SettingItemFactory();
        this.radioItemListener = radioItemListener;
        this.episodeItemListener = episodeItemListener;
        controller = VodEpgDataHelper.INSTANCE;
        this.settingControlView = settingControlView;
    }

    public void setVideoInfo(VideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
        // Flags 3 means bits 1 and 2: the radio rows plus the on-screen episode rows, but not the
        // extra rows under bit 4.
        items = factory.createItems(this.videoInfo, context, 3);
        settingControlView.setSubViews(createSubViews(items));
    }

    /**
     * createSubView reads this field when it builds a 1003 view, so it has to be set before the
     * views are built for those views to receive it.
     */
    public void setPlayerListener(PlayerUiListener listener) {
        playerListener = listener;
    }

    @Override
    public void onDataError(View view) {
        Logger.e("SettingViewAdapter", "onDataEmpty:" + view);
        // The child index is used as the row index. A view that is not a child (index -1), or an
        // index past the end of the list, leaves both the rows and the views untouched.
        int index = settingControlView.indexOfChild(view);
        if (items != null && index != -1 && items.size() > index) {
            items.remove(index);
            settingControlView.removeView(view);
            settingControlView.fixFocus();
        }
    }

    public void setMode(DisplayMode mode) {
        this.mode = mode;
    }

    /**
     * QUALITY gives the first 1001 row. Any other mode gives the episode row for the playing data
     * type.
     */
    public int getCurrentPosition() {
        return mode == DisplayMode.QUALITY ? getQualityPosition() : getEpisodePosition();
    }

    protected int getEpisodePosition() {
        // Picks the episode row whose data type equals the playing item's data type. Otherwise it
        // falls back to the data type 1 row, then to 0.
        int userId = PlayerManager.getInstance().getCurrentSession().getPlayingDataType();
        // A non-null videoInfo means setVideoInfo has run, and that also set items, so items is
        // not null here.
        if (videoInfo != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ISettingItem item = items.get(i);
                if (item instanceof EpisodeSettingItem && userId == (((EpisodeSettingItem) item)
                        .getDataType())) {
                    return i;
                }
            }
        }
        return getDefaultEpisodePosition();
    }

    /**
     * This changes only the quality row data. The sub views are not rebuilt here.
     */
    protected void updateQuality(QualityInfo quality) {
        if (items != null) {
            for (ISettingItem item : items) {
                if (item instanceof RadioSettingQualityItem) {
                    ((RadioSettingQualityItem) item).setCurrentQuality(quality);
                }
            }
        }
    }

    public void updateSpeedPlay(boolean isNeedClean, float userSpeedPlay) {
        // 找到变速项则更新其选中位置；关闭时移除该项，开启且缺少时重新加入
        if (items != null) {
            Logger.d("SettingViewAdapter", "updateSpeedPlay:" + isNeedClean + "," + userSpeedPlay);
            List<Float> speedPlayList = ServerSideConfigs.getSpeedPlayList();
            int position = 0;
            // A speed missing from the server list selects position 0. For example, with the list
            // [0.5, 1.0, 1.5], a speed of 1.5 gives position 2.
            if (speedPlayList.contains(userSpeedPlay)) {
                position = speedPlayList.indexOf(userSpeedPlay);
            }
            int index = -1;
            // The scan runs from the end and stops at the first 1006 row it meets, so only the
            // last speed row is updated.
            for (int i = items.size() - 1; i >= 0; i--) {
                ISettingItem item = items.get(i);
                if (item.getViewType() == 1006) {
                    ((RadioSettingSpeedPlayItem) item).setCurrentPos(position);
                    index = i;
                    break;
                }
            }
            // A re-added speed row goes at the end of the list, not back before quality. Both
            // branches rebuild every sub view. The other flag/presence combinations only update
            // the selected position.
            if (!isNeedClean && index >= 0) {
                items.remove(index);
                settingControlView.setSubViews(createSubViews(items));
            } else if (isNeedClean && index == -1) {
                RadioSettingSpeedPlayItem item = new RadioSettingSpeedPlayItem(SettingItemFactory
                        .createSpeedPlayItems(), context);
                item.setCurrentPos(position);
                items.add(item);
                settingControlView.setSubViews(createSubViews(items));
            }
        }

    }

    /**
     * Items with no matching view type are skipped. Every view built here reports data errors back
     * to onDataError.
     */
    private List<SettingControlBaseSubView> createSubViews(@NonNull List<ISettingItem> items) {
        List<SettingControlBaseSubView> views = new ArrayList<>();

        for (ISettingItem item : items) {
            SettingControlBaseSubView view = createSubView(item);
            if (view != null) {
                view.setDataErrorListener(this);
                views.add(view);
            }
        }
        return views;
    }

    private SettingControlBaseSubView createSubView(ISettingItem item) {
        SettingControlBaseSubView view = null;
        switch (item.getViewType()) {
            case 1001:
            case 1004:
            case 1005:
            case 1006:
                view = new SettingRadioGroupView<>(context, item, radioItemListener);
                break;
            case 1002:
                view = new SettingEpisodeView(context, item, episodeItemListener);
                break;
            case 1003:
                view = new SettingHorVideoView(context, item, playerListener);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Returns the first data type 1 episode row, or 0 when there is none.
     */
    private int getDefaultEpisodePosition() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ISettingItem item = items.get(i);
                if (item instanceof EpisodeSettingItem && 1 == (
                        (EpisodeSettingItem) item).getDataType()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first row with view type 1001, or 0 when there is none.
     */
    private int getQualityPosition() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ISettingItem item = items.get(i);
                if (item.getViewType() == 1001) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Selects which row getCurrentPosition reports.
     */
    public enum DisplayMode {
        QUALITY,
        PLAYING
    }
}

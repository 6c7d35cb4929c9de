/*
 * Provides a touch settings overlay with two panels: a vertical list of radio-style setting
 * options and an EPG list of episode rows. onShown looks up the views and creates both adapters
 * and the item factory; setVideoInfoModel, the panel switches, setSeekState and onQualitySelected
 * use those fields, so onShown has to run first. setChildVisible picks a panel from flag bits, and
 * setVisibility reports the dismissal and exit. While the overlay is visible it consumes every key
 * except the volume keys, and releasing back hides it.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.IRadioSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;

import java.util.ArrayList;
import java.util.List;


public class TouchSettingControlView extends BaseSettingControlView
        implements View.OnClickListener {


    /**
     * Panels switched by showSettingsPanel and showEpgPanel; each switch hides the other one.
     */
    private ViewGroup settingsContainer;
    private ViewGroup epgContainer;


    private RecyclerView settingsRecyclerView;
    private RecyclerView epgRecyclerView;
    private TouchSettingAdapter settingsAdapter;
    private SettingItemFactory settingItemProvider;

    private TouchEpgAdapter epgAdapter;

    /**
     * Reused list, cleared and refilled on each new video model.
     */
    private List<IRadioSettingItem> radioSettingItems = new ArrayList<>();
    /**
     * Set when VIP is required; the settings adapter is refreshed once, on the next
     * showSettingsPanel.
     */
    private boolean needRefresh = false;

    public TouchSettingControlView(Context paramContext,
                                   AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public TouchSettingControlView(Context paramContext) {
        this(paramContext, null);
    }

    public TouchSettingControlView(Context paramContext,
                                   AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, -1);
    }

    public void showSettingsPanel() {
        epgContainer.setVisibility(View.GONE);
        settingsContainer.setVisibility(View.VISIBLE);
        if (needRefresh) {
            needRefresh = false;
            settingsAdapter.notifyDataSetChanged();
        }

        if (menuEventListener != null) {
            menuEventListener.onShow();
        }
    }

    /**
     * Hides the settings panel and shows the EPG panel, then reports the show to the menu
     * listener.
     */
    public void showEpgPanel() {
        epgContainer.setVisibility(View.VISIBLE);
        hideSettingsPanel();
        if (menuEventListener != null) {
            menuEventListener.onShow();
        }
    }

    private PlayerUiListener dynamicUiCallback;

    @Override
    public void setDynamicPlayerUiCallback(PlayerUiListener callback) {
        dynamicUiCallback = callback;
    }

    /**
     * While the overlay is visible, super.dispatchKeyEvent is not called, so children receive no
     * keys; releasing back hides the overlay and the key is still consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean needIntercept;
        if (getVisibility() == View.VISIBLE) {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                setVisibility(View.GONE);
            }

            needIntercept = shouldInterceptKey(event);
        } else {
            needIntercept = super.dispatchKeyEvent(event);
        }
        return needIntercept;
    }


    /**
     * Bit 1 takes priority over bit 2, so a flag of 3 shows the EPG panel; reportLoadVV runs on
     * every call, even when neither bit is set.
     */
    @Override
    public void setChildVisible(int flag) {
        super.setChildVisible(flag);
        if ((flag & 1) == 1) {
            setVisibility(View.VISIBLE);
            showEpgPanel();
        } else if ((flag & 2) == 2) {
            setVisibility(View.VISIBLE);
            showSettingsPanel();
        }

        reportLoadVV();
    }


    /**
     * The dismiss listener fires on every hide call, even when the view is already hidden; the
     * exit report is sent only on an actual change from visible to hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (menuEventListener != null) {
                menuEventListener.onDismiss();
            }

            if (oldVisibility == View.VISIBLE) {
                reportExitPV();
            }
        }
    }

    /**
     * Builds both lists from the factory using kinds 2 and 5. Only IRadioSettingItem entries are
     * kept for the settings panel, and episode items are set to two rows of five, in big mode,
     * with recommendations. The UI callback is passed on here, so setDynamicPlayerUiCallback must
     * be called before this method for the EPG adapter to receive it.
     */
    @Override
    public void setVideoInfoModel(VideoInfoModel model) {
        super.setVideoInfoModel(model);
        radioSettingItems.clear();
        List<ISettingItem> settingItems = settingItemProvider.createItems(model,
                getContext(), 2);
        if (settingItems != null && settingItems.size() > 0) {
            for (int i = 0; i < settingItems.size(); i++) {
                ISettingItem settingItem = settingItems.get(i);
                if (settingItem instanceof IRadioSettingItem) {
                    radioSettingItems.add((IRadioSettingItem) settingItem);
                }
            }
        }
        settingsAdapter.setItems(radioSettingItems);

        List<ISettingItem> epgItems = settingItemProvider.createItems(model,
                getContext(), 5);
        if (epgItems != null && epgItems.size() > 0) {
            for (ISettingItem settingItem : epgItems) {
                if (settingItem instanceof EpisodeSettingItem) {
                    ((EpisodeSettingItem) settingItem).setRowNum(2);
                    ((EpisodeSettingItem) settingItem).setRowSize(5);
                    ((EpisodeSettingItem) settingItem).setBigMode(true);
                    ((EpisodeSettingItem) settingItem).setShowRecommend(true);
                }
            }
        }

        epgAdapter.setPlayerListener(dynamicUiCallback);
        epgAdapter.setItems(epgItems);
    }


    @Override
    public void onShown() {
        settingsContainer = findViewById(R.id.vodplayer_touch_settings_fl);
        epgContainer = findViewById(R.id.vodplayer_touch_epg_fl);

        // Both panels contain a back button with the same id, so one onClick branch handles either
        // of them.
        View topBackView = settingsContainer.findViewById(R.id.sdkplayer_playback_back_btn);
        topBackView.setOnClickListener(this);
        BackButtonStyler.adjustBackButton(topBackView);

        topBackView = epgContainer.findViewById(R.id.sdkplayer_playback_back_btn);
        topBackView.setOnClickListener(this);
        BackButtonStyler.adjustBackButton(topBackView);

        View blankArea = settingsContainer.findViewById(R.id.vodplayer_touch_settings_left_sf);
        blankArea.setOnClickListener(this);


        settingsRecyclerView = findViewById(R.id.vodplayer_touch_settings_rv);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        settingsAdapter = new TouchSettingAdapter();
        settingsAdapter.setItemCheckedListener(this);
        settingsRecyclerView.setAdapter(settingsAdapter);
        settingItemProvider = new SettingItemFactory();


        epgRecyclerView = findViewById(R.id.vodplayer_touch_epg_rv);
        epgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        epgAdapter = new TouchEpgAdapter(this);
        epgRecyclerView.setAdapter(epgAdapter);

    }

    /**
     * Either back button or the blank area to the left of the settings list hides the overlay.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sdkplayer_playback_back_btn
                || v.getId() == R.id.vodplayer_touch_settings_left_sf) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setSeekState(boolean isSeek, float speed) {
        super.setSeekState(isSeek, speed);
        settingsAdapter.updateSpeedPlay(isSeek, speed);
    }


    @Override
    public void onQualitySelected(QualityInfo qualityInfo) {
        super.onQualitySelected(qualityInfo);
        settingsAdapter.updateQuality(qualityInfo);
    }

    /**
     * Clears the EPG items and scrolls that list to the top, so the next display starts at the
     * first row.
     */
    @Override
    public void release() {
        super.release();
        if (epgAdapter != null) {
            epgAdapter.setItems((List<ISettingItem>) null);
        }

        if (epgRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = epgRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                epgRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        }
    }

    /**
     * Volume keys return false so they are not consumed; every other key is consumed.
     */
    public boolean shouldInterceptKey(@NonNull KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
            default:
                return true;
        }
    }

    @Override
    protected void onVipRequired() {
        super.onVipRequired();
        needRefresh = true;
    }

    private void hideSettingsPanel() {
        settingsContainer.setVisibility(View.GONE);
    }

}

/*
 * Builds the views drawn over the dynamic player inside one container and then shows, hides and
 * fills them as the player calls in. These are the loading view, the try-see banner, the setting
 * panel with its title bar, a press-OK tip for the small window and, later, the screen-cast views.
 * Window mode is read from the PlayerWindowController given at construction or by updateLayout.
 * Only full window routes keys to the setting panel, and only small window shows the press-OK tip.
 * The banner asks UserCenter for its VIP text at most once between calls to updateVideoInfo or
 * resetState. Two URL fields drop image loads that finish after a newer request or a reset.
 */
package com.cyvenor.tv.vod.player.dynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.coreplayer.drm.DrmManager;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item2.FocusHolder;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.controllers.callback.SwitchListener;
import com.cyvenor.tv.vod.player.overlay.VodPlayLoadingView;
import com.cyvenor.tv.vod.player.overlay.VodPlayerTrySeeView;
import com.cyvenor.tv.vod.player.overlay.throwscreen.ThrowScreenControllerView;
import com.cyvenor.tv.vod.player.overlay.throwscreen.ThrowScreenSuccessTipView;
import com.cyvenor.tv.vod.player.setting.BaseSettingControlView;
import com.cyvenor.tv.vod.player.setting.SettingControlView;
import com.cyvenor.tv.vod.player.setting.TouchSettingControlView;
import com.cyvenor.tv.vod.player.setting.callback.PlayerSettingListener;
import com.cyvenor.tv.vod.util.VodPlayUtils;

public class DynamicOverlayController {
    private VodPlayLoadingView loadingView;
    private VodPlayerTrySeeView trySeeView;
    private TextView tipTextView;
    private BaseSettingControlView settingControlView;
    private View titleView;
    private Activity activity;
    private ViewGroup container;
    private PlayerWindowController windowController;
    private ThrowScreenControllerView throwScreenController;
    private ThrowScreenSuccessTipView throwScreenTipView;
    private TextView speedTextView;
    
    /**
     * Gate for showTrySeeTip. It is set only through setShouldShowTrySeeTip and cleared by
     * resetState, so after a reset the banner stays hidden until the caller enables it again.
     */
    private boolean shouldShowTrySeeTip = false;
    /**
     * Set by stopPlayerAndHide and cleared by resetState; while it is true, hasBackground reports
     * true.
     */
    private boolean playbackStopped;
    /**
     * Sent as the source parameter of the VIP entry request in fetchVipDynamicEntry.
     */
    private String previewSource = "ott_preview_tips";
    /**
     * Set before the VIP entry request is sent and cleared by updateVideoInfo and resetState. At
     * most one request is made per video info, even when that request fails.
     */
    private boolean vipTipRequested = false;
    
    /**
     * Data of the last non-null model given to updateVideoInfo; showTrySeeTip needs it before it
     * can request the VIP entry.
     */
    private VideoInfoDataModel videoInfo;
    /**
     * URL of the latest setBackgroundImage call. A load whose URL no longer matches, or that
     * finishes after clearBackgroundImage nulled this field, is dropped.
     */
    private String posterUrl;
    /**
     * URL of the latest setBackgroundBitmap call, held from the moment of the call rather than
     * from when the bitmap arrives.
     */
    private String bgImageUrl;
    /**
     * Requested decode size for poster loads in setBackgroundImage, read once from the player
     * dimension resources.
     */
    private int playerWidth;
    private int playerHeight;

    public DynamicOverlayController(ViewGroup container, Activity activity, Rect rect, PlayerWindowController windowController) {
        this.windowController = windowController;
        this.container = container;
        this.activity = activity;
        playerWidth = ViewHelper.getDimensionPx(this.activity, R.dimen.vod_dynamic_player_w);
        playerHeight = ViewHelper.getDimensionPx(this.activity, R.dimen.vod_dynamic_player_h);
        // Scale factors for the given player rect go to the loading and try-see views;
        // updateLayout recomputes them whenever the rect changes.
        float[] scales = PlayerUtils.getScaleFactors(rect);
        
        loadingView = new VodPlayLoadingView(this.activity, scales, R.layout.vodplayer_loading_with_img_layout);
        // The loading view shows a back button only in touch mode.
        if (FeatureFlags.isTouchModeEnabled()) {
            loadingView.setBackBtnVisible(true);
        }
        this.container.addView(loadingView);
        
        // The try-see view takes its full-window mode from the window controller as it is at
        // construction, and it starts hidden.
        trySeeView = new VodPlayerTrySeeView(activity, scales, isFullWindow());
        trySeeView.setVisibility(View.GONE);
        this.container.addView(trySeeView);
        
        Context context = AppContext.getContext();
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // With touch mode enabled the touch setting view is used; otherwise a setting view docked at
        // the bottom, over a separate background view of fixed scaled height.
        if (FeatureFlags.isTouchModeEnabled()) {
            settingControlView = (TouchSettingControlView) inflater.inflate(R.layout.vodplayer_touch_setting_view, this.container, false);
            settingControlView.setVisibility(View.GONE);
            this.container.addView(settingControlView);
            settingControlView.onShown();
        } else {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The background height is replaced just
            // below, so the background fills the width but not the height.
            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(-1, -1);
            View bgView = LayoutInflater.from(activity).inflate(R.layout.vodplayer_dynamic_setting_bg_layout, container, false);
            bgParams.height = ViewHelper.getScaledDimensionPx(activity, R.dimen.vodplayer_dynamic_setting_height);
            bgParams.gravity = Gravity.BOTTOM;
            this.container.addView(bgView, bgParams);
            settingControlView = new SettingControlView(context);
            settingControlView.setBGView(bgView);
            settingControlView.setVisibility(View.GONE);
            FrameLayout.LayoutParams settingParams = new FrameLayout.LayoutParams(-1, -2);
            settingParams.gravity = Gravity.BOTTOM;
            this.container.addView(settingControlView, settingParams);
            settingControlView.initView(titleView);
        }

        // With attachToRoot true, inflate adds the tip layout straight into the container, so the
        // tip's text view is looked up by id from the container.
        inflater.inflate(R.layout.vodplayer_dynamic_press_ok_full_tip, this.container, true);
        tipTextView = (TextView) container.findViewById(R.id.ottlive_text_tip_stv);

        // The tip text shows the OK-button icon in place of two of its characters; see
        // buildPressOkTip.
        SpannableString tipText = buildPressOkTip();
        if (tipText != null) {
            tipTextView.setText(tipText);
        }
        // The title bar is inflated detached, scaled by ScaleManager and added hidden;
        // showPlaybackSpeed drives the speed label inside it.
        titleView = inflater.inflate(R.layout.vodplayer_title_layout, container, false);
        titleView.setVisibility(View.GONE);
        speedTextView = (TextView) titleView.findViewById(R.id.vod_player_title_speed_play);
        ScaleManager.getInstance().scaleView(titleView);
        this.container.addView(titleView);
        settingControlView.initView(this.titleView);
    }

    // 设置片源信息
    public void updateVideoInfo(VideoInfoModel model) {
        // A null model or null data only logs and returns, so the previous title, loading ad,
        // videoInfo and vipTipRequested all remain.
        if (model == null || model.getData() == null) {
            Logger.d("DynamicOverlayController", "updateTitle data is null -----");
            return;
        }
        VideoInfoDataModel data = model.getData();
        if (loadingView != null) {
            // In play mode 1 a non-empty title wins; otherwise a non-empty show title is used, and
            // otherwise the video name. For example, mode 1 with an empty title and a show title
            // of "A" displays "A".
            String videoName = data.getVideoName();
            if (VodPlayUtils.getPlayMode(data) == 1 && !StringUtils.isStringEmpty(data.getTitle())) {
                videoName = data.getTitle();
            }else {
                if (!StringUtils.isStringEmpty(data.getShowTitle())) {
                    videoName = data.getShowTitle();
                }
            }
            loadingView.showMessage(videoName);
            setLoadingText(data.getVideoId(), data.getClipId());
        }
        settingControlView.setVideoInfoModel(model);
        videoInfo = data;
        // Clearing the flag lets the next showTrySeeTip request the VIP entry for this video.
        vipTipRequested = false;
    }

    public void setFpa(String source) {
        if (settingControlView != null) {
            settingControlView.setFpa(source);
        }
    }

    public void setQualityInfo(QualityInfo mPreviewQuality) {
        if (settingControlView != null) {
            settingControlView.onQualitySelected(mPreviewQuality);
        }
    }

    // 设置倍速播放状态
    public void updateSpeedPlay(boolean isSpeedPlaying, float currentPlayRatio) {
        // The panel sees speed play as active only when the server config also enables it; the
        // ratio is passed on unchanged.
        boolean isCurrentPlaying = isSpeedPlaying & ServerSideConfigs.isSpeedPlayEnable();
        if (settingControlView != null) {
            settingControlView.setSeekState(isCurrentPlaying, currentPlayRatio);
        }
    }

    // 设置当前倍速
    public void showPlaybackSpeed(float speed) {
        if (speedTextView != null) {
            // Any speed other than exactly 1.0 shows the label. For example, 1.5 is formatted as
            // "1.5" into the string resource and rendered as HTML. At 1.0 the text is cleared and
            // the label hidden.
            if (speed != (float) 1.0) {
                speedTextView.setVisibility(View.VISIBLE);
                String tipString = getContext().getResources().getString(R.string.sdkplayer_playback_speed_play_tip, String.valueOf(speed));
                speedTextView.setText(ViewUtils.fromHtml(tipString));
            } else {
                speedTextView.setText("");
                speedTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the key is consumed. Only in full window can keys reach the setting panel;
     * in other modes this returns false after the unknown-key check.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Log.i("info", "dispatchKeyEvent....");
        // Unknown key codes are consumed in every window mode without any further handling.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
            return true;
        }

        if (settingControlView != null && isFullWindow()) {
            // While the loading view is visible the panel gets no keys. MENU is consumed so
            // nothing opens, and any other key is returned unhandled.
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
            return settingControlView.dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    public boolean isSettingVisible() {
        return settingControlView != null && settingControlView.getVisibility() == View.VISIBLE;
    }

    public void hideSettingView() {
        if (settingControlView != null && settingControlView.getVisibility() != View.GONE) {
            settingControlView.setVisibility(View.GONE);
        }
    }

    public void setSettingChildVisible(int index) {
        if (settingControlView != null) {
            settingControlView.setChildVisible(index);
        }
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateVideoInfo passes the video id and the clip id here, and both are handed to
     * loadLoadingAd.
     */
    public void setLoadingText(String str, String videoClipId) {
        if (loadingView != null) {
            loadingView.loadLoadingAd(str, videoClipId);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The screen-cast view is created on the first call and reused after that. Each call replaces
     * its device listener and shows it in the container; with no container nothing happens.
     */
    public void setThrowScreenListener(ThrowScreenControllerView.DeviceSelectListener listener) {
        if (container != null) {
            if (throwScreenController == null) {
                throwScreenController = new ThrowScreenControllerView(activity);
            }
            throwScreenController.setDeviceSelectListener(listener);
            throwScreenController.show(container);
        }
    }

    /**
     * The success tip view is created and added to the container only once; later calls reuse it
     * and only change the text it shows.
     */
    public void showThrowScreenTip(String s) {
        if (container != null) {
            if (throwScreenTipView == null) {
                throwScreenTipView = new ThrowScreenSuccessTipView(activity);
                container.addView(throwScreenTipView);
            }
            throwScreenTipView.showSuccess(s);
        }
    }

    public void updateLayout(Rect rect, PlayerWindowController windowController, boolean showSmallWindowTip) {
        // The new window controller is stored first because isFullWindow and isSmallWindow below
        // read it.
        this.windowController = windowController;
        float[] scales = PlayerUtils.getScaleFactors(rect);
        loadingView.setScales(scales);
        trySeeView.applyScaleAndMode(scales, isFullWindow());
        // The press-OK tip shows only when the caller asks for it and the mode is small; both full
        // and little windows hide it.
        if (showSmallWindowTip && isSmallWindow()) {
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    public void setTrySeeTipText(@NonNull String tipText) {
        trySeeView.setTipText(tipText);
    }

    public void setPayClickListener(SwitchListener listener) {
        if (trySeeView != null) {
            trySeeView.setPayClickCallback(listener);
        }
    }

    public void resetTrySeeView() {
        if (trySeeView != null) {
            trySeeView.reportTipClick();
        }
    }

    public void updateTipVisibility(boolean playing) {
        // Same rule as updateLayout, with the playing state in place of the caller's flag.
        if (playing && isSmallWindow()) {
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    public void setShouldShowTrySeeTip(boolean shouldShowTip) {
        this.shouldShowTrySeeTip = shouldShowTip;
    }

    public void showTrySeeTip() {
        // Without a prior setShouldShowTrySeeTip(true) this only logs; resetState sets the flag
        // back to false.
        if (!shouldShowTrySeeTip) {
            Logger.d("DynamicOverlayController", "call showTrySeeTip ,but mShouldShowTrySeeTip is false");
            return;
        }
        if (trySeeView != null) {
            trySeeView.setVisibility(View.VISIBLE);
        }
        Logger.d("DynamicOverlayController", "showTrySeeTip");
        // The VIP entry is requested only once per video info, and only after updateVideoInfo has
        // stored one. A successful reply fills the banner text.
        if (!vipTipRequested && videoInfo != null) {
            fetchVipDynamicEntry(videoInfo);
        }
    }

    public void hideTrySeeTip() {
        if (trySeeView != null) {
            Logger.d("DynamicOverlayController", "hideTrySeeTip");
            trySeeView.setVisibility(View.GONE);
        }
    }

    public void hideLoadingAndShowTrySee() {
        // Loading is hidden first; the try-see banner then appears only if the gate in
        // showTrySeeTip allows it.
        hideLoadingView();
        showTrySeeTip();
    }

    /**
     * True once setBackgroundBitmap received a non-empty URL, even before the bitmap loads, or
     * after stopPlayerAndHide. setBackgroundImage does not count, and resetState makes this false
     * again.
     */
    public boolean hasBackground() {
        return bgImageUrl != null || playbackStopped;
    }

    public void setBackgroundBitmap(String imageUrl) {
        // An empty URL returns without touching bgImageUrl, so an earlier background request stays
        // current.
        if (StringUtils.isStringEmpty(imageUrl)) {
            return;
        }
        // Stored before loading; resetState nulls it and a later call replaces it, so a bitmap
        // that arrives after a reset or for an earlier URL is ignored.
        bgImageUrl = imageUrl;
        ImageLoader.getInstance().loadBitmapCallback(activity, imageUrl, new ValueCallback<Bitmap>() {
            @Override
            public void onValue(Bitmap bitmap) {
                if (imageUrl.equals(bgImageUrl) && container != null) {
                    hideLoadingView(); //禁止loading ,显示bgImage
                    ViewHelper.setBackgroundCompat(container, new BitmapDrawable(bitmap));
                }
            }
        });
    }

    public void stopPlayerAndHide() {
        // Does nothing once the activity is finishing. Otherwise it marks playback stopped, which
        // makes hasBackground true, hides loading and asks DrmManager to show its rooted-device
        // dialog on this activity.
        if (activity != null && !activity.isFinishing()) {
            playbackStopped = true;
            hideLoadingView();
            DrmManager.getInstance().showRootedDialog(activity);
        }
    }

    public void setMenuListener(PlayerSettingListener listener) {
        if (settingControlView != null) {
            settingControlView.setMenuEventListener(listener);
        }
    }

    public void setDynamicUiCallback(PlayerUiListener callback) {
        if (settingControlView != null) {
            settingControlView.setDynamicPlayerUiCallback(callback);
        }
    }

    public void setBackgroundImage(String url) {
        // The poster is decoded at playerWidth by playerHeight. posterUrl is set before the load
        // so the callback applies only the latest URL, and a null drawable leaves the background
        // as it is.
        if (container == null || StringUtils.isStringEmpty(url)) {
            return;
        }
        posterUrl = url;
        ImageLoader.getInstance().loadDrawableCallbackResized(activity, url, playerWidth, playerHeight,
                new ValueCallback<Drawable>() {
                    @Override
                    public void onValue(Drawable drawable) {
                        if (container != null && drawable != null
                                && posterUrl != null && url.equals(posterUrl)) {
                            ViewHelper.setBackgroundCompat(container, drawable);
                        }
                    }
                });
    }

    public void clearBackgroundImage() {
        // Returns early when no poster is set, so a bitmap background from setBackgroundBitmap is
        // left in place; resetState clears that one separately.
        if (StringUtils.isStringEmpty(posterUrl)) {
            return;
        }
        posterUrl = null;
        if (container != null) {
            ViewHelper.setBackgroundCompat(container, (Drawable) null);
        }
    }

    public Context getContext() {

        return activity;
    }

    /**
     * Clears the shared focus holder, then resets all overlay state, then releases the setting
     * panel.
     */
    public void release() {
        FocusHolder.getInstance().clearFocusView();
        resetState();
        if (settingControlView != null) {
            settingControlView.release();
        }
    }

    public void resetState() {
        // Keeps the try-see banner from showing until setShouldShowTrySeeTip(true) is called
        // again.
        shouldShowTrySeeTip = false;
        if (trySeeView != null) {
            trySeeView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            // INVISIBLE rather than GONE keeps the loading view's layout space.
            loadingView.setVisibility(View.INVISIBLE);
        }
        if (container != null) {
            // Removes whatever background either image path set. clearBackgroundImage below then
            // forgets posterUrl, so a pending poster load is dropped.
            container.setBackgroundDrawable(null);
        }

        bgImageUrl = null;
        playbackStopped = false;
        clearBackgroundImage();

        if (settingControlView != null) {
            settingControlView.release();
        }
        if (trySeeView != null) {
            // Emptying the tip text and clearing vipTipRequested make the next showTrySeeTip fetch
            // fresh VIP text.
            trySeeView.setTipText("");
            trySeeView.setVisibility(View.GONE);
        }
        vipTipRequested = false;
    }

    /**
     * Both checks are false when there is no window controller, and little mode counts as neither
     * small nor full.
     */
    private boolean isSmallWindow() {
        return windowController != null && windowController.isSmall();
    }

    private boolean isFullWindow() {
        return windowController != null && windowController.isFull();
    }

    private SpannableString buildPressOkTip() {
        // The icon is scaled through ScaleManager and replaces characters 4 and 5 of the tip
        // string, since end index 6 is exclusive. The string resource therefore needs at least six
        // characters, or setSpan throws IndexOutOfBoundsException.
        SpannableString tipText = new SpannableString(getContext().getString(R.string.vod_dynamic_little_window_icon_tips));
        Drawable icon = activity.getResources().getDrawable(R.drawable.vod_dynamic_press_ok_icon);
        int iconWidth = activity.getResources().getDimensionPixelOffset(R.dimen.vod_dynamic_icon_tip_width);
        int iconHeight = activity.getResources().getDimensionPixelOffset(R.dimen.vod_dynamic_icon_tip_height);
        ScaleManager scaleManager = ScaleManager.getInstance();
        icon.setBounds(0, 0, scaleManager.scaleWidth(iconWidth), scaleManager.scaleHeight(iconHeight));
        tipText.setSpan(new CenteredImageSpan(icon), 4, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return tipText;
    }

    private void fetchVipDynamicEntry(VideoInfoDataModel data) {
        // The flag is set before sending, so a second call while the request is pending does
        // nothing. A failure is not retried until updateVideoInfo or resetState clears the flag.
        if (data == null || vipTipRequested) {
            return;
        }
        vipTipRequested = true;
        // Parameters come from the stored video info: clip id, getPlId, getFstlvlId as the channel
        // id and video id, plus previewSource.
        GetVipDynamicEntryParams params = new GetVipDynamicEntryParams.Builder()
                .source(previewSource)
                .clipId(data.getClipId())
                .plId(data.getPlId())
                .channelId(data.getFstlvlId())
                .videoId(data.getVideoId())
                .build();
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<VipDynamicEntryBean>() {
            @Override
            public void onSuccess(VipDynamicEntryBean bean) {
                // Only a non-empty text changes the banner. The bean is stored as the view's tag,
                // and in full window the view re-applies its scale.
                if (bean != null && !StringUtils.isEmpty(bean.getText())) {
                    setTrySeeTipText(bean.getText());
                    trySeeView.setTag(bean);
                    if (isFullWindow()) {
                        trySeeView.applyScale();
                    }
                }
            }

            @Override
            public void onError(RequestError requestError, String error) {
                // No server error object exists on this path, so null is logged and reported in
                // its place.
                logVipEntryError(null, requestError);
            }
        }, params);
    }

    private void logVipEntryError(ServerErrorObject errorObject, RequestError errorType) {
        // Logs the failure, then reports it to ErrorReporter with an empty first argument.
        Logger.error("DynamicOverlayController", "onGetTrySeeTipFailed,errorObject:" + errorObject + ",errorType:" + errorType);
        ErrorReporter.getInstance().reportServerError("", errorType, errorObject);
    }

}

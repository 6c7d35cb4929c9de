/*
 * Drives the live-TV popup overlays shown over full-screen playback. Views come from a
 * PopupViewCache, each is added to the container once and tracked in popupViews, and they are then
 * shown, hidden or refreshed as data models arrive. Remote key presses go to KeyHandler, which
 * either passes them to the first showing overlay or turns them into fetch-and-show events posted
 * through LiveEventPoster. SequenceHandler runs a timed message chain: an optional image hint,
 * then channel info, then a channel tip request. When that chain ends or is interrupted, TipTimer
 * takes over and re-shows the channel tip every few minutes. Both handlers and popupViews are
 * shared state, so release runs dismissAll and stopTimers before it nulls the fields.
 */
package com.cyvenor.tv.live.ui.popup;

import static com.cyvenor.tv.live.ui.popup.PopupViewCache.ViewTag.TAG_CATEGORY_CHANNEL_LIST_VIEW;
import static com.cyvenor.tv.live.ui.popup.PopupViewCache.ViewTag.TAG_CHANNEL_INFO_VIEW;
import static com.cyvenor.tv.live.ui.popup.PopupViewCache.ViewTag.TAG_CHANNEL_TIP_VIEW;
import static com.cyvenor.tv.live.ui.popup.PopupViewCache.ViewTag.TAG_IMAGE_TIP;
import static com.cyvenor.tv.live.ui.popup.PopupViewCache.ViewTag.TAG_PLAY_BILL_VIEW;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.data.model.VideoInfoModel;
import com.cyvenor.tv.live.data.model.eventModel.PopupViewToShowEvent;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.overlay.LiveWindowController;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.ui.ChannelInfoView;
import com.cyvenor.tv.live.ui.ChannelTipView;
import com.cyvenor.tv.live.ui.LiveImageTipView;
import com.cyvenor.tv.live.ui.categorychannellistview.CategoryChannelListView;
import com.cyvenor.tv.live.ui.playbillview.PlayBillView;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.ToastUtils;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播浮层UI控制
 * 
 */
public class PopupViewController {

    private static final String TAG = "PopupViewController";

    private Context context;
    /**
     * Parent layout that receives each overlay's view; a view is added on its first show and
     * removed only by dismissAll.
     */
    private ViewGroup container;

    private LiveWindowController windowController;
    /**
     * Used by the play bill, by the sequence's channel-missing checks and by tip timer scheduling;
     * showCategoryList reads its own parameter of the same name instead.
     */
    private LivePlayerData channelData;

    /**
     * After dismissAll this cache hands out new instances, so isViewAdded treats them as not added
     * and they are added to the container again.
     */
    private PopupViewCache viewCache;

    /**
     * Kept in insertion order; getActivePopup returns the first showing entry, so an earlier-added
     * overlay takes key input ahead of later ones.
     */
    private List<TipOverlay> popupViews;

    private KeyHandler keyHandler;
    private SequenceHandler sequenceHandler;
    /**
     * Created lazily, either by scheduleTipTimer or by the MSG_TIP_SHOW step; it stays null if the
     * channel is missing when scheduleTipTimer first runs.
     */
    private TipTimer tipTimer;

    /**
     * Message codes for the two handlers; every code except MSG_TIP_SHOW_NEXT drives
     * SequenceHandler, and MSG_TIP_SHOW_NEXT is sent only by TipTimer.
     */
    private final int MSG_START = 0;
    private final int MSG_IMAGE_TIP = 1;
    private final int MSG_IMAGE_TIP_HIDE = 2;
    private final int MSG_INFO_SHOW = 3;
    private final int MSG_INFO_HIDE = 4;
    private final int MSG_INFO_TIMEOUT = 5;
    private final int MSG_TIP_SHOW = 6;
    private final int MSG_TIP_SHOW_NEXT = 7;
    private final int MSG_TIP_HIDE = 8;

    /**
     * Delays in milliseconds: 5 s for the image hint, 8 s for channel info, a 5 s gap before the
     * tip, a 30 s tip phase, and 180000 ms (3 minutes) between repeated tips.
     */
    private final int IMAGE_TIP_DELAY_MS = 5000;
    private final int INFO_DELAY_MS = 8000;
    private final int TIP_DELAY_MS = 5000;
    private final int CYCLE_DELAY_MS = 30000;
    private final int TIP_TIMEOUT_MS = 3 * 60 * 1000;

    /**
     * Reloaded from ConfigUtils on each SequenceHandler.start. It is set and persisted the first
     * time Center or Enter requests the category list. While it is false, and the channel is
     * present, the sequence opens with the image hint.
     */
    private boolean hasShownCategoryHint;// 是否已经用过换台遥控器

    public PopupViewController(Context context, ViewGroup container, LiveWindowController windowController,
            LivePlayerData channelData) {
        this.context = context;
        this.container = container;
        this.windowController = windowController;
        this.channelData = channelData;
        // The handlers use Handler's no-argument constructor, which binds them to the calling
        // thread's Looper, so the controller must be built on a thread that has one.
        initHandlers();// 初始化handler
    }

    private void initHandlers() {
        viewCache = new PopupViewCache(context);
        keyHandler = new KeyHandler();
        sequenceHandler = new SequenceHandler();
    }

    private void addPopupView(TipOverlay overlay) {// 添加弹窗view，参数：界面UI所实现的接口
        // The list is created on first use. Each caller checks isViewAdded first, so a view is
        // added to the container only once between dismissAll calls.
        if (popupViews == null) {
            popupViews = new ArrayList<TipOverlay>();
        }
        popupViews.add(overlay);
        container.addView(overlay.getView());// 将子界面布局添加到容器
    }

    // 移除已经存在的弹窗
    public void dismissAll() {
        // Does nothing while the list is empty. Otherwise it removes every view from the
        // container, empties the list and resets the cache, so the next show call builds and adds
        // a fresh view.
        if (container != null && popupViews != null && popupViews.size() > 0) {// 界面容器、view容器不为空、大小大于0
            for (TipOverlay overlay : popupViews) {// 遍历view
                container.removeView(overlay.getView());// 移除所有已存在的子界面
            }

            if (popupViews != null) {// 清空列表
                popupViews.clear();
            }
            if (viewCache != null) {
                viewCache.releaseViews();
            }
        }
    }

    public void release() {
        // Order matters: dismissAll and stopTimers still need container, viewCache and the
        // handlers, which are nulled only afterwards. After this, dispatchKeyEvent and
        // isAutoHideRunning both return false.
        dismissAll();
        stopTimers();
        viewCache = null;
        keyHandler = null;
        tipTimer = null;
        sequenceHandler = null;
        container = null;
        context = null;
    }

    public void stopTimers() {// 停止弹窗序列和②频道提醒计时器
        // Uses cancel rather than stop, so pending steps are cleared without handing over to the
        // tip timer; the tip timer is then stopped as well.
        if (sequenceHandler != null) {
            sequenceHandler.cancel();
        }

        if (tipTimer != null) {
            tipTimer.stop();
        }
    }

    public boolean isAutoHideRunning() {// 弹窗序列或提醒计时器是否在运行
        // && binds tighter than ||, so this reads as (sequence running) or (tip timer exists and
        // is running).
        return sequenceHandler != null && sequenceHandler.running || tipTimer != null
                && tipTimer.isRunning();
    }

    // 隐藏所有（已存在的）view
    public void hideAll() {
        // Hides each tracked overlay with handleEndEdge(false), reporting a cancel action first
        // for a showing category list or play bill. The views stay in the container for reuse.
        if (popupViews != null && popupViews.size() >= 0) {
            for (TipOverlay overlay : popupViews) {
                if (overlay != null) {
                    reportPopupHide(overlay);
                    overlay.handleEndEdge(false);// 隐藏
                }
            }
        }
    }

    // 恢复当前存在的弹窗
    public void resumeActivePopup() {
        // Calls release only on overlays that are currently showing; hidden overlays are left
        // untouched.
        if (popupViews != null && popupViews.size() > 0) {
            for (TipOverlay overlay : popupViews) {
                if (overlay != null && overlay.isShowing()) {
                    overlay.release();
                }
            }
        }
    }

    public boolean hasVisiblePopup() {// 判断可视的弹窗
        // Same test as isAnyPopupActive: true as soon as one tracked overlay reports isShowing.
        if (popupViews != null && popupViews.size() > 0) {
            for (TipOverlay overlay : popupViews) {
                if (overlay != null && overlay.isShowing()) {
                    return true;
                }
            }
        }

        return false;
    }

    // ============================Sequence============================

    /**
     * 启动弹窗逻辑：先显示换台提醒然后显示频道信息，最后进入②频道节目提醒逻辑
     */
    public void startSequence() {
        // Checked before the queue is cleared. If a popup is already showing, the timed chain is
        // skipped: only the tip timer is (re)scheduled and a station-data request is posted.
        boolean anyActive = isAnyPopupActive();// 是否有弹窗界面在使用

        if (sequenceHandler == null) {
            sequenceHandler = new SequenceHandler();
        }
    // 清楚队列的消息和队列
    sequenceHandler.removeCallbacksAndMessages(null);// 清除所有callback和消息对象
        if (!anyActive) {// 没有弹窗在使用
            sequenceHandler.start();
        } else {
            sequenceHandler.scheduleTipTimer();
            cancelPlaybackTimer();
        }
    }

    private void stopSequence() {
        // Guarded by running, so an idle sequence neither clears its queue nor restarts the tip
        // timer.
        if (sequenceHandler != null && sequenceHandler.running) {// 创建后，队列在执行中
            sequenceHandler.stop();
        }
    }

    private void cancelPlaybackTimer() {
        // Only posts a station-data request event. It runs at the end of the info step, when a
        // running sequence is stopped, and when startSequence finds a popup already showing.
        LiveEventPoster.postStationDataGet();
    }

    // ============================ShowOrHide popups============================

    public void showCategoryList(CategoryChannelListModel categoryChannelListModel, LivePlayerData channelData,
            boolean showImmediately, boolean isInflateView, boolean needAnim) {// 显示换台界面，参数：换台的model，播放器的model，刷新，
                                                                               // 是否加载View，是否需要动画
        if (channelData == null || categoryChannelListModel == null || !canShowPopup()) {
            return;
        }

        // Nothing happens when the model has no categories. findChannelPosition returns
        // {categoryIndex, channelIndex} within the current category id; activity channels are
        // looked up by activity id, others by channel id.
        List<CategoryChannelListModel.CategoryBean> category = categoryChannelListModel.getCategory();// category：目录
        if (category != null && category.size() > 0) {
            String categoryId = channelData.getCategoryId();// 目录ID
            String channelId;// 频道ID
            int[] position;
            if (LivePlayerData.isActivityLiveChannel(channelData.getChannelType())) {// 活动频道
                channelId = channelData.getActivityId();
                position = LivePlayBillUtils.findChannelPosition(categoryChannelListModel, categoryId, channelId);// 返回分类和频道的位置
            } else {
                channelId = channelData.getChannelId();
                position = LivePlayBillUtils.findChannelPosition(categoryChannelListModel, categoryId, channelId);// 返回分类和频道的位置
            }

            int categoryIndex = position[0];
            int channelIndex = position[1];
            // A negative index means the channel was not found, so the list opens at the first
            // channel of the first category without animation; for example {2, -1} becomes {0, 0}.
            if (categoryIndex < 0 || channelIndex < 0) {
                categoryIndex = 0;
                channelIndex = 0;
                needAnim = false;
            }

            CategoryChannelListView view = (CategoryChannelListView) viewCache
                    .obtainView(TAG_CATEGORY_CHANNEL_LIST_VIEW);// 换台的view，在viewCache中获取换台界面，即CategoryChannelListView
            if (!isViewAdded(view)) {
                addPopupView(view);
                // A freshly added view has never received data, so it is forced through the
                // full-update branch.
                isInflateView = true;
            }

            // Three modes: full update of data and position (first add or isInflateView);
            // repositioning within the existing data when showImmediately is false; or a data
            // refresh only, when showImmediately is true and the list is already showing. With
            // showImmediately true and the list hidden, nothing happens.
            if (isInflateView) {// 加载view状态
                Logger.d(TAG, "first show CategoryListView");
                view.updateChannelList(categoryChannelListModel, categoryIndex, channelIndex,
                        needAnim);
                view.setPosition(categoryIndex, channelIndex, true);
                view.show();
            } else if (!showImmediately) {
                Logger.d(TAG, "show CategoryListView categoryIndex:" + categoryIndex
                        + ",channelIndex:" + channelIndex);
                if (!needAnim) {
                    // Listeners are released only when no animation is wanted, before the list
                    // moves to the category.
                    view.releaseListeners();
                }
                view.refreshChannels(categoryIndex);
                view.setPosition(categoryIndex, channelIndex, true);
                view.show();
            } else if (view.isShowing()) {
                Logger.d(TAG, "refresh CategoryListView");
                view.updateChannelList(categoryChannelListModel, categoryIndex, channelIndex,
                        needAnim);
                view.refreshCurrentChannel();
                view.show();
            }
        }
    }

    // ==========节目单============================

    public void showPlayBill(PlayBillModel model) {
        if (!canShowPopup()) {
            return;
        }

        // When touch mode is enabled, the play bill first hides every other popup, while the channel
        // and image tips are suppressed.
        if (FeatureFlags.isTouchModeEnabled()) {
            hideAll();
        }

        PlayBillView view = (PlayBillView) viewCache.obtainView(TAG_PLAY_BILL_VIEW);
        // Layout params are set only on the first add: full width, content height, anchored to the
        // bottom of the container.
        if (!isViewAdded(view)) {
            addPopupView(view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            view.setLayoutParams(params);
        }

        // Shown even while another popup is visible; it receives the field channelData.
        view.setData(model, channelData);
        view.show();
    }

    public void showChannelInfo(VideoInfoModel videoInfo) {// 显示频道信息界面
        // Unlike the play bill, channel info is refused while any tracked popup is showing.
        if (videoInfo == null || !canShowPopup() || hasVisiblePopup()) {
            return;
        }

        ChannelInfoView view = (ChannelInfoView) viewCache.obtainView(TAG_CHANNEL_INFO_VIEW);
        if (!isViewAdded(view)) {
            addPopupView(view);
        }

        view.setData(videoInfo);// 设置频道信息

        // Auto-hide is turned on only while the timed sequence runs. An up-key press stops the
        // sequence before it posts its request, so channel info opened by a key gets auto-hide
        // off.
        if (sequenceHandler != null && sequenceHandler.running) {
            view.setAutoHideEnabled(true);
        } else {
            view.setAutoHideEnabled(false);
        }
    }

    private void hideChannelInfo() {// 隐藏频道信息view

        // Uses findView so that hiding never creates a view; this path passes true to
        // handleEndEdge, while the key and hideAll paths pass false.
        ChannelInfoView view = (ChannelInfoView) viewCache.findView(TAG_CHANNEL_INFO_VIEW);
        if (view != null) {
            view.handleEndEdge(true);
        }
    }

    private void requestChannelTipNext() {// 请求②频道提醒数据
        // Only posts a request for channel tip data.
        LiveEventPoster.postChannelTipDataGet();
    }

    public void showChannelTip(String title) {// 显示②频道提醒
        if (!canShowPopup()) {
            return;
        }

        if (FeatureFlags.isTouchModeEnabled()) {
            return;
        }

        // obtainView caches the view even when it is not shown here. From then on, TipTimer finds
        // it and re-shows it rather than requesting data.
        ChannelTipView view = (ChannelTipView) viewCache.obtainView(TAG_CHANNEL_TIP_VIEW);
        if (!isViewAdded(view)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Unlike the play bill, params are set before adding: content-sized and pinned to the
            // bottom-left corner.
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            view.setLayoutParams(params);
            addPopupView(view);
        }

        // The view has already been added at this point; only the title update and showTip are
        // skipped while another popup is visible.
        if (isAnyPopupActive()) {// 有弹窗显示时不显示提醒
            return;
        }

        view.setPlayTitle(title);
        view.showTip();
    }

    public void showImageTip() {// 显示图片提示
        if (!canShowPopup()) {
            return;
        }

        if (FeatureFlags.isTouchModeEnabled()) {
            return;
        }

        LiveImageTipView view = (LiveImageTipView) viewCache.obtainView(TAG_IMAGE_TIP);
        if (!isViewAdded(view)) {
            addPopupView(view);
        }
        // Once full screen and not in touch mode, the hint is shown unconditionally; the sequence
        // hides it after IMAGE_TIP_DELAY_MS.
        view.show();
    }

    public void toggleCategoryList() {
        // Closes the first showing popup with handleEndEdge(true) if there is one; otherwise it
        // posts a request to fetch and show the category list.
        TipOverlay activeOverlay = getActivePopup();
        if (activeOverlay != null) {
            activeOverlay.handleEndEdge(true);
        } else {
            LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_CATEGORY_LIST);
        }
    }

    private void hideImageTip() {

        // Uses findView, so no view is created just to hide it.
        LiveImageTipView view = (LiveImageTipView) viewCache.findView(TAG_IMAGE_TIP);
        if (view != null) {
            view.handleEndEdge(false);
        }
    }

    private boolean isViewAdded(TipOverlay view) {// 是否已存在的view
        // Returns false before the first add, since the list is created lazily.
        return popupViews == null ? false : popupViews.contains(view);
    }

    // ============================KeyEvent============================
    public boolean dispatchKeyEvent(KeyEvent event) {// 最终处理key事件
        // Returns false once release has nulled keyHandler, so the key goes back to the caller.
        return keyHandler != null && keyHandler.dispatchKey(event);
    }

    private boolean isAnyPopupActive() {// 是否有正在显示的弹窗
        // Same test as hasVisiblePopup.
        if (popupViews != null && popupViews.size() > 0) {
            for (TipOverlay overlay : popupViews) {
                if (overlay != null && overlay.isShowing()) {
                    return true;
                }
            }
        }

        return false;
    }

    private TipOverlay getActivePopup() {// 获取当前存在的pop布局
        if (popupViews != null && popupViews.size() > 0) {
            for (TipOverlay overlay : popupViews) {// 返回第一个正在显示的弹窗
                if (overlay != null && overlay.isShowing()) {
                    return overlay;
                }
            }
        }

        return null;
    }

    // ============================Report============================

    private void reportPopupHide(TipOverlay overlay) {
        // Reports only for a category list or play bill that is still showing, so hiding a hidden
        // or different overlay reports nothing.
        if (overlay instanceof CategoryChannelListView && overlay.isShowing()) {
            LiveReportController.getInstance()
                    .reportAction(ActionEventModelProvider.ActionType.CHANNEL_LIST_HIDE_CANCEL);
        } else if (overlay instanceof PlayBillView && overlay.isShowing()) {
            LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_CANCEL);
        }
    }

    // ============================Misc============================

    private boolean canShowPopup() {
        // Each show method returns early unless the window is full screen. Key handling and
        // toggleCategoryList only post events and rely on this check in the show methods.
        return windowController != null && windowController.isFullScreen();
    }

    // ============================Inner Class============================

    private final class KeyHandler {
        public boolean dispatchKey(KeyEvent event) {
            // Acts only on ACTION_DOWN. With nothing showing, Up/Down/Center/Enter stop the
            // sequence, and each direction key maps to an action. With a popup showing, Back
            // closes it. A dismissable popup is closed by Up/Down/Center/Enter, and the same key
            // is then handled as if nothing were shown; Left/Right only toast. Any other overlay
            // gets the key only if its onKeyEvent accepts it.
            boolean handled = false;
            if (event != null) {
                TipOverlay activeOverlay = getActivePopup();
                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {// 按下按键
                    if (activeOverlay == null) {
                        if (isDpadKey(event)) {
                            stopSequence();
                        }

                        handled = handleDpadKey(event);
                    } else if (isBackKey(event)) {
                        stopSequence();
                        reportPopupHide(activeOverlay);
                        activeOverlay.handleEndEdge(false);
                        handled = true;
                    } else if (activeOverlay.isDismissable()) {
                        if (isDpadKey(event)) {
                            stopSequence();
                            activeOverlay.handleEndEdge(false);
                        }

                        handled = handleDpadKey(event);
                    } else if (activeOverlay.onKeyEvent(event)) {
                        // The result comes from the view's own dispatchKeyEvent, so a key the
                        // overlay accepts but its view does not consume is reported as unhandled.
                        handled = activeOverlay.getView().dispatchKeyEvent(event);
                    }
                }
            }

            return handled;
        }

        private boolean isBackKey(KeyEvent event) {
            return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        }

        private boolean handleDpadKey(KeyEvent event) {// 处理方向键
            // Returns false for keys outside the D-pad and Enter so the caller can process them;
            // Left and Right are consumed by showing a toast.
            boolean handled = true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    showChannelInfoHint();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    showPlayBillHint();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    showCategoryHint();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    showUnsupportedToast();
                    break;
                default:
                    handled = false;
            }

            return handled;
        }

        private boolean isDpadKey(KeyEvent event) {
            // Matches only Center, Enter, Up and Down on non-up events. Left and Right are
            // excluded, so they neither stop the sequence nor close a dismissable popup.
            boolean handled = true;
            if (event == null || KeyEvent.ACTION_UP == event.getAction()) {
                handled = false;
            } else {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        handled = false;
                }
            }

            return handled;
        }

        private void showCategoryHint() {
            // Persisted only once, so later sequences skip the image hint; the fetch event is
            // posted on every press.
            if (!hasShownCategoryHint) {// 操作过频道按键，记录
                ConfigUtils.putValue("mgtv_live_module", "hasKnownHowToShowCategoryList",true);
                hasShownCategoryHint = true;
            }
            LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_CATEGORY_LIST);// 请求换台信息
        }

        private void showPlayBillHint() {
            LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_PLAYBILL);
        }

        private void showChannelInfoHint() {
            LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_CHANNEL_INFO);
        }

        private void showUnsupportedToast() {
            String strNotSupport = context.getString(R.string.ottlive_tip_not_support_forward_or_rewind);
            ToastUtils.showToast(context, strNotSupport);
        }
    }

    private final class SequenceHandler extends Handler {

        /**
         * The sequence's only state. While it is false, dispatchMessage drops each delivered
         * message and clears the queue, so stop, cancel and MSG_TIP_HIDE end the chain.
         */
        private boolean running = false;

        public void start() {
            // Restarting while running discards queued steps and begins again at MSG_START. The
            // hint flag is reloaded on each start, so a press recorded since the last run takes
            // effect.
            if (running) {
                removeCallbacksAndMessages(null);
            } else {
                running = true;
            }

            hasShownCategoryHint = ConfigUtils.getBoolean("mgtv_live_module", "hasKnownHowToShowCategoryList", false);

            sendEmptyMessage(MSG_START);// 开始弹窗序列
        }

        public void stop() {
            // Unlike cancel, stopping a running sequence hands over to the tip timer and posts a
            // station-data request; stopTimers uses cancel instead.
            removeCallbacksAndMessages(null);

            if (running) {
                running = false;
                scheduleTipTimer();
                cancelPlaybackTimer();
            }
        }

        public void cancel() {
            removeCallbacksAndMessages(null);
            running = false;
        }

        private void scheduleTipTimer() {
            // The first call creates and starts the timer only when channelData has a channel.
            // Later calls restart it, which resets the wait, so the next tip comes a full 180000
            // ms after the call.
            if (tipTimer == null) {
                if (!LivePlayBillUtils.isChannelMissing(channelData)) {
                    tipTimer = new TipTimer();
                    tipTimer.start();
                }
            } else {
                tipTimer.stop();
                tipTimer.start();
            }
        }

        @Override
        public void dispatchMessage(Message msg) {

            // super runs first. Once running is false, the remaining messages are discarded here,
            // including any still queued after stop or cancel.
            super.dispatchMessage(msg);

            if (!running) {
                removeCallbacksAndMessages(null);
                return;
            }
//队列管理
            switch (msg.what) {
                // With default delays, the image hint shows at 0 s and hides at 5 s. Channel info
                // is requested at 5 s and hidden at 13 s, the tip is requested at 18 s, and the
                // chain ends at 48 s. Without the image hint, each step happens 5 s earlier.
                case MSG_START:
                    if (!hasShownCategoryHint && !LivePlayBillUtils.isChannelMissing(channelData)) {// 第一次显示提示信息
                        sendEmptyMessage(MSG_IMAGE_TIP);
                    } else {
                        sendEmptyMessage(MSG_INFO_SHOW);
                    }
                    break;
                case MSG_IMAGE_TIP:// 显示图片提示
                    showImageTip();
                    sendEmptyMessageDelayed(MSG_IMAGE_TIP_HIDE, IMAGE_TIP_DELAY_MS);
                    break;
                case MSG_IMAGE_TIP_HIDE:// 隐藏图片提示
                    hideImageTip();
                    sendEmptyMessage(MSG_INFO_SHOW);
                    break;
                case MSG_INFO_SHOW:// 视频信息详情
                    LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_CHANNEL_INFO);
                    sendEmptyMessageDelayed(MSG_INFO_HIDE, INFO_DELAY_MS);
                    break;
                case MSG_INFO_HIDE:
                    hideChannelInfo();
                    sendEmptyMessage(MSG_INFO_TIMEOUT);
                    break;
                case MSG_INFO_TIMEOUT:
                    cancelPlaybackTimer();
                    // With no channel, the tip request is skipped and the chain ends after the
                    // same 5 s gap.
                    if (LivePlayBillUtils.isChannelMissing(channelData)) {
                        sendEmptyMessageDelayed(MSG_TIP_HIDE, TIP_DELAY_MS);
                    } else {
                        sendEmptyMessageDelayed(MSG_TIP_SHOW, TIP_DELAY_MS);
                    }
                    break;
                case MSG_TIP_SHOW:// 显示②
                    requestChannelTipNext();
                    // A timer created here is not started yet. Because it is no longer null, the
                    // later scheduleTipTimer restarts it without the channel check.
                    if (tipTimer == null) {
                        tipTimer = new TipTimer();
                    }
                    sendEmptyMessageDelayed(MSG_TIP_HIDE, CYCLE_DELAY_MS);
                    break;
                case MSG_TIP_HIDE:
                    // Ends the chain; the tip timer takes over, with its first tick 180000 ms
                    // later.
                    removeCallbacksAndMessages(null);
                    scheduleTipTimer();
                    running = false;
                    break;
                default:
                    break;
            }
        }
    }

    private final class TipTimer extends Handler {

        /**
         * Independent of the sequence. While running, each MSG_TIP_SHOW_NEXT schedules the next
         * one, so a single start keeps ticking until stop.
         */
        private boolean running = false;

        public boolean isRunning() {
            return running;
        }

        public void start() {
            running = true;
            sendEmptyMessageDelayed(MSG_TIP_SHOW_NEXT, TIP_TIMEOUT_MS);
        }

        public void stop() {
            running = false;
            removeCallbacksAndMessages(null);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case MSG_TIP_SHOW_NEXT:// ②
                    // Next tick in 210000 ms after requesting data or showing the tip, or in
                    // 180000 ms when another popup is showing.
                    if (running) {
                        ChannelTipView view = (ChannelTipView) viewCache.findView(TAG_CHANNEL_TIP_VIEW);
                        if (view == null) {
                            requestChannelTipNext();
                            sendEmptyMessageDelayed(MSG_TIP_SHOW_NEXT, TIP_TIMEOUT_MS + 30 * 1000);
                        } else if (!isAnyPopupActive()) {
                            // Re-shows the cached tip view and then releases it; no new title is
                            // set here.
                            view.showTip();
                            view.release();
                            sendEmptyMessageDelayed(MSG_TIP_SHOW_NEXT, TIP_TIMEOUT_MS + 30 * 1000);
                        } else {
                            sendEmptyMessageDelayed(MSG_TIP_SHOW_NEXT, TIP_TIMEOUT_MS);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }
}

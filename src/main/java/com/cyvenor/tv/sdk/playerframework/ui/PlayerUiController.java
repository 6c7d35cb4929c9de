/*
 * Manages the overlays drawn over a video player (loading screen, buffering overlay, bottom
 * playback bar and side menu) by adding them to and removing them from a host ViewGroup. attach
 * registers a PlayerCallback whose first-frame and buffering events switch these overlays, and
 * dispatchKey sends remote keys to the menu first and then to the bar. Each overlay is inflated or
 * built, offered to an optional UiFunction that may replace or refuse it, and removed and nulled
 * when hidden. The bar and the menu hide themselves through handler messages 5000 ms after their
 * last show. loadingShown and firstFrameShown decide whether the buffer overlay and the bar may
 * appear, and PlaybackState carries title, speed, quality and listeners into views built later;
 * attachTo must come before attach for the loading screen to appear, and reset undoes attach.
 */
package com.cyvenor.tv.sdk.playerframework.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.controller.PlaybackState;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventType;
import com.cyvenor.tv.sdk.playerframework.function.ActionFunction;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.function.FunctionType;
import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.sdk.playerframework.function.UiFunction;
import com.cyvenor.tv.sdk.playerframework.util.KeyEventUtils;
import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.ui.listener.QualityChangeListener;
import com.cyvenor.tv.sdk.playerframework.ui.listener.StreamListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.playerframework.view.PlayBufferView;
import com.cyvenor.tv.sdk.playerframework.view.PlayLoadingView;
import com.cyvenor.tv.sdk.playerframework.view.PlayMenuView;
import com.cyvenor.tv.sdk.playerframework.view.PlaybackControlView;

import java.util.List;

/**
 * 控制器实现
 */
public class PlayerUiController implements PlayerUi {
    /**
     * Each overlay has its own message code, so removeMessages for one timer leaves the other
     * timer pending.
     */
    private final int MSG_HIDE_PLAYBACK = 1; // 底部控制条隐藏
    private final int MSG_HIDE_MENU = 2; // 侧边菜单隐藏
    /**
     * Shared by both auto-hide timers; each show call on a visible overlay, and each end of a
     * touch on the bar, restarts the full five-second count.
     */
    private final int hideDelayMs = 5000; // 控制条定时隐藏时间
    /**
     * Tag that sendSeekPreview passes to addTimeTracker; onSeekEvent compares the tags the player
     * reports against it.
     */
    private final int previewSeekCode = 1000; // 拖动状态

    /**
     * Holds a tail time set while no player exists; attach hands it on only when it is above zero,
     * so 0 and -1 are both dropped there.
     */
    private int pendingProgress = -1; // 设置progress时,播放器未就绪
    /**
     * Receives overlay show and hide notices and every event forwarded from the bar and menu
     * views; while null, those events are dropped.
     */
    private PlayerEventListener eventCallback; // 播放器SDK的事件分发器

    /**
     * Source of the scale factors given to the loading and buffer views.
     */
    private Rect displayRect; // 播放视频的显示区域
    private Player player; // 播放事件下发器
    /**
     * Created once in the constructor and only cleared by reset(), so setters called before any
     * view exists still reach views built later.
     */
    private PlaybackState uiState; // 界面状态
    private UiFunction viewBuilder; // 界面填充函数
    private ActionFunction actionFunction; // 功能函数
    private InfoModelFunction infoModelFunction; // 内容信息回调
    private ResourcesFunction resourceProvider; // 资源函数
    private Context context;

    private ViewGroup container; // 外部指定添加播放界面UI容器
    /**
     * Each of these fields is null while its overlay is hidden, because the hide methods drop the
     * view and the next show builds a fresh one.
     */
    private View playbackView, // 播放状态栏
            loadingView,// 加载界面
            bufferView,// 缓冲loading半透明界面
            menuView;// 侧边菜单

    /**
     * Each flag pairs with its view field; the show methods bail out if either says the overlay is
     * already up.
     */
    private boolean loadingShown, playbackShown, bufferShown, menuShown;
    /**
     * Cleared by attach and reset, set only by the first-frame event; the bar, the buffer overlay
     * and bar key handling all wait for it.
     */
    private boolean firstFrameShown; // 当前已经渲染首帧画面，可以用来控制显示顺序

    /**
     * Registered on the player in attach and removed in reset; its branches change overlays
     * directly from the player's callbacks.
     */
    private final PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onEvent(PlayerEvent type, Object... data) {
            switch (type) {
                case EVENT_TYPE_FIRST_FRAME:
                    // From here the buffer overlay and the bar may appear, and hiding the loading
                    // screen lifts the other gate they check.
                    firstFrameShown = true;
                    hideLoadingView();
                    break;

                case EVENT_TYPE_ON_SWITCH_PLAYER:
                    // A player switch resets the shown speed to 1.0.
                    setSpeed(1.0f);
                    break;

                case EVENT_TYPE_BUFFERING_START: // 缓冲开始
                    // Buffering reported before the first frame or while the loading screen is up
                    // is ignored inside showBufferView.
                    showBufferView();
                    break;

                case EVENT_TYPE_BUFFERING_END: // 缓冲结束
                    hideBufferView();
                    break;

                case EVENT_TYPE_ON_PLAY_TO_TARGET_TIME: // 跑马灯和视频追帧
                    // Only a TargetTimeBean in the first slot is used; its tag and time are handed
                    // to onSeekEvent.
                    if (data[0] instanceof TargetTimeBean) {
                        TargetTimeBean timeBean = (TargetTimeBean) data[0];
                        onSeekEvent(timeBean.getTag(), timeBean.getTargetTime());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The two auto-hide timers run here. reset() clears every pending message and posted runnable
     * with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_PLAYBACK:
                    hidePlaybackView();
                    break;

                case MSG_HIDE_MENU:
                    hideMenuView();
                    break;
            }
        }
    };

    public PlayerUiController() {
        // Created here so setTitle, setSpeed and the other setters work even before attach.
        uiState = new PlaybackState();
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Only stored; every overlay is later added to this container, and showLoadingView refuses
        // to run while it is null.
        this.container = container;
    }

    @Override
    public void attach(Player player, Rect sdkRect, PlayerEventListener l, Context context) {
        // Cleared so a new session waits for its own first frame before the bar or buffer overlay
        // can show.
        firstFrameShown = false;
        this.player = player;
        this.context = context;
        // The functions are fetched again on each attach; viewBuilder and resourceProvider are
        // null-checked where used, while the others are passed to the views as they are.
        viewBuilder = (UiFunction) FunctionRegistry.get(FunctionType.FUNCTION_TYPE_UI);
        actionFunction = (ActionFunction) FunctionRegistry.get(FunctionType.FUNCTION_TYPE_ACTION);
        infoModelFunction = (InfoModelFunction) FunctionRegistry
                .get(FunctionType.FUNCTION_TYPE_INFO_MODEL);
        resourceProvider = (ResourcesFunction) FunctionRegistry
                .get(FunctionType.FUNCTION_TYPE_RESOURCES);
        eventCallback = l;

        // Stored before showLoadingView below, which reads its scale factors from this rect.
        this.displayRect = sdkRect;

        if (this.player != null) {
            // 1.添加监听
            this.player.addEventListener(playerListener);

            // 2.设置加载进度
            if (pendingProgress > 0) {
                // Example: setTailTime(90) before attach stores 90; here it goes to tracker 1001
                // and is reset to -1 so a later attach does not send it again.
                this.player.addTimeTracker(1001, pendingProgress);
                pendingProgress = -1;
            }
        }

        // 3.显示,拓展接口中可以根据具体的需要进行修改
        if (loadingShown) { // 一个播放器只能加载一个loading
            // showLoadingView returns early while a loading view exists, so the old one is removed
            // first to let a new one be built.
            hideLoading();
        }
        showLoadingView();
    }

    @Override
    public void setTitle(String title) {
        // Kept in uiState so a bar or loading view built later also shows this title.
        uiState.setTitle(title);
        // Only the SDK view types are updated; a replacement view supplied by UiFunction keeps
        // whatever it shows.
        if (loadingView != null && loadingView instanceof PlayLoadingView) {
            ((PlayLoadingView) loadingView).showMessage(title);
        }
        if (playbackView != null && playbackView instanceof PlaybackControlView) {
            ((PlaybackControlView) playbackView).setTitle(title);
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            // Removed first so this player's events stop reaching the overlays while they are torn
            // down.
            player.removeEventListener(playerListener);
        }
        pendingProgress = -1;
        uiState.reset();
        // Drops both auto-hide timers and any onSeekFinished runnable still posted by seek.
        handler.removeCallbacksAndMessages(null);
        displayRect = null;

        this.firstFrameShown = false;
        // Each hide method returns early when its overlay is not shown, so a second reset changes
        // nothing; the menu and bar hides still notify eventCallback when they act.
        hideMenuView();
        hideLoadingView();
        hidePlaybackView();
        hideBufferView();
    }

    @Override
    public void showMenu() {
        showMenuView();
    }

    @Override
    public void hideMenu() {
        hideMenuView();
    }

    @Override
    public boolean isMenuShowing() {
        return menuShown;
    }

    @Override
    public void showPlaybackBar() {
        showPlaybackView();
    }

    @Override
    public boolean isPlaybackBarShowing() {
        return playbackShown;
    }

    @Override
    public void hidePlaybackBar() {
        hidePlaybackView();
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void setTailTime(int tailTime) {
        // The listener comes from uiState and stays null until some view registers a settings
        // listener there.
        StreamListener listener = getActionPanel();
        if (listener != null) {
            listener.onTailTimeChanged(tailTime);
        }

        // Example: setTailTime(120) with a player sends 120 to tracker 1001 and drops any pending
        // value; without a player, 120 waits in pendingProgress for attach.
        if (player != null) {
            player.addTimeTracker(1001, tailTime);
            pendingProgress = -1;
        } else {
            pendingProgress = tailTime;
        }
    }

    @Override
    public void setPreviewTime(int previewTime) {
        // Sends the preview code 1000 to the player before the settings listener hears of it.
        sendSeekPreview(previewTime);
        StreamListener listener = getActionPanel();
        if (listener != null) {
            listener.onPreviewTimeChanged(previewTime);
        }
    }

    @Override
    public void setHeadTime(int headTime) {
        StreamListener listener = getActionPanel();
        if (listener != null) {
            listener.onHeadTimeChanged(headTime);
        }
    }

    @Override
    public void setQualities(List<QualityInfo> qualities) {
        QualityChangeListener listener = getQualityPanel();
        if (listener != null) {
            listener.onQualityListChanged(qualities);
        }
    }

    @Override
    public void setQuality(QualityInfo newQuality) {
        QualityChangeListener listener = getQualityPanel();
        if (listener != null) {
            listener.onQualityChanged(newQuality);
        }
    }

    @Override
    public void onDisplayChanged(AdjustType adjustType) {
        // Only the loading and buffer views are rescaled; the bar and menu are left as they are.
        displayRect = adjustType.getRect();
        if (loadingView != null) {
            if (loadingView instanceof PlayLoadingView) {
                ((PlayLoadingView) loadingView).setScales(getDisplayRectArray());
            }
        }
        if (bufferView != null) {
            if (bufferView instanceof PlayBufferView) {
                ((PlayBufferView) bufferView).setScales(getDisplayRectArray());
            }
        }
    }

    /**
     * 播放停止/暂停
     */
    @Override
    public void pause() {
        // showPlaybackView returns false when the bar already exists, but playbackView is still
        // set then, so the play/pause state is applied either way; before the first frame there is
        // no bar and nothing changes.
        showPlaybackView();
        if (playbackView != null && playbackView instanceof PlaybackControlView) {
            ((PlaybackControlView) playbackView).setPlayPause(false);
        }
    }

    /**
     * 播放恢复
     */
    @Override
    public void resume() {
        // Same path as pause, with the state set to playing.
        showPlaybackView();
        if (playbackView != null && playbackView instanceof PlaybackControlView) {
            ((PlaybackControlView) playbackView).setPlayPause(true);
        }
    }

    /**
     * 设置播放时长
     *
     * @param newProgress 跳转的时间点
     */
    @Override
    public void seekTo(int newProgress) {
        // player must be non-null. Example: newProgress 3000 and getCurrentPosition() 3600 give
        // offset -600, which becomes a backward seek of 600.
        int offset = newProgress - player.getCurrentPosition();
        // An offset of zero counts as backward, giving seek(false, 0).
        boolean isForward = offset > 0;
        seek(isForward, Math.abs(offset));
    }

    @Override
    public void seek(boolean isForward, int offset) {
        // The bar shows the new position at once, and onSeekFinished follows 1000 ms later on the
        // shared handler, where reset can cancel it.
        showPlaybackView();
        if (playbackView != null && playbackView instanceof PlaybackControlView) {
            final PlaybackControlView playbackControlView = (PlaybackControlView) playbackView;
            playbackControlView.seek(isForward, offset);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playbackControlView.onSeekFinished();
                }
            }, 1000);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // Stored so a bar built later starts with this speed through showPlaybackSpeed.
        uiState.setSpeed(speed);
        // A null playbackView fails instanceof, so no separate null check is needed.
        if (playbackView instanceof PlaybackControlView) {
            ((PlaybackControlView) playbackView).showPlaybackSpeed(speed);
        }
    }

    private StreamListener getActionPanel() {
        // Both panels are read from uiState on each call, so updates go to whichever listener is
        // registered there at that moment.
        return uiState.getSettingsListener();
    }

    private QualityChangeListener getQualityPanel() {
        return uiState.getQualityListener();
    }

    /**
     * 显示底部控制条, 如果已显示或者没获取到首帧, 则忽略;
     *
     * @return true-需要显示;false-不需要显示
     */
    private boolean showPlaybackView() {
        // context is set only in attach, so the bar never appears before the first attach.
        if (context == null) { // 错误代码
            return false;
        }

        // 不需要显示播放toolbar;
        if (loadingShown || !firstFrameShown) {
            return false;
        }

        // 已经是最新状态, 可能同时发送多个msg_hide
        handler.removeMessages(MSG_HIDE_PLAYBACK);

        // 已经显示
        if (playbackShown || playbackView != null) {
            // The bar is already up, so only the timer is restarted; false tells callers that
            // nothing was added.
            handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYBACK, hideDelayMs);
            return false;
        }

        // 构建PlaybackView的布局资源id
        int layoutId = 0;
        // The provider's layout id is used unless it is 0 or there is no provider, in which case
        // the SDK layout is used; its root must be a PlaybackControlView for the cast below.
        if (resourceProvider != null) {
            layoutId = resourceProvider.getPlaybackViewId();
        }
        if (layoutId == 0) {
            layoutId = R.layout.sdkplayer_playback_layout;
        }
        PlaybackControlView sourceView = (PlaybackControlView) LayoutInflater.from(context)
                .inflate(layoutId, container, false);

        // 进行业务层UI设置监听适配
        if (viewBuilder != null) {
            // A returned PlaybackControlView gets the SDK setup below; any other view is shown as
            // it is, with no setup or listener; null refuses the bar, leaving playbackView null so
            // the method returns false.
            View view = viewBuilder.buildPlayBackView(sourceView);
            if (view != null) {
                if (view instanceof PlaybackControlView) {
                    sourceView = (PlaybackControlView) view;
                } else {
                    playbackView = view;
                    sourceView = null;
                }
            } else {
                sourceView = null;
            }
        }

        if (sourceView != null) {
            // The bar is handed the same handler whose messages reset() clears.
            sourceView.setup(player, actionFunction, infoModelFunction, resourceProvider, uiState, handler);
            sourceView.setTitle(uiState.getTitle());
            sourceView.setQuality(uiState.getQuality().getName());
            sourceView.showPlaybackSpeed(uiState.getSpeed());
            // Each event first applies the timer rules below and is then forwarded to
            // eventCallback.
            sourceView.setOnEventListener(new PlayerEventListener() {
                @Override
                public void onEvent(PlayerEventType type, Object... data) {
                    switch (type) {
                        case EVENT_TYPE_USER_START_TOUCH:
                            // Touching stops the auto-hide; lifting the finger restarts the full
                            // delay.
                            handler.removeMessages(MSG_HIDE_PLAYBACK);
                            break;

                        case EVENT_TYPE_USER_STOP_TOUCH:
                            handler.removeMessages(MSG_HIDE_PLAYBACK);
                            handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYBACK, hideDelayMs);
                            break;

                        case EVENT_TYPE_STATE_CHANGED:
                        case EVENT_TYPE_SEEK_BAR_DRAG_END:
                            // With the bar already up, this call only restarts the hide timer.
                            showPlaybackView();
                            break;

                        case EVENT_TYPE_SEEK_BAR_DRAG_START:
                            showPlaybackView();
                            // Must follow showPlaybackView, which re-arms the timer; in the
                            // reverse order the bar would hide in mid-drag.
                            handler.removeMessages(MSG_HIDE_PLAYBACK);
                            break;

                        default:
                            break;
                    }
                    dispatchEvent(type, data);
                }
            });
            playbackView = sourceView;
        }

        if (playbackView == null) {  // 错误代码
            return false;
        }

        playbackShown = true;
        container.addView(playbackView);

        // 发送事件通知
        dispatchEvent(PlayerEventType.EVENT_TYPE_PLAYBACK_VIEW_CHANGED, true);
        // Starts the first auto-hide count for the new bar.
        handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYBACK, hideDelayMs);
        return true;
    }

    /**
     * hide底部控制条
     */
    private boolean hidePlaybackView() {
        // Returns false when there is nothing to hide; handlePlaybackKey uses this result to
        // decide whether the key was consumed.
        if (!playbackShown || playbackView == null) {
            return false;
        }

        // Only the SDK bar is released; a replacement view is just removed.
        if (playbackView instanceof PlaybackControlView) {
            ((PlaybackControlView) playbackView).release();
        }

        removeFromContainer(playbackView);
        // Nulled so the next show builds a fresh bar from the current uiState.
        playbackView = null;
        playbackShown = false;

        // 发送事件通知
        dispatchEvent(PlayerEventType.EVENT_TYPE_PLAYBACK_VIEW_CHANGED, false);
        return true;
    }

    private boolean showLoadingView() {
        // Only one loading view exists at a time, and it needs both the container from attachTo
        // and the context from attach.
        if (loadingShown || loadingView != null || container == null || context == null) {
            return false;
        }

        // 根据返回值判断是否可以显示loadingView
        if (viewBuilder != null) {
            // This first call, with a throwaway RelativeLayout, only asks whether loading may
            // show: null stops here before any SDK view is created, and otherwise buildLoadingView
            // is called again below with the real view.
            View v = viewBuilder.buildLoadingView(new RelativeLayout(context));
            if (v == null) {
                return false;
            }
        }

        PlayLoadingView sourceView;
        // A non-zero custom layout id from the provider goes to PlayLoadingView; otherwise its
        // default constructor is used.
        if (resourceProvider != null && resourceProvider.getLoadingViewId() != 0) {
            sourceView = new PlayLoadingView(context, getDisplayRectArray(), resourceProvider.getLoadingViewId());
        } else {
            sourceView = new PlayLoadingView(context, getDisplayRectArray());
        }

        // 进行业务层UI设置监听适配
        if (viewBuilder != null) {
            View view = viewBuilder.buildLoadingView(sourceView);
            if (view != null) {
                if (view instanceof PlayLoadingView) {
                    sourceView = (PlayLoadingView) view;
                } else {
                    // The unused SDK view is reset before being dropped, in both the replacement
                    // and the refusal branch.
                    sourceView.reset();
                    loadingView = view;
                    sourceView = null;
                }
            } else {
                sourceView.reset();
                sourceView = null;
            }
        }

        if (sourceView != null) {
            // Shows the title held in uiState, which may have been set before this view existed.
            sourceView.showMessage(uiState.getTitle());
            loadingView = sourceView;
        }

        // 如果当前sdk自己的loading界面无法显示，那么也返回失败
        if (loadingView == null) {
            return false;
        }

        loadingShown = true;
        container.addView(loadingView);
        return true;
    }

    private boolean hideLoadingView() {
        // Returns false when nothing is shown; attach and the first-frame event call it
        // regardless.
        if (!loadingShown || loadingView == null) {
            return false;
        }

        removeFromContainer(loadingView);
        loadingView = null;
        loadingShown = false;
        return true;
    }

    private void showBufferView() {
        // The buffer overlay never covers the loading screen, waits for the first frame, and
        // exists at most once.
        if (loadingShown || !firstFrameShown || bufferShown || bufferView != null) {
            return;
        }

        if (container == null || context == null) {
            return;
        }

        PlayBufferView sourceView;
        if (resourceProvider != null && resourceProvider.getBufferViewId() != 0) {
            sourceView = new PlayBufferView(context, getDisplayRectArray(), resourceProvider.getBufferViewId());
        } else {
            sourceView = new PlayBufferView(context, getDisplayRectArray());
        }
        if (viewBuilder != null) {
            View view = viewBuilder.buildBufferView(sourceView);
            if (view != null) {
                if (view instanceof PlayBufferView) {
                    sourceView = (PlayBufferView) view;
                } else {
                    // The discarded SDK view has its speed refresh stopped before it is dropped.
                    sourceView.stopSpeedRefresh();
                    bufferView = view;
                    sourceView = null;
                }
            } else {
                sourceView.stopSpeedRefresh();
                sourceView = null;
            }
        }

        if (sourceView != null) {
            // Scales are applied again from the current displayRect.
            sourceView.setScales(getDisplayRectArray());
            bufferView = sourceView;
        }
        // bufferShown is set only when a view exists, so a refused overlay leaves the flags
        // untouched.
        if (bufferView != null) {
            bufferShown = true;
            container.addView(bufferView);
        }
    }

    private void hideBufferView() {
        if (!bufferShown || bufferView == null) {
            return;
        }
        // Unlike the bar and the menu, hiding the buffer overlay sends no event.
        removeFromContainer(bufferView);
        bufferView = null;
        bufferShown = false;
    }

    private boolean showMenuView() {
        // Like the bar, the menu needs the context that attach supplies.
        if (context == null) {
            return false;
        }

        // 已经是最新状态
        handler.removeMessages(MSG_HIDE_MENU);

        // 已经显示
        if (menuShown || menuView != null) {
            // The menu is already up, so only its hide timer is restarted.
            handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, hideDelayMs);
            return false;
        }

        // The menu always comes from the SDK layout; unlike the bar, the resource provider cannot
        // swap its layout.
        PlayMenuView sourceView = (PlayMenuView) LayoutInflater.from(context).inflate(
                R.layout.sdkplayer_menu_layout, container, false);

        // 进行业务层UI设置监听适配
        if (viewBuilder != null) {
            View view = viewBuilder.buildMenuView(sourceView);
            if (view != null) {
                if (view instanceof PlayMenuView) {
                    sourceView = (PlayMenuView) view;
                } else {
                    menuView = view;
                    sourceView = null;
                }
            } else {
                sourceView = null;
            }

        }

        if (sourceView != null) {
            sourceView.initMenu(player, resourceProvider, infoModelFunction, uiState);
            sourceView.setOnMenuEventListener(new PlayerEventListener() {
                @Override
                public void onEvent(PlayerEventType type, Object... data) {
                    switch (type) {
                        case EVENT_TYPE_MENU_TOUCH_EVENT:
                        case EVENT_TYPE_MENU_KEY_EVENT:
                            // Each touch or key inside the open menu calls showMenuView, which
                            // only restarts the hide timer, keeping the menu up while it is used.
                            showMenuView();
                            break;

                        default:
                            break;
                    }

                    dispatchEvent(type, data);
                }
            });
            menuView = sourceView;

            // With touch mode on, the menu container is made clickable.
            if (FeatureFlags.isTouchModeEnabled()) {
                // The clickable container is looked up inside the SDK menu view that was just set.
                View menuContainer = menuView.findViewById(R.id.sdkplayer_menu_container);
                if (menuContainer != null) {
                    menuContainer.setClickable(true);
                }
            }
        }

        if (menuView == null) {
            return false;
        }
        menuShown = true;

        container.addView(menuView);
        // Notifies eventCallback before the hide timer starts.
        dispatchEvent(PlayerEventType.EVENT_TYPE_MENU_SHOW);
        handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, hideDelayMs);
        return true;
    }

    private boolean hideMenuView() {
        // Returns false when no menu is shown, so handleMenuKey can let the key go on.
        if (!menuShown || menuView == null) {
            return false;
        }

        removeFromContainer(menuView);
        menuView = null;
        menuShown = false;

        // 发送事件通知
        dispatchEvent(PlayerEventType.EVENT_TYPE_MENU_HIDE);
        return true;
    }

    @Override
    public boolean dispatchKey(KeyEvent event) {
        // The menu handles the key first; only if it does not consume it, no loading screen is up
        // and the first frame is shown, does the bar get it. Example: while the loading screen is
        // up, a play-control key reaches only the menu handling.
        return handleMenuKey(event) || (!loadingShown && firstFrameShown && handlePlaybackKey(event));
    }

    private boolean handleMenuKey(KeyEvent event) {
        // 事件拦截1：需要处理menu键
        if (menuShown && KeyEventUtils.isCancelOrMenuKey(event)) {
            // With the menu up, a cancel or menu key closes it and is consumed.
            if (hideMenuView()) {
                return true;
            }
        }

        // 根据当前的状态,显示菜单
        if (!menuShown && KeyEventUtils.isMenuKey(event)) {
            // No early return after opening: menuShown is now true, so the same key is also passed
            // into the new menu view below.
            showMenuView();
        }

        // 事件拦截2：如果菜单在显示就处理事件
        return menuShown && menuView != null && menuView.dispatchKeyEvent(event);
    }

    private boolean handlePlaybackKey(KeyEvent event) {
        // 事件拦截1：需要处理exit键
        if (playbackShown && KeyEventUtils.isExitKey(event)) {
            // A false result falls through to the normal dispatch below.
            if (hidePlaybackView()) {
                // With touch mode on, the hide key is not consumed after the bar closes, so
                // dispatchKey returns false.
                return !FeatureFlags.isTouchModeEnabled();
            }
        }

        // 根据当前的状态,显示播放控制条
        if (!playbackShown && KeyEventUtils.isPlayControlKey(event)) {
            // As with the menu, the key that opened the bar is then passed into it.
            showPlaybackView();
        }

        // 事件拦截2：如果控制条在显示就处理事件
        return playbackShown && playbackView != null && playbackView.dispatchKeyEvent(event);
    }

    /**
     * 设置seekPreview状态,显示当前拖动位置
     */
    private void sendSeekPreview(int position) {
        if (player != null) {
            // With no player the preview position is not sent, though setPreviewTime still tells
            // the settings listener.
            player.addTimeTracker(previewSeekCode, position);
        }
    }

    private void removeFromContainer(View target) {
        if (target == null || container == null) {
            return;
        }
        // A ViewGroup overlay has its children cleared before it is detached from the container.
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).removeAllViews();
        }
        container.removeView(target);
    }

    private void onSeekEvent(int code, int position) {
        // The tag 1000 matches the code sendSeekPreview sends. 1001 is the same literal that
        // setTailTime and attach pass to addTimeTracker. Other tags are ignored.
        if (code == previewSeekCode) {
            // 当前动作完成能够拖动到的最前边的位置
            dispatchEvent(PlayerEventType.EVENT_TYPE_SEEK_BAR_TO_PREVIEW);
        } else if (code == 1001) {
            // 当前动作完成能够拖动到的最后边的位置
            dispatchEvent(PlayerEventType.EVENT_TYPE_SEEK_BAR_TO_TAIL);
        }
    }

    private float[] getDisplayRectArray() {
        // displayRect is null before the first attach, and again after reset() until the next
        // attach or display change.
        return PlayerUtils.getScaleFactors(displayRect);
    }

    /**
     * callback基类的分发控制event方法,简化方法的使用
     */
    private void dispatchEvent(PlayerEventType type, Object... data) {
        // attach sets this callback and reset leaves it, so the hide notices sent during reset
        // still go out.
        if (eventCallback != null) {
            eventCallback.onEvent(type, data);
        }
    }
}

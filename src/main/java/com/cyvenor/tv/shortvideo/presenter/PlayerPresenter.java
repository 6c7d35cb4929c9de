/*
 * Drives one video player for a short-video list by turning PlayerView calls into actions on a
 * PlayerController, an on-screen overlay and a history store. A typical path is: setPlaylist, then
 * setPlayIndex picks an item and shows loading, showPlayerModel opens the stream or shows a still
 * cover, onFirstFrame starts the progress timer, and onDurationReady moves on to the next index,
 * wrapping to 0. PlayerModeManager decides the active window mode and calls back through
 * playerListener. The shared flags isLoading and isPendingResume let every mode switch redraw the
 * loading and message views. showPlayerModel and hidePlayer use container without a null check, so
 * setContainer must come first.
 */
package com.cyvenor.tv.shortvideo.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.shortvideo.controller.HistoryController;
import com.cyvenor.tv.shortvideo.controller.PlayerController;
import com.cyvenor.tv.shortvideo.controller.ShortVideoOverlay;
import com.cyvenor.tv.shortvideo.keyhandler.PlayerModeListener;
import com.cyvenor.tv.shortvideo.keyhandler.PlayerModeManager;
import com.cyvenor.tv.shortvideo.data.model.IShortVideoContentItem;
import com.cyvenor.tv.shortvideo.data.model.PearVideoItem;
import com.cyvenor.tv.shortvideo.data.model.PlayerModel;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoDataModel;
import com.cyvenor.tv.shortvideo.data.provider.PlayerRectProvider;
import com.cyvenor.tv.shortvideo.report.ReportCenter;
import com.cyvenor.tv.shortvideo.report.ShortVideoState;
import com.cyvenor.tv.shortvideo.utils.DialogUtils;
import com.cyvenor.tv.shortvideo.utils.RepeatHandler;

import java.util.ArrayList;
import java.util.List;

public class PlayerPresenter implements ShortVideoContract.PlayerView, PlayerController.PlayerListener {

    private PlayerController player;
    private VideoInfoDataModel videoInfo;
    private ViewGroup container;
    private ViewGroup rootView;

    private PlayerModeManager controller;
    private ShortVideoOverlay controlView;
    private HistoryController historyController;

    private ShortVideoContract.PlayerCallback callback;
    private List<IShortVideoContentItem> playlist;
    /**
     * Index into playlist. setPlayIndex stores it before the bounds check, and autoPlayNext
     * advances it.
     */
    private int playIndex;

    /**
     * True from choosing an item until the first frame, a failure or a cover image; mode switches
     * use it to re-show loading.
     */
    private boolean isLoading;
    /**
     * True while an error message is on the overlay, so mode switches can show the message again
     * after rebuilding views.
     */
    private boolean isPendingResume;
    /**
     * Interval handed to autoPlayTimer through getInterval; it paces progress-bar updates.
     */
    private final int autoPlayDelay = 1000;
    /**
     * Starts true and becomes false on the first setPlayIndex that finds an item; nothing here
     * sets it back. While it is true, hidePlayer skips reporting, history and reset.
     */
    private boolean isNotStarted= true;

    public PlayerPresenter(final ShortVideoContract.PlayerCallback cb, Context t, final ScaleFrameLayout v) {
        callback = cb;
        rootView = v;
        playlist = new ArrayList<>();

        // playerListener is already non-null here, because field initializers run before the
        // constructor body even though the field is declared further down.
        controller = new PlayerModeManager(playerListener);
        player = new PlayerController(t);
        player.setListener(this);

        controlView = new ShortVideoOverlay(t, rootView);
        historyController = new HistoryController(t);
    }

    @Override
    public void setContainer(ViewGroup container) {
        // A null container is ignored and the previous one is kept.
        if (container == null) {
            return;
        }
        this.container = container;
        player.attachView(this.container);
    }

    @Override
    public void setPlaylist(List<? extends IShortVideoContentItem> list) {
        if (list == null) {
            return;
        }
        // Copies the items into this presenter's own list, so later changes to the caller's list
        // do not affect playback order.
        playlist.clear();
        playlist.addAll(list);
    }

    @Override
    public void setVideoInfo(VideoInfoDataModel dataModel) {
        videoInfo = dataModel;
    }

    @Override
    public void setPlayIndex(int playIndex) {
        // Assigned before validation, so an out-of-range value stays in playIndex even though
        // nothing plays.
        this.playIndex = playIndex;
        if (playlist.size() <= this.playIndex) {
            Logger.error("ShortVodModule", "playIndex incorrect ！！！"
                    + "size:" + playlist.size() + "playIndex:" + this.playIndex);
            return;
        }
        IShortVideoContentItem itemModel = playlist.get(this.playIndex);
        if (itemModel == null) {
            Logger.error("PlayerPresenter", "itemModel is null ！！！");
            return;
        }
        // A new item begins loading, so any pending error message state is cleared.
        isLoading = true;
        isNotStarted=false;
        isPendingResume = false;
        Logger.info("PlayerPresenter", ">>>>>>play video start!!!" + "playTitle : " + itemModel.getShowName());
        if (callback != null) {
            callback.onPlayItem(itemModel);
        }
        player.updateLoadingTitle(itemModel.getShowName());
        controlView.setLoadingTitle(itemModel.getShowName());
        // The loading style follows the active handler: the idle handler shows the small progress,
        // the confirm handler shows middle progress with loading(true), and the navigation handler
        // shows loading(false).
        if (isControllerShown()) {
            controlView.showSmallProgress();
        } else if (isGestureLocked()) {
            controlView.showMiddleProgress();
            controlView.showLoading(true);
        } else if (isSmallWindow()) {
            controlView.showLoading(false);
        }
        // Each item gets a fresh session id before its source id and current item are recorded.
        ShortVideoState.getInstance().generateSuuid();
        ShortVideoState.getInstance().setSourceId(itemModel.getShowName());
        if (itemModel instanceof PearVideoItem) {
            ShortVideoState.getInstance().setCurrentItem((PearVideoItem) itemModel);
        }
    }

    @Override
    public void playUrl(String url) {
        // The string is shown as the overlay's error code, and the presenter enters the same
        // pending-message state as a failed shouldRetry.
        isLoading = false;
        isPendingResume = true;
        controlView.hideLoading();
        controlView.setErrorCode(url);
        controlView.showMessage();
    }

    @Override
    public void showPlayerModel(PlayerModel playerModel) {
        // When the model is a still image, no stream is opened and the container's visibility is
        // left unchanged.
        if (showImageGasket(playerModel)) {
            Logger.info("ShortVodModule", "show image gasket !");
        } else {
            container.setVisibility(View.VISIBLE);
            player.open(playerModel, controller.getPlayerRect());
            // The cp report is sent only when the overlay holds no cover.
            if (!controlView.hasCover()) {
                ReportCenter.getInstance().reportCp();
            }
        }
    }

    @Override
    public void hidePlayer() {
        // Reporting, history and reset run only after some item has been started.
        if(!isNotStarted){
            ReportCenter.getInstance().reportPv(false);
            historyController.addHistory(videoInfo, player.getCurrentPosition(), true);
            ShortVideoState.getInstance().applyFallbackIds();
            resetPlayer();
        }
        // In the small window the container stays visible and shows loading instead of being
        // hidden.
        if (!isSmallWindow()) {
            container.setVisibility(View.INVISIBLE);
        } else {
            controlView.showLoading(false);
        }
    }

    @Override
    public void setPlayerRect(Rect playerRect) {
        if (playerRect == null) {
            return;
        }
        // The player container and the overlay root are moved to the same rectangle so the overlay
        // lines up with the video.
        layoutViewToRect(container, playerRect);
        layoutViewToRect(rootView, playerRect);
        player.setAdjustType(new AdjustType(4, playerRect));
        controller.updateRect(playerRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return controller.dispatchKeyEvent(event);
    }

    @Override
    public void stopPlayback() {
        controlView.hideWaveAndLoading();
    }

    @Override
    public boolean isSmallWindow() {
        return controller.isNavigationHandler();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pausePlayback() {
        player.pause();
    }

    @Override
    public void resumePlayback() {
        player.resume();
    }

    @Override
    public void reportPlayEnd() {
        historyController.addHistory(videoInfo, player.getCurrentPosition(), true);
    }

    @Override
    public void resetPlayer() {
        controlView.reset();
        // Stops progress updates before the player is released, so onRepeat does not query the
        // released player.
        autoPlayTimer.stop();
        player.release();
        ShortVideoState.getInstance().resetPlayState();
        isLoading = false;
        isPendingResume = false;
    }

    @Override
    public boolean shouldRetry(String message, boolean canDegrade) {
        // Switching to another item is possible only when degrading is allowed and the callback
        // reports a next item; for example, with canDegrade false the error message and dialog
        // always appear and false is returned.
        boolean changeVideo = false;
        if (canDegrade && callback != null) {
            changeVideo = callback.hasNextItem();
        }
        if (changeVideo) {
            isLoading = true;
            controlView.showLoading(isGestureLocked());
        } else {
            isLoading = false;
            isPendingResume = true;
            controlView.hideLoading();
            controlView.setErrorCode(message);
            controlView.showMessage();
            DialogUtils.showErrorDialog(message);
        }
        return changeVideo;
    }

    @Override
    public void onFirstFrame() {
        Logger.info("PlayerPresenter", ">>>>>>play video onFirstFrame!!!");
        isLoading = false;
        controlView.setTotalTime(player.getDuration());
        // Progress updates start only once frames are rendering, and the window-mode handler is
        // activated at the same moment.
        autoPlayTimer.start();
        controller.activate();
        // Records a history entry at the start position with false; hidePlayer and reportPlayEnd
        // pass true.
        historyController.addHistory(videoInfo, player.getCurrentPosition(), false);
    }

    @Override
    public void onDurationReady(int duration) {
        // The next item is chosen as soon as the duration is reported.
        autoPlayNext();
    }

    @Override
    public void onTouch(GestureAction action) {
        if (action == null) {
            return;
        }
        switch (action) {
            case EVENT_CLICK:
                // A click while the confirm handler is active and the video plays goes through the
                // same full-screen path as the mode manager.
                if (isGestureLocked() && player.isPlaying()) {
                    playerListener.onFullScreen();
                    break;
                }
                if (isSmallWindow()) {
                    if (!player.isPlaybackBarShowing()) {
                        player.hidePlaybackBar();
                    } else {
                        player.showPlaybackBar();
                    }
                }
                break;
            case EVENT_DOUBLE_CLICK:
                if (isSmallWindow()) {
                    if (player.isPlaying()) {
                        player.pauseWithPlaybackBar();
                    } else {
                        player.resumeWithPlaybackBar();
                    }
                }
                break;
            case EVENT_LEFT_SCROLL_UP:
                // All scroll gestures act only in the small window; in other modes they are
                // ignored.
                if (isSmallWindow()) {
                    player.increaseBrightness();
                }
                break;
            case EVENT_LEFT_SCROLL_DOWN:
                if (isSmallWindow()) {
                    player.decreaseBrightness();
                }
                break;
            case EVENT_RIGHT_SCROLL_UP:
                if (isSmallWindow()) {
                    player.increaseVolume();
                }
                break;
            case EVENT_RIGHT_SCROLL_DOWN:
                if (isSmallWindow()) {
                    player.decreaseVolume();
                }
                break;
            case EVENT_SCROLL_LEFT:
                if (isSmallWindow()) {
                    player.sendLeftKey();
                }
                break;
            case EVENT_SCROLL_RIGHT:
                if (isSmallWindow()) {
                    player.sendRightKey();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each interval copies the player's position to the overlay progress; it is started in
     * onFirstFrame and stopped in resetPlayer.
     */
    private RepeatHandler autoPlayTimer = new RepeatHandler() {

        @Override
        protected int getInterval() {
            return autoPlayDelay;
        }

        @Override
        protected void onRepeat() {
            controlView.setProgress(player.getCurrentPosition());
        }
    };

    /**
     * onSwitchToFullScreen and onSwitchToMiddleWindow rebuild the overlay, so loading and message
     * views are restored from isLoading and isPendingResume.
     */
    private PlayerModeListener playerListener = new PlayerModeListener() {

        @Override
        public void onSwitchToFullScreen() {
            controlView.clearViews();
            if (isLoading) {
                controlView.showLoading(false);
            }
            if (isPendingResume) {
                controlView.showMessage();
            }
            ShortVideoState.getInstance().applyFallbackIds();
            // Full screen tags the session with "SVTF", while the middle and small windows use
            // "SVT".
            ShortVideoState.getInstance().setOriginalId("SVTF");
            if (callback != null) {
                callback.onFullScreenEntered();
            }

        }

        @Override
        public void onSwitchToMiddleWindow() {
            controlView.showMiddleProgress();
            if (isLoading) {
                controlView.showLoading(true);
            }
            if (isPendingResume) {
                controlView.showMessage();
            }
            controlView.setProgress(player.getCurrentPosition());

            ShortVideoState.getInstance().applyFallbackIds();
            ShortVideoState.getInstance().setOriginalId("SVT");
            if (callback != null) {
                callback.onMiddleWindowEntered();
            }
        }

        @Override
        public void onSwitchToSmallWindow() {
            controlView.showSmallProgress();
            controlView.setProgress(player.getCurrentPosition());
            // Unlike the other two switches, the small window keeps the current ids without
            // applying fallbacks.
            ShortVideoState.getInstance().setOriginalId("SVT");
            if (callback != null) {
                callback.onSmallWindowEntered();
            }
        }

        @Override
        public void onSmallModeApplied() {
        }

        @Override
        public void onMiddleModeApplied() {
            controlView.hideLoading();
        }

        @Override
        public void onFullModeApplied() {
            controlView.hideLoading();
        }

        @Override
        public void onFullScreen() {
            // Full screen takes effect only when the server-side config enables small-window play;
            // the pv report is closed before the rect change and reopened after it.
            if (ServerSideConfigs.isSmallWindowsPlayEnable()) {
                ReportCenter.getInstance().reportPv(false);
                setPlayerRect(PlayerRectProvider.getInstance().provideFullPlayerRect());
                ReportCenter.getInstance().reportPv(true);
            }
        }

        @Override
        public void onMiddleScreen() {
            ReportCenter.getInstance().reportPv(false);
            setPlayerRect(PlayerRectProvider.getInstance().provideMiddlePlayerRect());
            ReportCenter.getInstance().reportPv(true);
            // Entering the middle window always resumes playback.
            player.resume();
            // In touch mode the brightness is adjusted with Integer.MAX_VALUE as the amount.
            if (container != null && container.isInTouchMode()) {
                player.adjustBrightness(Integer.MAX_VALUE, false);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return player.dispatchKeyEvent(event);
        }

    };

    private boolean showImageGasket(PlayerModel video) {
        // url type 2 shows a still image instead of playing a stream
        if (video != null && video.getPlayerInfo() != null
                && 2 == video.getUrlType()
                && controlView != null) {
            // A cover image produces no first frame, so loading must be cleared here.
            isLoading = false;
            controlView.loadCover(video.getPlayerInfo().getPath());
            return true;
        }
        return false;
    }

    private void autoPlayNext() {
        // Nothing happens with an empty playlist or no container, because the post below needs a
        // view.
        if (playlist.size() <= 0 || container == null) {
            return;
        }
        // The index wraps around: with three items, index 2 becomes 0 and index 0 becomes 1.
        if (playIndex == playlist.size() - 1) {
            playIndex = 0;
        } else {
            playIndex++;
        }
        if (callback != null) {
            // The second argument tells the callback whether the idle handler is active.
            callback.onPlayIndexChanged(playIndex,isControllerShown());
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
               player.setFullScreen(true);
            }
        };
        // Posting to the container runs setFullScreen on a later pass of the view's message queue,
        // after the index change has been handed to the callback.
        container.post(run);
        Logger.info("PlayerPresenter", "autoPlayNext : mPlayIndex is : "+playIndex);
    }

    private void layoutViewToRect(View view, Rect rect) {
        // Only views inside a FrameLayout are moved; other layout params are left untouched.
        if (view == null || rect == null || !(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Position uses the left and top margins with zero right and bottom margins; for example,
        // rect (100,50,740,410) gives margins 100,50 and a size of 640x360.
        l.setMargins(rect.left, rect.top, 0, 0);
        l.width = rect.width();
        l.height = rect.height();
        view.setLayoutParams(l);
    }

    private boolean isControllerShown() {
        // The idle handler counts as the controller being shown.
        return controller.isIdleHandler();
    }

    private boolean isGestureLocked() {
        // The confirm handler counts as the gesture-locked state.
        return controller.isConfirmHandler();
    }

}

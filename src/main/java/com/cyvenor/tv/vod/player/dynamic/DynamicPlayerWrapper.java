/*
 * Adapts DynamicPlayer to DynamicPlayerApi for the page. The constructor creates the one
 * DynamicPlayer this wrapper ever uses, from the given context and container, and makes a click on
 * that container request full screen. Apart from that click handler no logic or state lives here.
 * Lifecycle, playback, window and reporting calls pass straight through, several of them under
 * different method names.
 */
package com.cyvenor.tv.vod.player.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoLikeListModel;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;

/**
 * Each call forwards to one method of the wrapped DynamicPlayer. The target method names differ
 * from the interface names; for example, showDetail calls jumpToPayPage.
 */
public class DynamicPlayerWrapper implements DynamicPlayerApi {

    /**
     * Created once in the constructor and never replaced; every method goes through it.
     */
    private DynamicPlayer overlay;

    public DynamicPlayerWrapper(@NonNull Context context, @NonNull ViewGroup container) {
        overlay = new DynamicPlayer(context, container);
        // A click on the player container calls enterFullScreen only while isFullScreen, which
        // reads supportsResume, returns false.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFullScreen()) {
                    enterFullScreen();
                }
            }
        });
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Sets the overlay container on the player. It may differ from the container given to the
        // constructor, which keeps the click handler.
        overlay.setOverlayContainer(container);
    }

    /**
     * This method and the others down to setAdjustType are declared by PlayerSession rather than
     * by DynamicPlayerApi.
     */
    @Override
    public void initPlayerView() {
        overlay.initPlayerView();
    }

    @Override
    public void attachActivity(Activity activity) {
        overlay.attachActivity(activity);
    }

    @Override
    public void onSourceCleared() {
        overlay.onSourceCleared();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return overlay.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void startPlayback() {
        overlay.startPlayback();
    }

    @Override
    public void onResume() {
        overlay.onResume();
    }

    @Override
    public void onPause() {
        overlay.onPause();
    }

    @Override
    public void onStop() {
        overlay.onStop();
    }

    @Override
    public void onDestroy() {
        overlay.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        overlay.onNewIntent(intent);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        overlay.onVisibilityChanged(visible);
    }

    @Override
    public void onDetach() {
        overlay.onDetach();
    }

    @Override
    public void setVideoModel(IBasicVideoModel model) {
        overlay.setVideoModel(model);
    }

    @Override
    public void setAdjustType(AdjustType adjustType) {
        overlay.setAdjustType(adjustType);
    }

    @Override
    public void enterFullScreen() {
        overlay.enterFullScreen();
    }

    @Override
    public boolean isFullScreen() {
        return overlay.supportsResume();
    }

    @Override
    public void onSwitchEpisode(int dataType) {
        overlay.onSwitchEpisode(dataType);
    }

    @Override
    public void setUiCallback(PlayerUiListener callback) {
        // The page listener goes to the player as its page callback.
        overlay.setPageCallback(callback);
    }

    @Override
    public void updateLayout(Rect rect) {
        // The new rect goes to updateRect unchanged.
        overlay.updateRect(rect);
    }

    @Override
    public void switchToPlayerWindow() {
        overlay.switchToPlayerWindow();
    }

    @Override
    public void switchToLittleWindow() {
        overlay.switchToLittleWindow();
    }

    /**
     * Showing the VIP entry is done by the player's resetVipState, and showTrySee by its
     * handleVipTrySee.
     */
    @Override
    public void showVipEntry() {
        overlay.resetVipState();
    }

    @Override
    public void showTrySee() {
        overlay.handleVipTrySee();
    }

    @Override
    public boolean isPlaying() {
        // The reported playing state is whatever resetPlayState returns.
        return overlay.resetPlayState();
    }

    @Override
    public void reportLikeListWithIndex(VideoLikeListModel model, int collectionIndex, int startPosition, int endPosition) {
        overlay.reportLikeListWithIndex(model, collectionIndex, startPosition, endPosition);
    }

    @Override
    public void scheduleLikeList(VideoLikeListModel model, int startPosition, int endPosition, boolean isNextVideo) {
        overlay.scheduleLikeList(model, startPosition, endPosition, isNextVideo);
    }

    @Override
    public void jumpToLogin() {
        overlay.jumpToLogin();
    }

    @Override
    public void showDetail(String pageIntentId, String pageIntentType, String referrer) {
        overlay.jumpToPayPage(pageIntentId, pageIntentType, referrer);
    }

    @Override
    public void reportPageEvent() {
        overlay.reportPageEvent();
    }

    @Override
    public void reportStay() {
        overlay.reportStay();
    }

    @Override
    public void unregisterVoice() {
        overlay.unregisterVoice();
    }

}

/*
 * Callbacks the player sends to its UI host. They cover video and progress changes, like-list
 * clicks and the visible item range, and view-rect changes including full and reset rects. They
 * also cover jump requests, loaded card, VIP-entry and video-info models, full-screen entry,
 * hiding the loading view and finishing.
 */
package com.cyvenor.tv.vod.player.callback;

import android.graphics.Rect;

import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;

public interface PlayerUiListener {
    void onVideoChanged();

    void onProgressChanged(int totalTime, int curTime);

    /**
     * A like-list item was clicked: its position and the list's first and last visible positions.
     */
    void onLikeItemClicked(int position, int startPosition, int endPosition);

    void onViewRectChanged(Rect rect);

    void onJumpRequested(VodJumpParams params);

    void onCardInit(CardInitModel cardInitModel);

    void onVipEntryLoaded(VodVipDynamicEntryModel model);

    void onVideoInfoLoaded(VideoInfoModel videoInfoModel);

    void onEnterFullScreen();

    void onVisibleRangeChanged(int startPosition, int endPosition);

    void onHideLoading();

    void onFullRect();

    void onRectReset();


    void onFinish();

}

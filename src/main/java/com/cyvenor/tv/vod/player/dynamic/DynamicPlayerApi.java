/*
 * Declares what the page can ask of the dynamic player beyond PlayerSession. This covers attaching
 * the overlay container, passing layout rects, switching among full, player and little windows,
 * VIP and try-see prompts, like-list and page reports, and navigating to login or detail.
 */
package com.cyvenor.tv.vod.player.dynamic;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.cyvenor.tv.vod.data.model.EPG.VideoLikeListModel;
import com.cyvenor.tv.vod.player.PlayerSession;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;

public interface DynamicPlayerApi extends PlayerSession {

    void attachTo(ViewGroup container);

    void setUiCallback(PlayerUiListener callback);

    void updateLayout(Rect rect);

    void reportStay();

    void unregisterVoice();

    void reportPageEvent();

    void enterFullScreen();

    void switchToPlayerWindow();

    void switchToLittleWindow();

    boolean isFullScreen();

    void showVipEntry();

    void showTrySee();

    void onSwitchEpisode(int dataType);

    boolean isPlaying();

    /**
     * Unlike scheduleLikeList, this report carries a collection index along with the position
     * range.
     */
    void reportLikeListWithIndex(VideoLikeListModel model, int collectionIndex, int startPosition, int endPosition);

    /**
     * Schedules a like-list report for the range; isNextVideo clears the range reported last.
     */
    void scheduleLikeList(VideoLikeListModel model, int startPosition, int endPosition, boolean isNextVideo);

    void jumpToLogin();

    void showDetail(String pageIntentId, String pageIntentType, String referrer);
}

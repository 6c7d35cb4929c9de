/*
 * Declares the three interfaces around short-video playback. PlayerView holds the commands the
 * screen gives the player; PlayerPresenter implements it. PlayerCallback carries results back:
 * mode changes, item starts, index changes and fetched CDN, auth, video-info, playlist and URL
 * data. PlaybackListener covers play start and stop, interception and requests for video data.
 */
package com.cyvenor.tv.shortvideo.presenter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.shortvideo.data.FetchMode;
import com.cyvenor.tv.shortvideo.data.model.AuthDataModel;
import com.cyvenor.tv.shortvideo.data.model.CDNUrlModel;
import com.cyvenor.tv.shortvideo.data.model.IShortVideoContentItem;
import com.cyvenor.tv.shortvideo.data.model.PlayerModel;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoDataModel;

import java.util.List;

public interface ShortVideoContract {

    interface PlayerView {

        void setContainer(ViewGroup container);

        void setPlaylist(List<? extends IShortVideoContentItem> items);

        void setVideoInfo(VideoInfoDataModel dataModel);

        /**
         * The playlist must be set first, because the index is checked against the current
         * playlist size.
         */
        void setPlayIndex(int playIndex);

        void playUrl(String url);

        void showPlayerModel(PlayerModel playerModel);

        void hidePlayer();

        void setPlayerRect(Rect playerRect);

        boolean dispatchKeyEvent(KeyEvent event);

        void stopPlayback();

        boolean isSmallWindow();

        boolean isPlaying();

        void pausePlayback();

        void resumePlayback();

        void reportPlayEnd();

        void resetPlayer();
    }

    interface PlayerCallback {

        void onMiddleWindowEntered();

        void onSmallWindowEntered();

        /**
         * PlayerPresenter.shouldRetry treats true as a signal to keep loading and switch items
         * instead of showing an error.
         */
        boolean hasNextItem();

        void onPlayItem(IShortVideoContentItem item);

        void onFullScreenEntered();

        /**
         * In PlayerPresenter, isNeedLoading receives whether the idle handler is active when
         * auto-play moves to the next item.
         */
        void onPlayIndexChanged(int index,boolean isNeedLoading);

        void onCdnResult(@NonNull CDNUrlModel cdn);

        void onAuthResult(@NonNull AuthDataModel auth);

        void onVideoInfoFetched(VideoInfoDataModel videoInfo,FetchMode sourceMode);

        void onPlaylistFetched(List<? extends IShortVideoContentItem> items,FetchMode sourceMode);

        void onUrlFetched(String url,FetchMode sourceMode);

        void onUrlChecked(String url,boolean ready);
    }

    interface PlaybackListener {

        void onPlayStart();

        void onPlayStop();

        boolean shouldIntercept();

        void onVideoRequest(String bcid, String showId, String videoId, FetchMode mode);

        void onModelReady(PlayerModel playerModel);

        void onUrlReady(String url);

    }

}

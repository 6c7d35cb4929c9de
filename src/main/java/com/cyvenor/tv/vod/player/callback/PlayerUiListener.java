package com.cyvenor.tv.vod.player.callback;

import android.graphics.Rect;

import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;

public interface PlayerUiListener {
    void onUiReset();

    /**
     * Argument order is total time first, then current time.
     */
    void onProgressChanged(int totalTime, int curTime);

    /**
     * Passes both the new and the previous state, so implementers can react to transitions rather
     * than to bare states.
     */
    void onPlayStateChanged(int newState, int oldState, int pos);

    void onViewRectChanged(Rect rect);

    void onJumpRequested(VodJumpParams params);

    void onCardInit(CardInitModel cardInitModel);

    void onVipEntryLoaded(VodVipDynamicEntryModel model);

    void onVideoInfoLoaded(VideoInfoModel videoInfoModel);

    void onShowLoading();

    void onVisibleRangeChanged(int startPosition, int endPosition);

    void onHideLoading();

    void onFullRect();

    void onRectReset();


    void onFinish();

}

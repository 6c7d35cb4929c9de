package com.cyvenor.tv.sdk.ad.boot;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.ad.api.BootAdEventListener;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;

/**
 * boot ad player
 */
public interface BootAdPlayer {
    /**
     * init player
     */
    void init(ViewGroup audioContainer,
              ViewGroup videoContainer,
              BootAdReporter eventCallback,
              BootAdEventListener listener);

    /**
     * start boot ad play
     *
     * @param mediaUrl      play url
     * @param position      start position
     * @param adInfoBean    boot ad info
     */
    void startPlay(String mediaUrl, int position,
                   BootAdBean adInfoBean, Context context);

    /**
     * @return 当前播放位置（秒）
     */
    int getCurrentPosition();

    /**
     * @return 广告时长
     */
    int getDuration();

    /**
     * Releases the player and drops the ad info. In BootAdVideoPlayer the player is gone
     * afterwards, so init has to run again before the next startPlay.
     */
    void reset();
}

/*
 * Holds player config as raw strings and turns them into flags and a list of playback speeds. The
 * flags use different polarities. The self player is on only for "0". Soft decode and texture view
 * are on only for "1". Speed play, small-window play and channel video are on for anything except
 * "0", including null. getSpeedPlayList parses doublePlaySpeed on its first call and caches the
 * result in mSpeedList.
 */
package com.cyvenor.tv.adapter.config.bean;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器配置信息对应数据结构
 */
public class SysPlayerInfo {
    public static final String STR_1 = "1";
    public static final String STR_0 = "0";
    public static final String STR_2 = "2";

    public static final float SPEED_1_P_25 = 1.25f;
    public static final float SPEED_1_P_5 = 1.5f;
    public static final float SPEED_2 = 2.0f;
    public static final float SPEED_DEF = 1.0f;

    private String mpType;//自研播放器
    private String isSoft;//是否软解
    private String renderType;//0是surfaceview，1是textureview
    private String forcePlayer;//播放器指定
    private String doublePlay;//是否倍速播放
    private String doublePlaySpeed;//待选倍速档位
    /**
     * Null until the first getSpeedPlayList call and reused after that. setDoublePlaySpeed doesn't
     * clear it, so doublePlaySpeed must be set before that first call to take effect.
     */
    private List<Float> mSpeedList;
    private String smallWindowsPlay;//是否支持画中画小窗口播放
    private String flashModuleVideo;//频道视频是否开启

    public String getForcePlayer() {
        return forcePlayer;
    }

    public void setForcePlayer(String forcePlayer) {
        this.forcePlayer = forcePlayer;
    }

    /**
     * 获得自研播放器是否开启。
     */
    public boolean isSelfPlayerEnable() {
        // This uses the opposite polarity from isSoft and renderType: here "0" turns the feature
        // on.
        return STR_0.equals(mpType);
    }

    /**
     * 获得是否软解开启。
     */
    public boolean isSoftPlayEnable() {
        return STR_1.equals(isSoft);
    }

    /**
     * 获取textureview的开启状态
     */
    public boolean isTextureViewEnable() {
        return STR_1.equals(renderType);
    }

    public boolean isSpeedPlayEnable() {
        // On by default: a value that was never set (null) gives true, and only an explicit "0"
        // turns it off.
        return !STR_0.equals(doublePlay);
    }

    /**
     * 获取倍速可选档位
     */
    @NonNull
    public List<Float> getSpeedPlayList() {
        if (mSpeedList == null) {
            mSpeedList = new ArrayList<>();
            boolean hasDefault = false;
            if (!StringUtils.isStringEmpty(doublePlaySpeed)) {
                // split takes a regex, so the pipe is escaped to split on a literal '|'. Each item
                // is parsed with SPEED_DEF passed as the fallback value. For example, "1.5|2|0.75"
                // gives [1.5, 2.0, 0.75]. A string of separators only, such as "|", gives an empty
                // array and falls through to the default speeds below.
                String[] tempSplit = doublePlaySpeed.split("\\|");
                for (String item : tempSplit) {
                    float speed = StringParser.parseFloat(item, SPEED_DEF);
                    mSpeedList.add(speed);
                    // This is an exact float comparison, but "1" and "1.0" both parse to exactly
                    // 1.0f, so either one marks the default as present.
                    if (speed == 1.0f) {
                        hasDefault = true;
                    }
                }
            }
            // 未配置档位时使用默认档位，否则确保包含默认速度
            if (mSpeedList.size() == 0) {
                // An empty or null doublePlaySpeed yields the list [1.0, 1.25, 1.5, 2.0].
                mSpeedList.add(SPEED_DEF);
                mSpeedList.add(SPEED_1_P_25);
                mSpeedList.add(SPEED_1_P_5);
                mSpeedList.add(SPEED_2);
            } else {
                if (!hasDefault) {
                    // Inserting at index 0 puts normal speed first and keeps the configured order
                    // after it. For example, [1.5, 2.0, 0.75] becomes [1.0, 1.5, 2.0, 0.75].
                    // Duplicates are not removed.
                    mSpeedList.add(0, SPEED_DEF);
                }
            }
        }
        return mSpeedList;
    }

    public boolean isSmallWindowsPlayEnable() {
        return !STR_0.equals(smallWindowsPlay);
    }

    public void setIsSoft(String isSoft) {
        this.isSoft = isSoft;
    }

    public void setMpType(String mpType) {
        this.mpType = mpType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setDoublePlay(String doublePlay) {
        this.doublePlay = doublePlay;
    }

    public void setDoublePlaySpeed(String doublePlaySpeed) {
        this.doublePlaySpeed = doublePlaySpeed;
    }

    public void setSmallWindowsPlay(String smallWindowsPlay) {
        this.smallWindowsPlay = smallWindowsPlay;
    }

    public boolean isChannelVideoPlayOpen() {
        return !STR_0.equals(flashModuleVideo);
    }

    public void setFlashModuleVideo(String flashModuleVideo) {
        this.flashModuleVideo = flashModuleVideo;
    }

    @Override
    public String toString() {
        // mSpeedList prints as null here until getSpeedPlayList has run once.
        return "SysPlayerInfo{"
            + "isSoft='" + isSoft + '\''
            + ", mpType='" + mpType + '\''
            + ", renderType='" + renderType + '\''
            + ", forcePlayer='" + forcePlayer + '\''
            + ", doublePlay='" + doublePlay + '\''
            + ", doublePlaySpeed='" + doublePlaySpeed + '\''
            + ", mSpeedList=" + mSpeedList
            + ", smallWindowsPlay='" + smallWindowsPlay + '\''
            + ", flashModuleVideo='" + flashModuleVideo + '\''
            + '}';
    }
}

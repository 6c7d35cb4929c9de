/*
 * Holds the display values of the current item: title, speed, preview, head and tail points,
 * rotation, quality and its list. The time points and rotation use -1 for unset, and speed
 * defaults to 1. Quality and time values arrive only through the two listener objects returned by
 * the getters, which write straight into these fields. reset restores the constructor defaults.
 */
package com.cyvenor.tv.sdk.playerframework.controller;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.playerframework.ui.listener.QualityChangeListener;
import com.cyvenor.tv.sdk.playerframework.ui.listener.StreamListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;

public class PlaybackState {
    private String title;//标题
    private float speed;//倍速
    private int previewTime;//试看结束点
    private int headTime;//片头时间点
    private int rotation;//旋转角度
    private int tailTime;//片尾时间点
    private QualityInfo quality;//清晰度
    private List<QualityInfo> qualityList;//清晰度列表

    public PlaybackState() {
        super();
        previewTime = -1;
        headTime = -1;
        tailTime = -1;
        rotation = -1;
        speed = 1f;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A title that StringUtils.isEmpty rejects is stored as a single space, while reset sets the
     * title back to null.
     */
    public void setTitle(String title) {
        if(StringUtils.isEmpty(title)){
            this.title = " ";
        }else{
            this.title = title;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }



    public int getHeadTime() {
        return headTime;
    }

    public int getPreviewTime() {
        return previewTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    /**
     * With no quality set, each call builds a new QualityInfo(2), so callers get a fresh default
     * object rather than a stored one.
     */
    public QualityInfo getQuality() {
        return quality == null ? new QualityInfo(2) : quality;
    }

    public int getRotation() {
        return rotation;
    }

    public List<QualityInfo> getQualityList() {
        return qualityList;
    }

    public QualityChangeListener getQualityListener() {
        return qualityListener;
    }

    public StreamListener getSettingsListener() {
        return settingsListener;
    }

    /**
     * Stores the list and item references it is given without copying them.
     */
    private final QualityChangeListener qualityListener = new QualityChangeListener() {
        @Override
        public void onQualityListChanged(List<QualityInfo> list) {
            qualityList = list;
        }

        @Override
        public void onQualityChanged(QualityInfo info) {
            quality = info;
        }
    };

    /**
     * Each callback stores its int argument in one field: previewTime, headTime and tailTime in that
     * order.
     */
    private final StreamListener settingsListener = new StreamListener() {
        @Override
        public void onPreviewTimeChanged(int time) {
            previewTime = time;
        }

        @Override
        public void onHeadTimeChanged(int time) {
            headTime = time;
        }

        @Override
        public void onTailTimeChanged(int time) {
            tailTime = time;
        }
    };

    /**
     * Restores the constructor defaults, except the title, which becomes null. The quality list is
     * cleared in place before being dropped, which also empties the list object that was passed to
     * onQualityListChanged.
     */
    public void reset() {
        headTime = -1;
        previewTime = -1;
        tailTime = -1;
        quality = null;
        rotation = -1;
        if (qualityList != null) {
            qualityList.clear();
            qualityList = null;
        }
        title = null;
        speed = 1f;
    }
}

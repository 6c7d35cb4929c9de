package com.cyvenor.tv.sdk.playerframework.ui.listener;

import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;

/**
 * 提供码率切换事件
 */
public interface QualityChangeListener {
    /**
     * 码率列表发生变化
     * 
     * @param qualityList
     *            新的码率列表
     */
    void onQualityListChanged(List<QualityInfo> qualityList);

    /**
     * 当前播放码率发生变化
     * 
     * @param quality
     *            新的码率
     */
    void onQualityChanged(QualityInfo quality);
}

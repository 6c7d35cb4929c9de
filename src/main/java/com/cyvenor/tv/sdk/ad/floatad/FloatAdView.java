package com.cyvenor.tv.sdk.ad.floatad;

import android.view.ViewGroup;

import com.cyvenor.tv.sdk.ad.parse.model.FloatAdModel;

/**
 * Lifecycle of a float ad view: attach it to a parent with its model, then query, show and clear
 * it.
 */
public interface FloatAdView {
    /**
     * 查看是否正在展示
     */
    boolean isShowing();

    /**
     * 清除
     */
    void clear();

    /**
     * Reports the close and clears the view.
     * @return whether the view was showing
     */
    boolean close();

    /**
     * 获取Ad信息
     * @return AdModel
     */
    FloatAdModel getAdModel();

    /**
     * 显示
     */
    void show();

    /**
     * 添加到parent layout
     */
    void attach(ViewGroup parent, FloatAdModel model);
}

package com.cyvenor.tv.base.core.fragment;

/**
 * 一级页框架和二级页面交互接口
 */
public interface ChannelPageListener {
    /**
     * 切换页面时
     */
    void onPageSwitch();

    /**
     * 离开页面时
     */
    void onPageLeave();
}

package com.cyvenor.tv.sdk.playerframework.ui.listener;

/**
 * 提供进度条标记点（试看结束点、片头、片尾）设置事件
 */
public interface StreamListener {
    /**
     * 当试看结束点被设置
     * 
     * @param previewTime
     *            试看结束点
     */
    void onPreviewTimeChanged(int previewTime);

    /**
     * 当片头时间点被设置
     * 
     * @param headTime
     *            片头时间点
     */
    void onHeadTimeChanged(int headTime);

    /**
     * 当片尾时间点被设置
     * 
     * @param tailTime
     *            片尾时间点
     */
    void onTailTimeChanged(int tailTime);
}

package com.cyvenor.tv.sdk.playerframework.ui.listener;

/**
 * 提供音轨选择事件
 */
public interface StreamListener {
    /**
     * 当音轨被选择
     * 
     * @param audioTrackIndex
     *            被选择的音轨
     */
    void onStreamSelected(int audioTrackIndex);

    /**
     * 当音轨改变
     * 
     * @param streamId
     *            新的音轨
     */
    void onStreamChanged(int streamId);

    /**
     * 当音轨被移除
     * 
     * @param streamId
     *            被移除的音轨
     */
    void onStreamRemoved(int streamId);
}

package com.cyvenor.tv.lib.voice.listener;

/**
 * 页面的语音监听：语音发起页面跳转前，各页面停止当前的语音操作
 */
public interface IPageVoiceListener {

    /**
     * @return 是否已处理
     */
    boolean onPageVoiceStop();
}

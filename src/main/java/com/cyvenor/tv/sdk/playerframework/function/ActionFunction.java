package com.cyvenor.tv.sdk.playerframework.function;

/**
 *  需要外部实现接口
 */
public interface ActionFunction extends PlayerFunction{
    /**
     *  切换到上一个视频播放
     */
    void switchToPrevious();

    /**
     *  切换到下一个视频播放
     */
    void switchToNext();

    /**
     *  显示当前剧集视窗（选集界面）
     */
    void showEpgView();
}

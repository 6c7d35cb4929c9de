/*
 * Voice commands a video play page can carry out; the seek, pick and definition commands receive
 * their argument as text, not as parsed numbers.
 */
package com.cyvenor.tv.sdk.voice.listener;

import com.cyvenor.tv.lib.voice.listener.IPageVoiceListener;

/**
 * 播放页的语音操作，注册在VoiceServiceManager的"1003"下。返回true表示已处理。
 */
public interface IVodPlayPageVoiceListener extends IPageVoiceListener {
    boolean voicePlay();

    boolean voicePause();

    boolean voiceForwardTo(String sec);

    boolean voiceBackwardTo(String sec);

    boolean voiceForwardBy(String sec);

    boolean voiceBackwardBy(String sec);

    boolean voiceStop();

    boolean voiceLastVideo();

    boolean voiceNextVideo();

    /**
     * The text arrives unparsed, so any matching against the video list is up to the implementer.
     */
    boolean voicePickVideo(String text);

    boolean voiceSwitchDefinition(String definition);

    boolean voiceRecordStateChanged(String state);
}

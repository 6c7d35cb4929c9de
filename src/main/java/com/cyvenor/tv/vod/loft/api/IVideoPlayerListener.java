package com.cyvenor.tv.vod.loft.api;

import android.support.annotation.Keep;

/**
 * 第三方播放器的播放事件监听
 */
@Keep
public interface IVideoPlayerListener {
}

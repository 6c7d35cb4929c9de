package com.cyvenor.tv.vod.loft.api;

import android.support.annotation.Keep;

/**
 * 第三方播放器video信息加载回调
 */
@Keep
public interface ILoadVideoInfoCallback {
}

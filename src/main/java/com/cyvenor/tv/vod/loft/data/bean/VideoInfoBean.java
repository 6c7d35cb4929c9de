package com.cyvenor.tv.vod.loft.data.bean;

import android.support.annotation.Keep;

/**
 * 第三方播放器提供的视频信息
 */
@Keep
public class VideoInfoBean {
}

package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.channel.data.bean.BaseChannelBean;

/**
 * upgc/recommend 接口返回.
 */
public class ChannelUpgcBean extends BaseChannelBean {
}

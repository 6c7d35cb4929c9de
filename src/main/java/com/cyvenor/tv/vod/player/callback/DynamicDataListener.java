package com.cyvenor.tv.vod.player.callback;

import com.cyvenor.tv.vod.dynamic.data.DynamicDataInitBean;

/**
 * 动态数据请求的相关回调
 */
public interface DynamicDataListener {
    void onDynamicDataStart();

    /**
     * Delivers the init bean together with its last and source indices.
     */
    void onDynamicDataInit(DynamicDataInitBean dynamicDataInitBean, int lastIndex, int sourceIndex);
}

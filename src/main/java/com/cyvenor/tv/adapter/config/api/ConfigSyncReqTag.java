/*
 * Keys for asynchronous config requests; TAG_AB_TEST is the only one defined.
 */
package com.cyvenor.tv.adapter.config.api;

/**
 * 需要异步请求获取的配置项
 */
public enum ConfigSyncReqTag {
    TAG_AB_TEST
}

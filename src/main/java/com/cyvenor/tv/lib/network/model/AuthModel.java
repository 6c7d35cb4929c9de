package com.cyvenor.tv.lib.network.model;

import com.cyvenor.tv.adapter.config.bean.NetAuthConfigInfo;

/**
 * 启动鉴权结果，即下发的鉴权配置
 */
public class AuthModel extends NetAuthConfigInfo {
}

package com.cyvenor.tv;

/**
 * 打包配置：渠道名由打包时写入（Maven 属性 channel，默认为空）
 */
public class AppConfig {

    public static final String channel = "@channel@";
}

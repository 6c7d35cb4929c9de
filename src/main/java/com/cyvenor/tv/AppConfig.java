package com.cyvenor.tv;

/**
 * 打包配置：渠道名由打包时写入，这个构建不指定渠道（为空）
 */
public class AppConfig {

    public static final String channel = "";
}

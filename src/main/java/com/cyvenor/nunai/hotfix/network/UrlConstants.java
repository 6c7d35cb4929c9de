/*
 * Holds the request path for app update checks, the names of the common request parameters, and
 * builders for the patch update URL.
 */
package com.cyvenor.nunai.hotfix.network;

/**
 * 地址常量表
 */
public class UrlConstants {
    /**
     * app检测更新地址
     */
    public static final String APP_UPDATE = "mgtv/appUpdate";

    /**
     * 公共参数
     */
    public class PublicParamDef {
        /**
         * Parameter names for requests; _SUPPORT_VALUE is the only value here, paired with the
         * _SUPPORT name.
         */
        public static final String _SUPPORT = "_support";
        public static final String _SUPPORT_VALUE = "10000000";
        public static final String B_VERSION = "b_version";
        public static final String VERSION = "version";
        public static final String PACKAGE = "package";
        public static final String CODE = "code";
        public static final String ANDROID_SDK_VER = "android_sdk_ver";
        public static final String MAC_ID = "mac_id";
        public static final String DEVICE_ID = "device_id";
        public static final String UUID = "uuid";
        public static final String NET_ID = "net_id";

    }

    /**
     * Concatenates without adding a separator, so host must end with '/' to yield host followed by
     * mgtv/patchUpdate; otherwise the path runs into the last segment of host.
     */
    public static String getPatchInfoAddUrl(String host) {
        StringBuilder url = new StringBuilder();
        url.append(host).append("mgtv/patchUpdate");
        return url.toString();
    }

    /**
     * 默认的补丁更新地址
     */
    public static String getPatchInfoAddUrl() {
        // Same path on a fixed built-in host.
        StringBuilder url = new StringBuilder();
        url.append("http://ottupdate.api.example/").append("mgtv/patchUpdate");
        return url.toString();
    }
}

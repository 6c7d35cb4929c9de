/*
 * Maps a device seed to a stable UUID string, or to a random one when there is no seed.
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

import com.cyvenor.tv.base.core.StringUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 由设备标识生成固定的uuid（未登录时使用）
 */
public class UuidUtil {

    /**
     * 同一设备标识总是得到同一个uuid；标识为空时随机生成
     */
    public static String generateUuid(String seed) {
        if (StringUtils.isEmpty(seed)) {
            return UUID.randomUUID().toString();
        }
        // nameUUIDFromBytes builds a version 3, MD5-based UUID from the UTF-8 bytes, so equal
        // seeds always give equal strings.
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
    }
}

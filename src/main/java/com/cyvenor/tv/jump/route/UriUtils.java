/*
 * Builds Uris from a host, a single path segment and a parameter map, and compares strings after
 * dropping underscores and lowercasing.
 */
package com.cyvenor.tv.jump.route;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvenor.tv.base.core.StringUtils;

import java.util.Map;
import java.util.Set;

public class UriUtils {

    /**
     * 构建Mgtvapp工程的通用URI协议
     */
    public static Uri buildAppUri(String host, String path, Map<String, String> params) {
        // Fixes the scheme to the app's own protocol string.
        return buildUri("mgtvapp", host, path, params);
    }

    public static Uri buildUri(String protocol, String host, String path, Map<String, String> params) {
        final Uri.Builder builder = new Uri.Builder();
        // appendPath adds the path as one encoded segment, so a path containing "/" is escaped
        // rather than split.
        builder.scheme(protocol).authority(host).appendPath(path);
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // Entries whose key or value is null or empty are dropped, so such values never
                // reach the query.
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(params.get(key))) {
                    builder.appendQueryParameter(key, params.get(key));
                }
            }
        }
        return builder.build();
    }


    /**
     * 去掉下划线并统一小写后比较两个串是否相同，例如c_R 和cr 是相同的。
     */
    public static boolean isSameNormalized(String c1, String c2){
        c1 = normalize(c1);
        c2 = normalize(c2);

        // Two null or empty inputs compare as different; for example, isSameNormalized("", "") is
        // false.
        return !TextUtils.isEmpty(c1) && !TextUtils.isEmpty(c2)
                && c1.compareTo(c2) == 0;
    }

    //去除_串,且统一字母大小写
    public static String normalize(String source){
        // Null or empty input comes back unchanged.
        if(!TextUtils.isEmpty(source)){
            if(source.contains("_")){
                source = source.replace("_", "");
            }
            source = source.toLowerCase();
        }
        return source;
    }
}

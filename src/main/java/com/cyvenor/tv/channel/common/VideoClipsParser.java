/*
 * Reads three query parameters from a URL into a VideoClipsModel by taking the text after "?",
 * splitting it on "&" and splitting each pair on "=". parse returns null when there is no query
 * part; otherwise it returns a model with only the recognised keys set.
 */
package com.cyvenor.tv.channel.common;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.data.bean.VideoClipsModel;

public class VideoClipsParser {
    public static VideoClipsModel parse(String url) {
        VideoClipsModel ret = null;
        String param = extractQuery(url);
        String[] queryParams = splitParams(param);
        if (queryParams != null) {
            ret = new VideoClipsModel();
            for (String str : queryParams) {
                if (StringUtils.isEmpty(str)) {
                    continue;
                }
                // Keys are matched by substring in this order, so each pair sets at most one
                // field. For example, "a?listid=5&pid=7" sets plId to "5" and clipId to "7".
                if (str.contains("listid")) {
                    ret.setPlId(extractValue(str));
                } else if (str.contains("pid")) {
                    ret.setClipId(extractValue(str));
                } else if (str.contains("pagesize")) {
                    ret.setPageSize(extractValue(str));
                }
            }
        }
        return ret;
    }

    private static String extractQuery(String url) {
        String ret = null;
        if (!StringUtils.isEmpty(url)) {
            String[] split = url.split("\\?");
            // Only the piece between the first and second "?" is kept.
            ret = split.length > 1 ? split[1] : null;
        }
        return ret;
    }

    private static String[] splitParams(String param) {
        if (StringUtils.isEmpty(param)) {
            return null;
        }
        return param.split("&");
    }

    private static String extractValue(String keyValue) {
        String value = null;
        if (!StringUtils.isEmpty(keyValue)) {
            String[] split = keyValue.split("=");
            if (split.length > 1) {
                // A pair with no value, such as "pid=", yields null, and "pid=1=2" yields "1".
                value = split[1];
            }
        }
        return value;
    }
}

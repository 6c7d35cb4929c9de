/*
 * Static helpers for short-video playback. They build server and VOD error report objects, map
 * player error codes, find an item's position by video ID and check jump parameters. They also
 * parse integers, join fields of PearVideoItem lists into comma-separated strings and make UUIDs.
 */
package com.cyvenor.tv.shortvideo.utils;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ShortVideoJumpParams;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.shortvideo.data.model.IShortVideoContentItem;
import com.cyvenor.tv.shortvideo.data.model.PearVideoItem;
import com.cyvenor.tv.shortvideo.report.ShortVideoState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShortVideoUtils {

    public static ServerErrorObject buildServerError(String responseCode,
            NetworkResult networkResult) {
        // The server code comes from the caller, the error code is a fixed literal, and method,
        // URL and trace ID come from the network result.
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildServerCode(responseCode);
        builder.buildErrorCode("2010204");
        // The error message field is filled with the response's content type.
        builder.buildErrorMessage(networkResult.getContentType());
        builder.buildRequestMethod(networkResult.getRequestMethod());
        builder.buildRequestUrl(networkResult.getRequestUrl());
        builder.buildTraceId(networkResult.getTraceId());
        if (networkResult != null) {
            builder.buildResponse(networkResult.getResponseBody());
        }
        return builder.build();
    }

    /**
     * Returns null for a null state. Otherwise, playPos combines position and seek count: a
     * position of 12000 with 3 seeks gives "12000/3". The channel ID fills both oplid and soplid,
     * and the effective ID fills both ovid and vid.
     */
    public static VodErrorObject buildVodError(ShortVideoState state, long playPosition) {
        if (null == state) {
            return null;
        }

        String playPos = playPosition + "/" + state.getSeekCount();
        VodErrorObject.Builder builder = new VodErrorObject.Builder();
        builder.buildCt(String.valueOf(playPosition)).buildLn(state.getSourceId())
                .buildOplid(state.getChannelId()).buildOvid(state.getEffectiveId())
                .buildPlayPos(playPos).buildPlid(state.getAlbumId()).buildPt("0")
                .buildSoplid(state.getChannelId()).buildVid(state.getEffectiveId());

        return builder.build();
    }

    /**
     * Returns null for a null state. The request URL field holds the category ID, and the message
     * packs what and extra together: what 1 and extra "-1004" give "what:1&extra:-1004".
     */
    public static ServerErrorObject buildServerErrorInfo(ShortVideoState state, String errorCode,
            int what, String extra) {
        if (null == state) {
            return null;
        }

        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildServerCode("0");
        builder.buildRequestMethod("get");
        builder.buildRequestUrl(state.getCategoryId());
        builder.buildErrorCode(errorCode);
        builder.buildErrorMessage(String.format("what:%s&extra:%s", what, extra));

        return builder.build();
    }


    // player types 3 and 1 map to fixed codes, -1 to the unknown media error
    public static String getPlayErrorCode(int errorCode, int playerType) {
        if (3 == playerType) {
            return "103000";
        } else {
            if (1 == playerType) {
                return "102000";
            } else {
                if (-1 == playerType) {
                    return CDNErrorCode.getMediaUnknownError(String.valueOf(errorCode));
                } else {
                    // Any other player type passes the numeric code as a string to
                    // CDNErrorCode.getMediaError. For types 3 and 1, errorCode is not read at all.
                    return CDNErrorCode.getMediaError(String.valueOf(errorCode));
                }
            }
        }
    }

    /**
     * A linear scan returns the index of the first item whose video ID equals videoId, skipping
     * null items. It returns -1 for an empty ID, a null list or no match. For example, ID "b" in
     * [a, null, b] gives 2.
     */
    public static int indexOfVideo(String videoId, List<? extends IShortVideoContentItem> items) {
        if (StringUtils.isEmpty(videoId) || items == null) {
            return -1;
        }

        final int size = items.size();
        for (int i = 0; i < size; i++) {
            IShortVideoContentItem item = items.get(i);

            if (item != null && videoId.equals(item.getVideoId())) {
                return i;
            }
        }

        return -1;
    }

    public static boolean isJumpParamsValid(ShortVideoJumpParams params) {
        if (params == null) {
            return false;
        }
        // Parameters are valid when at least one of clip ID, pl ID, part ID or vid is non-empty.
        return ((!StringUtils.isEmpty(params.getClipId())) || (!StringUtils
                .isEmpty(params.getPlId())) || (!StringUtils.isEmpty(params.getPartId())))
                || (!StringUtils.isEmpty(params.getVid()));
    }

    /**
     * Returns -1 for empty or non-numeric text. A numeric string beyond the int range makes
     * Integer.valueOf throw, and the catch also turns that into -1. Callers therefore cannot tell
     * a real -1 from a failure.
     */
    public static int parseInt(String value) {
        int defaultVal = -1;
        if (StringUtils.isEmpty(value) || !StringUtils.isNumeric(value)) {
            return defaultVal;
        }
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * A null list gives null, while a list with no usable entries gives an empty list. Null items
     * and empty rdata values are skipped.
     */
    public static List<String> getRdataList(List<PearVideoItem> list) {
        if (list == null) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (PearVideoItem item : list) {
            if (item == null || StringUtils.isEmpty(item.getRdata())) {
                continue;
            }
            result.add(item.getRdata());
        }

        return result;
    }

    /**
     * Null items and empty vids are skipped, and the trailing comma is removed afterwards. For
     * example, vids "a", "" and "b" give "a,b". A null list gives null, and a list with no usable
     * vids gives "".
     */
    public static String joinVids(List<PearVideoItem> list) {
        if (list == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (PearVideoItem item : list) {
            if (item == null || StringUtils.isEmpty(item.getVid())) {
                continue;
            }
            builder.append(item.getVid()).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Works like joinVids, but on sid values.
     */
    public static String joinSids(List<PearVideoItem> list) {
        if (list == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (PearVideoItem item : list) {
            if (item == null || StringUtils.isEmpty(item.getSid())) {
                continue;
            }
            builder.append(item.getSid()).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Works like joinVids, but on vTime values.
     */
    public static String joinVTimes(List<PearVideoItem> list) {
        if (list == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (PearVideoItem item : list) {
            if (item == null || StringUtils.isEmpty(item.getVTime())) {
                continue;
            }
            builder.append(item.getVTime()).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static String generateUuid() {
        // Removing the hyphens leaves the 32 hex digits of a random UUID.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}

/*
 * Static helpers for ad handling: checks for ad placement types, URL classification by suffix,
 * tolerant number and time parsing, media URL lookup in front and mid ads, and the cache key for a
 * media URL. The suffix checks lowercase only the input string, so the suffix arrays must stay
 * lowercase for matching to ignore case.
 */
package com.cyvenor.tv.sdk.ad.util;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.MidBaseAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlBean;
import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;
import com.cyvenor.tv.videocache.utils.CacheKeyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdUtils {
    /**
     * Matched only at the end of a URL, by isImageUrl.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp"};
    /**
     * Matched anywhere in a URL by isVideoUrl and getCachedUrl, so a query string after the suffix
     * still counts.
     */
    private static final String[] VIDEO_SUFFIXES = {".m3u8", ".mp4", ".ts"};

    /**
     * 解析00:00:00格式的时间
     *
     * @param time 必须是HH:mm:ss 格式
     * @return 返回解析过后的时间总秒数
     */
    public static int parseTimeToSeconds(String time) {
        int seconds = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date date = format.parse(time);
            // Reads the hour, minute and second fields back: "01:02:03" gives 3600 + 120 + 3 =
            // 3723. A string that fails to parse returns 0.
            seconds = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    public static boolean isPauseType(AdXmlBean.Type type) {
        return type == AdXmlBean.Type.PAUSE;
    }

    public static boolean isFrontType(AdXmlBean.Type type) {
        return type == AdXmlBean.Type.FRONT;
    }

    public static boolean isMidType(AdXmlBean.Type type) {
        return type == AdXmlBean.Type.MID;
    }

    public static boolean isBannerType(AdXmlBean.Type type) {
        return type != null && type == AdXmlBean.Type.BANNER;
    }

    public static boolean isFloatType(AdXmlBean.Type type) {
        return type == AdXmlBean.Type.FLOAT;
    }

    /**
     * Each entry is "start,end" in epoch seconds, compared strictly with the current time:
     * "100,200" matches at 150 but not at 100 or 200. A null or empty list returns true, and a
     * malformed entry is skipped.
     */
    public static boolean isInTimeRanges(List<String> invalidTimes) {
        if (invalidTimes == null || invalidTimes.size() <= 0) {
            return true;
        }

        for (String time : invalidTimes) {
            try {
                String[] tmpTime = time.split(",");
                long now = TimeUtil.now();
                now /= 1000;
                if (Long.parseLong(tmpTime[0]) < now && Long.parseLong(tmpTime[1]) > now) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isImageUrl(String url) {
        boolean isImg = false;
        for (String item : IMAGE_SUFFIXES) {
            if (AdUtils.endsWithIgnoreCase(url, item)) {
                isImg = true;
                break;
            }
        }
        return isImg;
    }

    /**
     * A playable ad URL: non-empty and http or https.
     */
    public static boolean isValidUrl(String url) {
        return !StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isVideoUrl(String url) {
        boolean isVideo = false;
        for (String item : VIDEO_SUFFIXES) {
            if (AdUtils.containsIgnoreCase(url, item)) {
                isVideo = true;
                break;
            }
        }
        return isVideo;
    }

    /**
     * Both parse helpers return -1 for empty or unparseable input, which a caller cannot tell
     * apart from a parsed -1.
     */
    public static float parseFloatSafe(String str) {
        float value = -1f;
        if (!StringUtils.isEmpty(str)) {
            try {
                value = Float.parseFloat(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static int parseIntSafe(String str) {
        int value = -1;
        if (!StringUtils.isEmpty(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 前贴
     */
    public static String getFrontMediaUrl(FrontAdModel adInfo, int pvIndex) {
        VideoAdTab videoAd = getFrontVideoTab(adInfo, pvIndex);
        return videoAd != null && videoAd.getMediaFile() != null ? videoAd.getMediaFile().getUrl() : null;
    }

    /**
     * Returns null for a null ad, a missing list, or a pvIndex at or past the list size.
     */
    public static VideoAdTab getFrontVideoTab(FrontAdModel adInfo, int pvIndex) {
        VideoAdTab videoAd = null;
        if (adInfo != null && adInfo.getVideoInfos() != null && adInfo.getVideoInfos().size() > pvIndex) {
            videoAd = adInfo.getVideoInfos().get(pvIndex);
        }
        return videoAd;
    }

    /**
     * 中插
     */
    public static String getMidMediaUrl(MidBaseAdModel adInfo) {
        VideoAdTab videoAd = getMidVideoTab(adInfo);
        return videoAd != null && videoAd.getMediaFile() != null ? videoAd.getMediaFile().getUrl() : null;
    }

    /**
     * Mid ads use only the first video entry; an empty list gives null.
     */
    public static VideoAdTab getMidVideoTab(MidBaseAdModel adInfo) {
        VideoAdTab videoAd = null;
        if (adInfo != null && adInfo.getVideoInfos() != null && adInfo.getVideoInfos().size() > 0) {
            videoAd = adInfo.getVideoInfos().get(0);
        }
        return videoAd;
    }

    public static String getCachedUrl(String url) {
        String cachedUrl = null;
        if (!StringUtils.isEmpty(url)) {
            String key = url;
            for (String item : VIDEO_SUFFIXES) {
                if (AdUtils.containsIgnoreCase(url, item)) {
                    key = url.substring(0, url.toLowerCase().lastIndexOf(item) + item.length());
                    break;
                }
            }
            cachedUrl = CacheKeyUtils.getCacheKey(key);
        }
        return cachedUrl;
    }

    /**
     * Only str is lowercased, so seq must be lowercase; an empty str never matches.
     */
    public static boolean containsIgnoreCase(String str, String seq) {
        boolean contains = false;
        if ((!StringUtils.isEmpty(str)) && str.toLowerCase().contains(seq)) {
            contains = true;
        }
        return contains;
    }

    private static boolean endsWithIgnoreCase(String str, String seq) {
        boolean endWith = false;
        if ((!StringUtils.isEmpty(str)) && str.toLowerCase().endsWith(seq)) {
            endWith = true;
        }
        return endWith;
    }

}

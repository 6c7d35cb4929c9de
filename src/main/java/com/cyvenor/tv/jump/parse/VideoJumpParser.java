/*
 * Adds the video detail, play video, category and subject-web commands on top of JumpParser.
 * resolveUri checks these first and delegates any other command to the superclass. Each of these
 * routes reads its own extras and sets version_flag to version_4_x in its parameters. The
 * protected keys are reused by CmdIntentParser to map legacy extras onto these commands.
 */
package com.cyvenor.tv.jump.parse;

import android.net.Uri;

import com.cyvenor.tv.jump.route.UriUtils;

import java.util.HashMap;

/**
 * 语音跳转Intent解析器，版本3.x
 */
public class VideoJumpParser extends JumpParser {

    /**
     * Action,根据视频ID字段跳转
     */
    private final String showVideoDetailKey = "show_video_detail";
    /**
     * Action,根据分类字段跳转
     */
    protected final String showCategoryKey = "show_category";
    /**
     * Action,播放视频
     */
    protected final String playVideoKey = "play_video";
    /**
     * Action,根据subjectUrl
     */
    private final String showSpecialSubjectWebKey = "show_special_subject_web";
    protected final String videoIdKey = "video_id";
    private final String videoTypeKey = "video_type";
    private final String videoTypeOne = "1";
    private final String videoTypeZero = "0";
    private final String subjectUrlKey = "subjectUrl";
    private final String packetIdKey = "packet_id";
    private final String categoryIdKey = "category_id";

    @Override
    public Uri resolveUri(String cmdString) {
        if (UriUtils.isSameNormalized(showVideoDetailKey, cmdString)) {
            // show_video_detail and play_video both lead to the same player route.
            return videoDetailUri();
        } else if (UriUtils.isSameNormalized(showCategoryKey, cmdString)) {
            return categoryUri();
        } else if (UriUtils.isSameNormalized(playVideoKey, cmdString)) {
            return playVideoUri();
        } else if (UriUtils.isSameNormalized(showSpecialSubjectWebKey, cmdString)) {
            return subjectWebUri(getStringArg(subjectUrlKey));
        }
        return super.resolveUri(cmdString);
    }

    private Uri categoryUri() {
        String packetId = getStringArg(packetIdKey);
        String categoryId = getStringArg(categoryIdKey);

        HashMap<String, String> map = new HashMap<>();
        // The packet_id extra supplies the channelId parameter of the film library route.
        map.put("channelId", packetId);
        map.put("version_flag", "version_4_x");
        return buildUriWithParams("pianku", "ott/pianku", map);
    }

    private Uri subjectWebUri(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("version_flag", "version_4_x");
        return buildUriWithParams("app", "full", map);
    }

    private Uri videoDetailUri() {
        return playVideoUri();
    }

    private Uri playVideoUri() {
        String videoId = getStringArg(videoIdKey);
        Uri uri = null;
        String videoType = getStringArg(videoTypeKey);
        // When video_type is "1" the method returns null, which the callback receives as a null
        // Uri. Any other value, including a missing one, builds the player route with video_id
        // passed as data.
        if (videoTypeOne.equals(videoType)) {
            // 3.x 的videoType为1时在5.x无法处理
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("data", videoId);
            params.put("version_flag", "version_4_x");
            uri = buildUriWithParams("vod", "player", params);
        }
        return uri;
    }
}

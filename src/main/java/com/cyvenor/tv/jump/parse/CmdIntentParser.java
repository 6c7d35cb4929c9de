/*
 * Rewrites legacy jump Intents into the extras that VideoJumpParser and JumpParser resolve, mainly
 * cmd_ex and video_id. It does this in preprocessIntent, which runs before the command is read. An
 * Intent with a cmdstring extra has its extras rebuilt through two tables, one for key names and
 * one for command values. Otherwise, on the HMD flavor only, a JSON cmd extra is read for a video
 * id. Any other Intent passes through unchanged.
 */
package com.cyvenor.tv.jump.parse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音和小程序适配（优化ParseToUriModel5_xWith3_x）
 */

public class CmdIntentParser extends VideoJumpParser {
    /**
     * Maps each old extra key to its new key. Both videoId and cmdInfo feed video_id, so
     * convertCmdExtras has to choose between them.
     */
    private Map<String, String> cmdKeyMapping = new HashMap<>();
    /**
     * Replaces legacy command values with the inherited command names; a value not listed here is
     * copied unchanged.
     */
    private Map<String, String> cmdValueMapping = new HashMap<>();

    {
        // The inherited key constants are already set when this runs, because superclass field
        // initializers complete before a subclass initializer block.
        cmdKeyMapping.put("cmdstring", cmdExKey);
        cmdKeyMapping.put("videoId", videoIdKey);
        cmdKeyMapping.put("cmdInfo", videoIdKey);

        // 如果3.x的指令不能适配5.x，要在此映射
        cmdValueMapping.put("playvideo", playVideoKey);
        cmdValueMapping.put("playVideo", playVideoKey);
        cmdValueMapping.put("showvideodetail", playVideoKey);
        cmdValueMapping.put("showVideoDetail", playVideoKey);
        cmdValueMapping.put("voicecontrol", showCategoryKey);
    }

    @NonNull
    @Override
    Intent preprocessIntent(@NonNull Intent jumpIntent) {
        return convertIntent(jumpIntent);
    }

    /**
     * 将3.x或者2.x的Intent，转化成5.x的Bundle
     */
    @NonNull
    private Intent convertIntent(@NonNull Intent intent) {
        // The cmdstring check comes first, so an Intent carrying both cmdstring and cmd takes the
        // cmdstring path even on HMD.
        if (!StringUtils.isEmpty(intent.getStringExtra("cmdstring"))) {
            // 3.x的cmdstring结构遗留系统语音依然存在3.x为了适配，开店码（小程序）也转化为3.x再跳转到5.x
            return convertCmdExtras(intent);
        } else if ("HMD".equalsIgnoreCase(AppUtils.getFlavor())
                && !StringUtils.isEmpty(intent.getStringExtra("cmd"))) {
            return convertCmdJson(intent);
        }
        return intent;
    }

    @NonNull
    private Intent convertCmdExtras(@NonNull Intent intent) {
        Bundle oldBundle = intent.getExtras();
        Bundle newBundle = new Bundle();
        if (oldBundle != null) {
            // HashMap iteration order is not fixed, so the videoId and cmdInfo checks below give
            // cmdInfo precedence in either order. Example: cmdstring "playvideo", videoId "999"
            // and cmdInfo "12345" yield cmd_ex "play_video" and video_id "12345". If cmdInfo is
            // "ab12" it is dropped and video_id becomes "999".
            for (String oldKey : cmdKeyMapping.keySet()) {
                if (oldBundle.containsKey(oldKey)) {
                    String newKey = cmdKeyMapping.get(oldKey);
                    String newValue = oldBundle.getString(oldKey);
                    // Empty or missing values are skipped, so they cannot displace a value taken
                    // from another key.
                    if (StringUtils.isEmpty(newValue)) {
                        continue;
                    }

                    // cmdInfo的值为"cmdInfo"或含有字母时忽略
                    if ("cmdInfo".equals(oldKey)) {
                        if ("cmdInfo".equals(newValue) || containsLetter(newValue)) {
                            continue;
                        }
                    }

                    // 将3.x的ValueValue转换成5.x的
                    if (cmdValueMapping.containsKey(newValue)) {
                        // The value table is applied to every mapped key's value, not only to
                        // cmdstring.
                        newValue = cmdValueMapping.get(newValue);
                    }

                    // 3.x、小程序可能会同时上传videoId和cmdInfo字段，取cmdInfo优先级更高
                    if ("videoId".equals(oldKey) && newBundle.containsKey(videoIdKey)) {
                        continue;
                    }
                    if ("cmdInfo".equals(oldKey) && newBundle.containsKey(videoIdKey)) {
                        newBundle.remove(videoIdKey);
                    }

                    newBundle.putString(newKey, newValue);
                }
            }
            Logger.log("ParseToUriModel5_xWith3_x", "convert oldBundle = " + oldBundle);
            Logger.log("ParseToUriModel5_xWith3_x", "convert newBundle = " + newBundle);

            // 替换Intent的Extras
            intent.replaceExtras(newBundle);
        }
        return intent;
    }

    @NonNull
    private Intent convertCmdJson(@NonNull Intent jumpObj) {
        if (!TextUtils.isEmpty(jumpObj.getStringExtra("cmd"))) {
            Logger.log("ParseToUriModel5_xWith3_x", "before convert , intent.bundle  -> " + jumpObj.getExtras());
            try {
                String cmdJsonStr = jumpObj.getStringExtra("cmd");
                // optString gives an empty string when video_id is missing, which leaves the
                // extras untouched. For example, {"video_id":"42"} adds cmd_ex play_video and
                // video_id 42 alongside the existing extras. Malformed JSON is caught and the
                // Intent is returned as it was.
                JSONObject jsonObject = new JSONObject(cmdJsonStr);
                String videoId = jsonObject.optString("video_id");
                if (!TextUtils.isEmpty(videoId)) {
                    jumpObj.putExtra(cmdExKey, playVideoKey);
                    jumpObj.putExtra(videoIdKey, videoId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("ParseToUriModel5_xWith3_x", "after convert , intent.bundle  -> " + jumpObj.getExtras());
            }
        }
        return jumpObj;
    }

    private boolean containsLetter(String cmdString) {
        // 判断是否含有英文字母
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher matcher = pattern.matcher(cmdString);
        // matches() must cover the whole string, hence the surrounding .*; for example "12a"
        // matches and "123" does not.
        return matcher.matches();
    }
}

/*
 * Plain serializable holder for one voice result: an integer status code with its description, a
 * result type, a scene type, and the texts for a toast and for speech. Values go in and out only
 * through the accessors. The static constants give the values that code, type and sceneType can
 * hold, and toString prints all six fields for logging.
 */
package com.cyvenor.tv.sdk.voice.model;

import java.io.Serializable;

public class NUNAIResultModel implements Serializable {
    private int code;
    private String desc;
    private String sceneType;
    private String type;
    private String toastContent;
    private String voiceContent;
    /**
     * An unset code field defaults to 0, so a new instance already reads as CODE_SUCCESS until
     * setCode is called.
     */
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_NONSUPPORT = 200001;

    /**
     * 结果类型
     */
    public static final String TYPE_VOICE_TALK = "0";
    public static final String TYPE_VOICE_TOAST = "1";
    public static final String TYPE_TOAST_TALK = "2";
    public static final String TYPE_VOICE_SCENE = "3"; // 语音场景

    /**
     * 场景值意义
     */
    public static final String SCENE_VOD_LOADING = "1"; // 播放器加载视频中
    /**
     * Scene values are Strings and overlap the type values ("1" to "3"), so the field a value came
     * from decides its meaning, and comparisons must use equals rather than ==.
     */
    public static final String SCENE_VOD_START_PLAY = "2"; // 播放器开始播放视频
    public static final String SCENE_VOD_EXIT_PLAY = "3"; // 退出视频播放页
    public static final String SCENE_VOD_NONSUPPORT_PLAY = "4"; // 不支持的播放状态
    public static final String SCENE_VOD_PAUSE_PLAY = "5"; // 点播暂停播放

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToastContent() {
        return toastContent;
    }

    public void setToastContent(String toastContent) {
        this.toastContent = toastContent;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    @Override
    public String toString() {
        // The output lists type before sceneType, unlike the field order; null strings print as
        // null inside the quotes.
        return "NUNAIResultModel{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                ", sceneType='" + sceneType + '\'' +
                ", toastContent='" + toastContent + '\'' +
                ", voiceContent='" + voiceContent + '\'' +
                '}';
    }
}

/*
 * Plain serializable holder for a voice scene response: a result code with description, plus scene
 * type, state type and the toast, voice and scene text, all set and read through accessors.
 */
package com.cyvenor.tv.search.data;

import java.io.Serializable;

/**
 * SearchVoiceSceneManager # 语音场景 # Model
 */
@Deprecated
public class SearchVoiceSceneModel implements Serializable {

    /** 场景类型 Enum */
    public static final String TYPE_VOICE_SCENE = "3";

    /** 当前场景状态Type （进入退出） */
    public static final String SCENE_SEARCH_LOADING = "13";
    public static final String SCENE_SEARCH_EXIT = "14";


    /** code Enum */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NONSUPPORT = 200001;

    private int code;
    private String desc;

    /**
     * None of these strings are checked against the constants above; any value a caller sets is
     * kept as is.
     */
    private String sceneType;
    private String type;
    private String toastContent;
    private String voiceContent;
    private String sceneContent;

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

    public String getSceneContent() {
        return sceneContent;
    }

    public void setSceneContent(String sceneContent) {
        this.sceneContent = sceneContent;
    }
}

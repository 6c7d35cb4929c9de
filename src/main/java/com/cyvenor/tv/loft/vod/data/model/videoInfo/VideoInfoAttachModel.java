/*
 * A plain data holder for one attachment block of video info: an int read from the JSON key
 * "default", a force value, a list of display ints and a list of VideoPointModel points. It is
 * filled through setters and read through getters, and toString renders both lists with
 * VodUtils.listToString for log output.
 */
package com.cyvenor.tv.loft.vod.data.model.videoInfo;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvenor.tv.loft.vod.util.VodUtils;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoPointModel;

import java.util.List;

public class VideoInfoAttachModel {
    private static final String TAG = "VideoInfoAttachModel";
    private int force;
    private List<Integer> displays;
    private List<VideoPointModel> points;

    public static final int START_POINT = 1;
    public static final int STOP_POINT = 2;

    /**
     * The JSON key is "default", a Java keyword, so the annotation maps it onto defaultValue, and
     * the accessors are named getDefault and setDefault instead.
     */
    @JSONField(name = "default")
    private int defaultValue;

    public int getDefault() {
        return defaultValue;
    }

    public void setDefault(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<Integer> getDisplays() {
        return displays;
    }

    public void setDisplays(List<Integer> displays) {
        this.displays = displays;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public List<VideoPointModel> getPoints() {
        return points;
    }

    public void setPoints(List<VideoPointModel> points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return "[ default: " + defaultValue +
                ", displays: " + VodUtils.listToString(displays) + ", fore: " + force +
                ", points: " + VodUtils.listToString(points) +
                " ]";
    }
}

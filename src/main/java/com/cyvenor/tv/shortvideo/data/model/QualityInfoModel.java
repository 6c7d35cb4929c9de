/*
 * Describes the bitrate levels for a video: the default level, the list of levels to display and a
 * force value. It has getters, setters and a toString for logging.
 */
package com.cyvenor.tv.shortvideo.data.model;

import java.util.List;

public class QualityInfoModel {
    private int mDefault; // 默认播放档位（码率）
    /**
     * Stored and returned by reference, so changes made by the caller show through; null until
     * set.
     */
    private List<Integer> displays;
    private int force;

    public int getDefault() {
        return mDefault;
    }

    public void setDefault(int mDefault) {
        this.mDefault = mDefault;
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

    @Override
    public String toString() {
        // displays prints through List.toString, or as "null" when unset.
        return "QualityInfoModel{" +
            "mDefault=" + mDefault +
            ", displays=" + displays +
            ", force=" + force +
            '}';
    }
}

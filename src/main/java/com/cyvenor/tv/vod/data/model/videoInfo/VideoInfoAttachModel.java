/*
 * Holds the quality options offered for a video, the default and forced quality type numbers, and
 * a list of points. getDefault and getForce turn a stored type number into a QualityInfo by
 * finding the matching entry in defs.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 视频信息附加数据模型
 */
public class VideoInfoAttachModel {

    public static final int START_POINT = 1;

    public static final int STOP_POINT = 2;

    private int mDefault;                  // 默认清晰度           int

    private List<DefBean> defs;           // 清晰度集合

    private int force;                     // 强制清晰度    Int

    private List<VideoPointModel> points;

    public QualityInfo getDefault() {
        // Takes the first def whose type equals mDefault and builds a new QualityInfo from its
        // type and name. With defs of types 1, 2 and 3 and mDefault 2, the result carries type 2.
        // No defs or no match gives null, and mDefault is 0 until setDefault runs.
        if (defs != null) {
            for (DefBean definition : defs) {
                if (definition.getType() == mDefault) {
                    return new QualityInfo(definition.getType(), definition.getName());
                }
            }
        }

        return null;
    }

    public void setDefault(int mDefault) {
        this.mDefault = mDefault;
    }

    public List<DefBean> getDefs() {
        return defs;
    }

    public void setDefs(List<DefBean> defs) {
        this.defs = defs;
    }

    public QualityInfo getForce() {
        // Same lookup as getDefault but against force, so a forced quality that defs does not
        // offer is reported as null.
        if (defs != null) {
            for (DefBean definition : defs) {
                if (definition.getType() == force) {
                    return new QualityInfo(definition.getType(), definition.getName());
                }
            }
        }

        return null;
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
        StringBuilder sb = new StringBuilder();
        sb.append("[ ")
                .append("default: ").append(mDefault)
                .append(", displays: ").append(defs)
                .append(", fore: ").append(force)
                .append(", points: ").append(VodPlayUtils.joinList(points))
                .append(" ]");
        return sb.toString();
    }
}

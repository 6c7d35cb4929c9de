/*
 * Describes one block of extended recommended content: its id, type code, name and intro, plus the
 * list of content items that MenuRecommendWrapper can wrap one at a time. It has no logic beyond
 * setters, getters and a debug string.
 */
package com.cyvenor.tv.channel.data.bean;

import java.util.List;

public class RecommendModel {

    private String extendContentId;
    private String extendTypeCode;
    private String contentName;
    private String intro;
    private List<RecommendContentDatas> contentDatas;

    public String getExtendContentId() {
        return extendContentId;
    }

    public void setExtendContentId(String extendContentId) {
        this.extendContentId = extendContentId;
    }

    public String getExtendTypeCode() {
        return extendTypeCode;
    }

    public void setExtendTypeCode(String extendTypeCode) {
        this.extendTypeCode = extendTypeCode;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<RecommendContentDatas> getContentDatas() {
        return contentDatas;
    }

    /**
     * Keeps the given list reference without copying; null is accepted and stays null.
     */
    public void setContentDatas(List<RecommendContentDatas> contentDatas) {
        this.contentDatas = contentDatas;
    }

    /**
     * Quotes string fields in single quotes so empty and null values stand apart, and prints the
     * list through its own toString.
     */
    @Override
    public String toString() {
        return "RecommendModel{" +
                "extendContentId='" + extendContentId + '\'' +
                ", extendTypeCode='" + extendTypeCode + '\'' +
                ", contentName='" + contentName + '\'' +
                ", intro='" + intro + '\'' +
                ", contentDatas=" + contentDatas +
                '}';
    }
}

/*
 * Plain holder for what a detail panel shows: a title, a list of label texts, a second line, an
 * introduction, a score, tips, brief and story text, and three image address strings. It does no
 * formatting, so whoever fills it builds each line. The getters return the stored references as
 * they are.
 */
package com.cyvenor.tv.sdk.desktop.bean;

import java.util.List;

/**
 * 详情区展示的数据：标题、标签行、第二行、简介、评分和底部的提示/看点/剧情。
 */
public class DataDetailBean {
    private String title;
    /**
     * Null until set. Each entry is one label, so readers must check for null before iterating.
     */
    private List<String> firstLineArray;
    private String secondLineStr;
    private String introductionStr;
    /**
     * Kept as text, so nothing here parses or rounds the score.
     */
    private String doubanScore;
    /**
     * A CharSequence rather than a String, so styled text such as a Spanned can be stored without
     * losing its spans.
     */
    private CharSequence tips;
    private String brief;
    private String story;
    private String payTypeChannelIcon;
    private String awardsIcon;
    /**
     * An image address kept as a string; like the two icons above, nothing here loads it.
     */
    private String imgurlBigEffect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getFirstLineArray() {
        return firstLineArray;
    }

    public void setFirstLineArray(List<String> firstLineArray) {
        this.firstLineArray = firstLineArray;
    }

    public String getSecondLineStr() {
        return secondLineStr;
    }

    public void setSecondLineStr(String secondLineStr) {
        this.secondLineStr = secondLineStr;
    }

    public String getIntroductionStr() {
        return introductionStr;
    }

    public void setIntroductionStr(String introductionStr) {
        this.introductionStr = introductionStr;
    }

    public String getDoubanScore() {
        return doubanScore;
    }

    public void setDoubanScore(String doubanScore) {
        this.doubanScore = doubanScore;
    }

    public CharSequence getTips() {
        return tips;
    }

    public void setTips(CharSequence tips) {
        this.tips = tips;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getPayTypeChannelIcon() {
        return payTypeChannelIcon;
    }

    public void setPayTypeChannelIcon(String payTypeChannelIcon) {
        this.payTypeChannelIcon = payTypeChannelIcon;
    }

    public String getAwardsIcon() {
        return awardsIcon;
    }

    public void setAwardsIcon(String awardsIcon) {
        this.awardsIcon = awardsIcon;
    }

    public String getImgurlBigEffect() {
        return imgurlBigEffect;
    }

    public void setImgurlBigEffect(String imgurlBigEffect) {
        this.imgurlBigEffect = imgurlBigEffect;
    }
}

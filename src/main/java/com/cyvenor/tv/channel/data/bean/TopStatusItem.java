/*
 * Describes one item of the top status area: a type code that selects what the item is, up to two
 * icons given either as drawable resources or as URLs, two titles plus a subtitle, two flags, a
 * jump target, and lists of report URLs for clicks and impressions. The isXxxItem predicates each
 * compare the stored type against one of the TYPE_ constants, so code that renders or handles an
 * item can branch on them once setType has filled the type.
 */
package com.cyvenor.tv.channel.data.bean;

import android.support.annotation.DrawableRes;

import java.util.List;

/**
 * TOP区域状态信息
 */

public class TopStatusItem {
    /**
     * Type codes are compared as exact text with equals, so a value such as " 1" with extra
     * whitespace matches none of them.
     */
    public static final String TYPE_VIP = "1";
    public static final String TYPE_SEARCH = "2";
    public static final String TYPE_TASK = "3";
    public static final String TYPE_LOGIN = "4";
    public static final String TYPE_HISTORY = "5";
    public static final String TYPE_DIY = "6";
    public static final String TYPE_TIME = "7";
    public static final String TYPE_AD = "8";

    /**
     * Unset resource ids stay 0, the int default; the annotation only lets lint check that a
     * drawable id is passed.
     */
    @DrawableRes
    private int mIconId1;

    @DrawableRes
    private int mIconId2;

    private String mIconUrl1;

    private String mIconUrl2;

    private String mTitle1;

    private String mTitle2;

    private String mType;

    private boolean mWaitCheck;

    private boolean mShowHotNote;

    private String mJumpUrl;

    /**
     * Both report lists are stored by reference exactly as handed to the setter, with no copy and
     * no null replacement, so a caller that later edits its list changes this item too.
     */
    private List<String> mClickReportUrls;

    private List<String> mShowReportUrls;

    //副标
    private String mSubTitle;

    @DrawableRes
    public int getIconId1() {
        return mIconId1;
    }

    public void setIconId1(@DrawableRes int iconId1) {
        mIconId1 = iconId1;
    }

    @DrawableRes
    public int getIconId2() {
        return mIconId2;
    }

    public void setIconId2(@DrawableRes int iconId2) {
        mIconId2 = iconId2;
    }

    public String getIconUrl1() {
        return mIconUrl1;
    }

    public void setIconUrl1(String iconUrl1) {
        mIconUrl1 = iconUrl1;
    }

    public String getIconUrl2() {
        return mIconUrl2;
    }

    public void setIconUrl2(String iconUrl2) {
        mIconUrl2 = iconUrl2;
    }

    public String getTitle1() {
        return mTitle1;
    }

    public void setTitle1(String title1) {
        mTitle1 = title1;
    }

    public String getTitle2() {
        return mTitle2;
    }

    public void setTitle2(String title2) {
        mTitle2 = title2;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isWaitCheck() {
        return mWaitCheck;
    }

    public void setWaitCheck(boolean waitCheck) {
        mWaitCheck = waitCheck;
    }

    public boolean isShowHotNote() {
        return mShowHotNote;
    }

    public void setShowHotNote(boolean showHotNote) {
        mShowHotNote = showHotNote;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.mJumpUrl = jumpUrl;
    }

    public List<String> getClickReportUrls() {
        return mClickReportUrls;
    }

    public void setClickReportUrls(List<String> clickReportUrls) {
        this.mClickReportUrls = clickReportUrls;
    }

    public List<String> getShowReportUrls() {
        return mShowReportUrls;
    }

    public void setShowReportUrls(List<String> showReportUrls) {
        this.mShowReportUrls = showReportUrls;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    /**
     * Each predicate calls equals on the constant rather than on mType, so an item whose type was
     * never set returns false instead of throwing NullPointerException; TYPE_DIY has no predicate
     * of its own.
     */
    public boolean isTimeItem(){
        return TYPE_TIME.equals(mType);
    }

    public boolean isLoginItem() {
        return TYPE_LOGIN.equals(mType);
    }

    public boolean isSearchItem() {
        return TYPE_SEARCH.equals(mType);
    }

    public boolean isTaskItem() {
        return TYPE_TASK.equals(mType);
    }

    public boolean isHistoryItem() {
        return TYPE_HISTORY.equals(mType);
    }

    public boolean isVipItem() {
        return TYPE_VIP.equals(mType);
    }

    public boolean isAdItem() {
        return TYPE_AD.equals(mType);
    }

}

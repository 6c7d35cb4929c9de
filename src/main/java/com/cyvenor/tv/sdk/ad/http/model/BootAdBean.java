/*
 * Holds one boot ad as parsed from the ad server's JSON, together with its local copy: the media
 * url and duration, the time windows, the jump target, the event lists and a few ids. Apart from
 * plain accessors, canGotoVodPage decides whether a click can lead to a page, and toString prints
 * a short form of the bean.
 */
package com.cyvenor.tv.sdk.ad.http.model;

import com.cyvenor.tv.sdk.ad.util.AdGlobalState;

import java.util.List;

/**
 * 开屏广告：the ad server's JSON entry, plus the local file it was cached to. ctime and mtime are lists of
 * "start,end" epoch-second ranges: the ad may be cached and shown only inside them. jumpKind says
 * what page a click opens (jumpId, childId).
 */
public class BootAdBean {
    private String url;
    private String title;
    private int duration;
    /**
     * Both window lists are stored as raw strings. This class neither splits nor checks them, so
     * the start-and-end test is left to callers.
     */
    private List<String> ctime;
    private List<String> mtime;
    /**
     * jumptype sits beside jumpKind, but canGotoVodPage consults only jumpKind.
     */
    private String jumptype;
    private String jumpKind;
    private String jumpId;
    private String childId;
    /**
     * One list per event point, from impression through the quartiles to complete, then click and
     * close; each is null when never set.
     */
    private List<String> impression;
    private List<String> firstQuartile;
    private List<String> midpoint;
    private List<String> thirdQuartile;
    private List<String> complete;
    private List<String> click;
    private List<String> close;
    /**
     * err is a single string, unlike the event lists.
     */
    private String err;
    /**
     * localUrl is set separately from the server's url once the ad is cached, so null here means
     * no local copy has been recorded.
     */
    private String localUrl;
    private String suuid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<String> getCtime() {
        return ctime;
    }

    public void setCtime(List<String> ctime) {
        this.ctime = ctime;
    }

    public List<String> getMtime() {
        return mtime;
    }

    public void setMtime(List<String> mtime) {
        this.mtime = mtime;
    }

    public String getJumptype() {
        return jumptype;
    }

    public void setJumptype(String jumptype) {
        this.jumptype = jumptype;
    }

    public String getJumpKind() {
        return jumpKind;
    }

    public void setJumpKind(String jumpKind) {
        this.jumpKind = jumpKind;
    }

    public String getJumpId() {
        return jumpId;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public List<String> getImpression() {
        return impression;
    }

    public void setImpression(List<String> impression) {
        this.impression = impression;
    }

    public List<String> getFirstQuartile() {
        return firstQuartile;
    }

    public void setFirstQuartile(List<String> firstQuartile) {
        this.firstQuartile = firstQuartile;
    }

    public List<String> getMidpoint() {
        return midpoint;
    }

    public void setMidpoint(List<String> midpoint) {
        this.midpoint = midpoint;
    }

    public List<String> getThirdQuartile() {
        return thirdQuartile;
    }

    public void setThirdQuartile(List<String> thirdQuartile) {
        this.thirdQuartile = thirdQuartile;
    }

    public List<String> getComplete() {
        return complete;
    }

    public void setComplete(List<String> complete) {
        this.complete = complete;
    }

    public List<String> getClick() {
        return click;
    }

    public void setClick(List<String> click) {
        this.click = click;
    }

    public List<String> getClose() {
        return close;
    }

    public void setClose(List<String> close) {
        this.close = close;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    /**
     * Only the jump kinds this client can open lead to a page.
     */
    public boolean canGotoVodPage() {
        // The check is an exact equals match of jumpKind against the list. A null kind, or one
        // that differs in case, gives false; a list holding two kinds makes only those two
        // openable.
        return AdGlobalState.getIdList().contains(jumpKind);
    }

    @Override
    public String toString() {
        // Only url, duration, jumpKind, jumpId and localUrl are printed; title, the time windows,
        // the event lists, err and suuid are left out.
        return "BootAdBean{url=" + url + ", duration=" + duration + ", jumpKind=" + jumpKind
                + ", jumpId=" + jumpId + ", localUrl=" + localUrl + '}';
    }
}

/*
 * Carries one loading-page ad as plain data: an image URL, two lists of report URLs, four lists of
 * integer ids and an expiry value. Every field is stored and returned exactly as given, with no
 * checks, copies or defaults beyond null for the lists and zero for expire_at.
 */
package com.cyvenor.tv.sdk.ad.http.model;

import java.util.List;

/**
 * 加载页广告：the image, its report URLs, the videos and clips it is shown for (and not
 * for), and when it expires (epoch seconds).
 */
public class LoadingAdBean {
    private String url;
    private List<String> impression;
    private List<String> error;
    /**
     * The four id lists are kept independently; the class never checks them against each other, so
     * nothing here stops one id from appearing in both vid and vid_ex.
     */
    private List<Integer> vid;
    private List<Integer> vid_ex;
    private List<Integer> hid;
    private List<Integer> hid_ex;
    /**
     * Stays 0 until set; the class itself never compares it with the clock, so any expiry test
     * lives with the caller.
     */
    private long expire_at;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getImpression() {
        return impression;
    }

    public void setImpression(List<String> impression) {
        this.impression = impression;
    }

    public List<String> getError() {
        return error;
    }

    public void setError(List<String> error) {
        this.error = error;
    }

    public List<Integer> getVid() {
        return vid;
    }

    public void setVid(List<Integer> vid) {
        this.vid = vid;
    }

    public List<Integer> getVid_ex() {
        return vid_ex;
    }

    public void setVid_ex(List<Integer> vid_ex) {
        this.vid_ex = vid_ex;
    }

    public List<Integer> getHid() {
        return hid;
    }

    public void setHid(List<Integer> hid) {
        this.hid = hid;
    }

    public List<Integer> getHid_ex() {
        return hid_ex;
    }

    public void setHid_ex(List<Integer> hid_ex) {
        this.hid_ex = hid_ex;
    }

    public long getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(long expire_at) {
        this.expire_at = expire_at;
    }
}

/*
 * Holds the VIP skip-ad entry: display text, a jump URL with its url_type, and show and click
 * report URLs. @Keep asks the Android shrinker to keep the class and its members under their
 * names. Every field has a public getter and setter, and isValid decides whether the entry is
 * usable.
 */
package com.cyvenor.tv.sdk.ad.vipskip;

import android.support.annotation.Keep;

import com.cyvenor.tv.base.core.StringUtils;

@Keep
public class VipSkipAdInfo {
    private String text; //文案
    private String url; //jump url
    /**
     * An int, so it reads 0 when never set.
     */
    private int url_type;
    private String show_report_url; //上报地址
    private String click_report_url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public String getShow_report_url() {
        return show_report_url;
    }

    public void setShow_report_url(String show_report_url) {
        this.show_report_url = show_report_url;
    }

    public String getClick_report_url() {
        return click_report_url;
    }

    public void setClick_report_url(String click_report_url) {
        this.click_report_url = click_report_url;
    }

    /**
     * Only text decides validity, so an entry with text but no jump or report URL still counts as
     * valid.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(text);
    }

    @Override
    public String toString() {
        return "VipSkipAdInfo{" +
                "text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", url_type=" + url_type +
                ", show_report_url='" + show_report_url + '\'' +
                ", click_report_url='" + click_report_url + '\'' +
                '}';
    }
}

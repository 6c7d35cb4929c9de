/*
 * One element of VipDynamicEntryBean's elements list: an image URL, a jump URL and its own list of
 * click report URLs. The list is stored by reference and can be null or empty, so callers check it
 * before iterating.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import java.io.Serializable;
import java.util.List;

/**
 * 活动入口元素
 */
public class ActBannerBean implements Serializable {
    private String img_url;
    private String jump_url;
    private List<String> click_report_urls;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public List<String> getClick_report_urls() {
        return click_report_urls;
    }

    public void setClick_report_urls(List<String> click_report_urls) {
        this.click_report_urls = click_report_urls;
    }
}

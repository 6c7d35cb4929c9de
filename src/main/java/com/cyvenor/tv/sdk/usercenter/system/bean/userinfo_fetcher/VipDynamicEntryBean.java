/*
 * Holds one dynamic entry's content: a message id, material fields, texts and URLs. It also
 * carries nested ActBannerBean elements and three lists of report URLs, one each for show, click
 * and close. All lists are stored by reference and can be null when absent. Only material_type is
 * numeric.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import java.util.List;

/**
 * 会员动态入口（运营位）
 */
public class VipDynamicEntryBean extends UserCenterBaseBean {
    private String msg_id;
    /**
     * The only int field, so it reads 0 when unset. No constants for its values appear here.
     */
    private int material_type;
    private String material_title;
    private String material_content;
    private String button_text;
    private String bubble_text;
    private String promotion_img;
    /**
     * title and text are separate from material_title and material_content. The bean keeps both
     * pairs independently, and nothing copies one into the other.
     */
    private String title;
    private String text;
    /**
     * url and jump_url are independent strings. Each ActBannerBean element also has its own
     * jump_url.
     */
    private String url;
    private String jump_url;
    /**
     * Each element carries its own click_report_urls, distinct from this bean's click_report_urls
     * list.
     */
    private List<ActBannerBean> elements;
    /**
     * The report lists are split by event, so a caller reporting a close reads close_report_urls
     * only. Each list may be null or empty.
     */
    private List<String> show_report_urls;
    private List<String> click_report_urls;
    private List<String> close_report_urls;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    public String getMaterial_title() {
        return material_title;
    }

    public void setMaterial_title(String material_title) {
        this.material_title = material_title;
    }

    public String getMaterial_content() {
        return material_content;
    }

    public void setMaterial_content(String material_content) {
        this.material_content = material_content;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getBubble_text() {
        return bubble_text;
    }

    public void setBubble_text(String bubble_text) {
        this.bubble_text = bubble_text;
    }

    public String getPromotion_img() {
        return promotion_img;
    }

    public void setPromotion_img(String promotion_img) {
        this.promotion_img = promotion_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public List<ActBannerBean> getElements() {
        return elements;
    }

    public void setElements(List<ActBannerBean> elements) {
        this.elements = elements;
    }

    public List<String> getShow_report_urls() {
        return show_report_urls;
    }

    public void setShow_report_urls(List<String> show_report_urls) {
        this.show_report_urls = show_report_urls;
    }

    public List<String> getClick_report_urls() {
        return click_report_urls;
    }

    public void setClick_report_urls(List<String> click_report_urls) {
        this.click_report_urls = click_report_urls;
    }

    public List<String> getClose_report_urls() {
        return close_report_urls;
    }

    public void setClose_report_urls(List<String> close_report_urls) {
        this.close_report_urls = close_report_urls;
    }
}

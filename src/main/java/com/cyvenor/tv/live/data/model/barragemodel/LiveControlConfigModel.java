/*
 * Holds an optional list of icon entries, each carrying only a description string; the outer list
 * stays null until setHiddenIcons runs, so readers should check it before iterating.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

import java.util.List;

/**
 * 直播控制配置, hiddenIcons 为需隐藏的功能
 */
public class LiveControlConfigModel {
    private List<HiddenIconsBean> hiddenIcons;

    public List<HiddenIconsBean> getHiddenIcons() {
        return hiddenIcons;
    }

    public void setHiddenIcons(List<HiddenIconsBean> hiddenIcons) {
        this.hiddenIcons = hiddenIcons;
    }

    public static class HiddenIconsBean {
        private String icon_desc;

        public String getIcon_desc() {
            return icon_desc;
        }

        public void setIcon_desc(String icon_desc) {
            this.icon_desc = icon_desc;
        }
    }
}

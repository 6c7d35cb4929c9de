/*
 * Holds the list of currently available task events, each carrying a config key, a process mode, a
 * channel, display flags and a jump URL.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

import java.util.List;

/**
 * 当前可做的任务列表(tp/t/event)
 */
public class DailyTaskEventBean {
    private List<Event> event;

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        this.event = event;
    }

    /**
     * Static nested class, so events can be created without an outer instance.
     */
    public static class Event {
        /**
         * confKey and frontProcessMode are plain Strings; compare them with equals, e.g. against
         * "home_sign".
         */
        private String confKey;
        /**
         * home_sign: 首页签到, channel_sign: 频道签到
         */
        private String frontProcessMode;
        private String channelId;
        /**
         * Defaults to false until set.
         */
        private boolean autoShow;
        /**
         * 1: 日历显示日期, 其他: 显示第几天
         */
        private int showType;
        /**
         * Stored as given; nothing here parses or checks the URL.
         */
        private String jumpUrl;

        public String getConfKey() {
            return confKey;
        }

        public void setConfKey(String confKey) {
            this.confKey = confKey;
        }

        public String getFrontProcessMode() {
            return frontProcessMode;
        }

        public void setFrontProcessMode(String frontProcessMode) {
            this.frontProcessMode = frontProcessMode;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public boolean isAutoShow() {
            return autoShow;
        }

        public void setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
        }

        /**
         * Example: showType 1 shows a date, while 0 or 2 both show the day number.
         */
        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}

/*
 * Carries the result of a carousel authorization check: a free flag and the programmes it lists,
 * each with a dispatch address, timing, format and DRM fields. All values stay Strings and the
 * list is returned as stored, so callers parse times and durations themselves and must handle a
 * null list.
 */
package com.cyvenor.tv.live.data.model;

import java.util.List;

/**
 * 轮播鉴权结果, play_list 为当前及之后的节目
 */
public class CarouselAuthModel {
    /**
     * Free flag kept as text. Nothing maps it to a boolean, so its meaning rests on the exact
     * string a caller compares.
     */
    private String isfree;
    /**
     * Null until set; entries keep the order of the list passed to the setter.
     */
    private List<PlayListBean> play_list;

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public List<PlayListBean> getPlay_list() {
        return play_list;
    }

    public void setPlay_list(List<PlayListBean> play_list) {
        this.play_list = play_list;
    }

    public static class PlayListBean {
        private String id;
        private String part_id;
        private String source_id;
        /** 调度地址 */
        private String url;
        /**
         * play_time, end_time and duration are separate strings; nothing checks that the gap
         * between start and end equals duration.
         */
        private String play_time;
        private String end_time;
        private String duration;
        /**
         * The three DRM fields are independent strings, and none of them is cleared or checked
         * against drmFlag here.
         */
        private String drmFlag;
        private String drmCid;
        private String drmToken;
        /**
         * videoFormat and fileFormat are separate values, and either may be null.
         */
        private String videoFormat;
        private String fileFormat;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPart_id() {
            return part_id;
        }

        public void setPart_id(String part_id) {
            this.part_id = part_id;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDrmFlag() {
            return drmFlag;
        }

        public void setDrmFlag(String drmFlag) {
            this.drmFlag = drmFlag;
        }

        public String getDrmCid() {
            return drmCid;
        }

        public void setDrmCid(String drmCid) {
            this.drmCid = drmCid;
        }

        public String getDrmToken() {
            return drmToken;
        }

        public void setDrmToken(String drmToken) {
            this.drmToken = drmToken;
        }

        public String getVideoFormat() {
            return videoFormat;
        }

        public void setVideoFormat(String videoFormat) {
            this.videoFormat = videoFormat;
        }

        public String getFileFormat() {
            return fileFormat;
        }

        public void setFileFormat(String fileFormat) {
            this.fileFormat = fileFormat;
        }
    }
}

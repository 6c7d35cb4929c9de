/*
 * Models a carousel programme guide as a list of days, each holding a list of programme items.
 * Nothing indexes days by date, so a day's position in the list is the only link to which day it
 * is. Every item field is text.
 */
package com.cyvenor.tv.live.data.model;

import java.util.List;

/**
 * 轮播节目单, 按天分组
 */
public class CarouselPlayBillModel {
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<DayBean> day;

    public List<DayBean> getDay() {
        return day;
    }

    public void setDay(List<DayBean> day) {
        this.day = day;
    }

    public static class DayBean {
        /**
         * Items keep the order of the list given to the setter; nothing here sorts them by begin.
         */
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            private String id;
            /**
             * begin and time_len are both text, so the caller derives an item's end by parsing
             * begin and adding time_len.
             */
            private String begin;
            private String time_len;
            private String text;
            private String img;
            private String payicon;
            private String part_id;
            /**
             * Playability flag kept as text; nothing converts it, so the caller must handle null.
             */
            private String can_play;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBegin() {
                return begin;
            }

            public void setBegin(String begin) {
                this.begin = begin;
            }

            public String getTime_len() {
                return time_len;
            }

            public void setTime_len(String time_len) {
                this.time_len = time_len;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getPayicon() {
                return payicon;
            }

            public void setPayicon(String payicon) {
                this.payicon = payicon;
            }

            public String getPart_id() {
                return part_id;
            }

            public void setPart_id(String part_id) {
                this.part_id = part_id;
            }

            public String getCan_play() {
                return can_play;
            }

            public void setCan_play(String can_play) {
                this.can_play = can_play;
            }
        }
    }
}

/*
 * Describes the live channel guide in three levels: categories hold channels, and each channel
 * holds its programme entries. A channel may be a carousel, TV station or activity entry, and its
 * type and channel_flag strings are read to tell them apart. Every field is a String except the
 * lists, which start null and are returned as stored, not copied. categoryId is the only camelCase
 * field in a channel.
 */
package com.cyvenor.tv.live.data.model;

import java.util.List;

/**
 * 直播分类与频道列表
 */
public class CategoryChannelListModel {
    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    /**
     * 分类
     */
    public static class CategoryBean {
        /**
         * Kept as text, so IDs compare by exact string.
         */
        private String category_id;
        private String name;
        /**
         * Null when never set. A category with no channels may hold either null or an empty list,
         * so callers should handle both.
         */
        private List<ChannelsBean> channels;

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            this.channels = channels;
        }

        /**
         * 频道(轮播/电视台/活动直播)
         */
        public static class ChannelsBean {
            /** 频道ID, 活动直播为活动ID */
            private String id;
            private String name;
            /** 1轮播,2活动直播 */
            private String type;
            /** 0直播,1轮播 */
            private String channel_flag;
            /**
             * Kept as text, so a leading zero such as "001" survives, but sorting as text puts
             * "10" before "9".
             */
            private String channel_number;
            private String channel_image;
            /** 1显示角标 */
            private String charge_info;
            /** 0免费,1VIP,2单点,3用券 */
            private String payicon;
            private String part_id;
            /**
             * curr_program, curr_begin_time and curr_end_time are three independent strings;
             * nothing keeps them in step with the progroms list.
             */
            private String curr_program;
            private String curr_begin_time;
            private String curr_end_time;
            /**
             * Stored independently of curr_begin_time.
             */
            private String stream_begin_time;
            /**
             * The field name stays as spelled here, because renaming it changes the name that any
             * reflection-based mapping sees.
             */
            private List<ProgromsBean> progroms;
            /** 所属分类, 本地填充 */
            private String categoryId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getChannel_flag() {
                return channel_flag;
            }

            public void setChannel_flag(String channel_flag) {
                this.channel_flag = channel_flag;
            }

            public String getChannel_number() {
                return channel_number;
            }

            public void setChannel_number(String channel_number) {
                this.channel_number = channel_number;
            }

            public String getChannel_image() {
                return channel_image;
            }

            public void setChannel_image(String channel_image) {
                this.channel_image = channel_image;
            }

            public String getCharge_info() {
                return charge_info;
            }

            public void setCharge_info(String charge_info) {
                this.charge_info = charge_info;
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

            public String getCurr_program() {
                return curr_program;
            }

            public void setCurr_program(String curr_program) {
                this.curr_program = curr_program;
            }

            public String getCurr_begin_time() {
                return curr_begin_time;
            }

            public void setCurr_begin_time(String curr_begin_time) {
                this.curr_begin_time = curr_begin_time;
            }

            public String getCurr_end_time() {
                return curr_end_time;
            }

            public void setCurr_end_time(String curr_end_time) {
                this.curr_end_time = curr_end_time;
            }

            public String getStream_begin_time() {
                return stream_begin_time;
            }

            public void setStream_begin_time(String stream_begin_time) {
                this.stream_begin_time = stream_begin_time;
            }

            /**
             * Returns the stored list rather than a copy, so adding or removing entries through it
             * changes this channel.
             */
            public List<ProgromsBean> getProgroms() {
                return progroms;
            }

            public void setProgroms(List<ProgromsBean> progroms) {
                this.progroms = progroms;
            }

            public String getCategoryId() {
                return categoryId;
            }

            /**
             * Until this is called the field stays null, since nothing else in this class assigns
             * it.
             */
            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            /**
             * 节目
             */
            public static class ProgromsBean {
                /**
                 * Name and times are text with no order check, so an entry that ends before it
                 * begins is kept as is.
                 */
                private String name;
                private String begin_time;
                private String end_time;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getBegin_time() {
                    return begin_time;
                }

                public void setBegin_time(String begin_time) {
                    this.begin_time = begin_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }
            }
        }
    }
}

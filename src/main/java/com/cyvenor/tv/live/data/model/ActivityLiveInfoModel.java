/*
 * Holds one activity's details together with its camera positions, and each camera lists its
 * selectable stream definitions. Every value, including times, type codes and flags, is a String,
 * so callers parse and compare text themselves. Both lists start null, and the getters return the
 * stored list object rather than a copy, so edits made through a getter change this model.
 */
package com.cyvenor.tv.live.data.model;

import java.util.List;

/**
 * 活动直播信息(活动与机位)
 */
public class ActivityLiveInfoModel {
    /**
     * Null until set; the activity block and the cameras list are set independently, so either one
     * can be present without the other.
     */
    private ActivityInfoBean activity_info;
    /**
     * Each camera carries its own part_id and begin/end times, and nothing here ties them to the
     * activity's values.
     */
    private List<CameraBean> cameras;

    public ActivityInfoBean getActivity_info() {
        return activity_info;
    }

    public void setActivity_info(ActivityInfoBean activity_info) {
        this.activity_info = activity_info;
    }

    public List<CameraBean> getCameras() {
        return cameras;
    }

    public void setCameras(List<CameraBean> cameras) {
        this.cameras = cameras;
    }

    public static class ActivityInfoBean {
        /**
         * Kept as text, so IDs such as "007" and "7" stay distinct.
         */
        private String activity_id;
        private String name;
        /** 1互动,2普通 */
        private String activity_type;
        private String part_id;
        /**
         * Begin, end and stream begin times are raw strings. Nothing here parses them or checks
         * their order, so an end_time earlier than begin_time is kept as is.
         */
        private String begin_time;
        private String end_time;
        /**
         * Stored separately from begin_time and may differ from it.
         */
        private String stream_begin_time;
        /**
         * Null when never set, so callers iterating it should check for null first.
         */
        private List<AssetsBean> assets;

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(String activity_type) {
            this.activity_type = activity_type;
        }

        public String getPart_id() {
            return part_id;
        }

        public void setPart_id(String part_id) {
            this.part_id = part_id;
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

        public String getStream_begin_time() {
            return stream_begin_time;
        }

        public void setStream_begin_time(String stream_begin_time) {
            this.stream_begin_time = stream_begin_time;
        }

        public List<AssetsBean> getAssets() {
            return assets;
        }

        public void setAssets(List<AssetsBean> assets) {
            this.assets = assets;
        }

        /**
         * Has the same two fields as ChannelInfoModel.AssetsBean but is a distinct type, so one
         * cannot be passed where the other is expected.
         */
        public static class AssetsBean {
            private String asset_id;
            private String category_id;

            public String getAsset_id() {
                return asset_id;
            }

            public void setAsset_id(String asset_id) {
                this.asset_id = asset_id;
            }

            public String getCategory_id() {
                return category_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }
        }
    }

    /**
     * One camera position. channel_id and room_id are separate strings, and nothing here requires
     * either one to be present.
     */
    public static class CameraBean {
        private String channel_id;
        private String channel_name;
        private String channel_image;
        private String room_id;
        private String part_id;
        /**
         * Stored as text; nothing here converts it to a number.
         */
        private String payicon;
        private String begin_time;
        private String end_time;
        /**
         * Each entry is one stream definition. The list is returned as stored, so a caller picking
         * the default entry must scan it and handle null.
         */
        private List<SourcesBean> sources;

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getChannel_image() {
            return channel_image;
        }

        public void setChannel_image(String channel_image) {
            this.channel_image = channel_image;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getPart_id() {
            return part_id;
        }

        public void setPart_id(String part_id) {
            this.part_id = part_id;
        }

        public String getPayicon() {
            return payicon;
        }

        public void setPayicon(String payicon) {
            this.payicon = payicon;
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

        public List<SourcesBean> getSources() {
            return sources;
        }

        public void setSources(List<SourcesBean> sources) {
            this.sources = sources;
        }

        /**
         * One definition choice offered for a camera.
         */
        public static class SourcesBean {
            private String definition;
            private String definition_desc;
            /**
             * Kept as text. Nothing enforces a single default per list, so a caller must decide
             * how to handle a list where no source or several sources are marked default.
             */
            private String is_default;

            public String getDefinition() {
                return definition;
            }

            public void setDefinition(String definition) {
                this.definition = definition;
            }

            public String getDefinition_desc() {
                return definition_desc;
            }

            public void setDefinition_desc(String definition_desc) {
                this.definition_desc = definition_desc;
            }

            public String getIs_default() {
                return is_default;
            }

            public void setIs_default(String is_default) {
                this.is_default = is_default;
            }
        }
    }
}

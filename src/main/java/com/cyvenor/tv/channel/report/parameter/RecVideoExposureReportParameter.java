/*
 * Builds the parameters for an exposure report covering a set of recommended videos. The Builder
 * collects scalar fields and a list of ChannelVideoModel. build() turns that list into VideoData
 * entries, each stamped with the builder's cid, and then the private constructor copies the values
 * into fields. Nothing reaches the inherited store until combineParams runs. combineParams puts
 * the fixed act and bid values plus the fields, then returns the superclass's combined map. cid
 * must be set before build(), because build() reads it when converting the list.
 */
package com.cyvenor.tv.channel.report.parameter;

import android.support.annotation.NonNull;

import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.sdk.reporter.params.CommonParamsReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐视频曝光 参数
 */
public class RecVideoExposureReportParameter extends CommonParamsReport {

    //通用参数
    /** act 值 */
    private static final String VALUE_ACT = "chottshow";
    /** bid 值 */
    private static final String VALUE_BID = "3.1.34";
    private static final String FILED_ACT = "act";
    private static final String FILED_BID = "bid";
	// 推荐视频曝光参数
    private static final String FILED_CID = "cid";
    private static final String FILED_CPN = "cpn";
    private static final String FILED_MODULE_ID = "moduleid";
    private static final String FILED_MTITLE = "mtitle";
    private static final String FILED_MTYPE = "mtype";
    private static final String FILED_RCDATA = "rcdata";

    private String moduleid;// 模块ID
    /**
     * Defaults to 0 when the builder's cid setter is never called. It is reported as a number, not
     * a string.
     */
    private int cid;// 父组件ID
    private String cpn;// 父组件名称
    private String mtitle;// 视频元素标题
    private String mtype;// 视频元素类型
    /**
     * Holds the converted VideoData entries, or null when the input list was null or empty.
     */
    private List rcdata;// 曝光元素构成的集合

    public static class Builder {
        private String moduleid;     //模块ID
        private int cid;             //父组件ID
        private String cpn;          //父组件名称
        private String mtitle;       //视频元素标题
        private String mtype;        //视频元素类型
        /**
         * The raw model list. It is kept only on the builder; the built object receives the
         * converted form in rcdata.
         */
        private List<ChannelVideoModel> videoModelList;
        /**
         * No setter writes this field directly. Only build() fills it, by converting
         * videoModelList.
         */
        private List rcdata;         //曝光元素构成的集合

        public Builder moduleid(String moduleid) {
            this.moduleid = moduleid;
            return this;
        }

        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder cpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        public Builder mtitle(String mtitle) {
            this.mtitle = mtitle;
            return this;
        }

        public Builder mtype(String mtype) {
            this.mtype = mtype;
            return this;
        }

        /**
         * Despite its name, this setter only stores the model list. Conversion is deferred to
         * build() so that a cid set after this call is still used.
         */
        public Builder rcdata(List<ChannelVideoModel> videoModelList) {
            this.videoModelList = videoModelList;
            return this;
        }


        public RecVideoExposureReportParameter build() {
            // Recomputed on every build(), so repeated builds reflect the current list and cid.
            rcdata = buildRcdata(videoModelList,cid);
            return new RecVideoExposureReportParameter(this) ;
        }
    }

    /**
     * Only copies values into fields. The put calls are deferred to combineParams.
     */
    private RecVideoExposureReportParameter(@NonNull Builder builder) {
        moduleid = builder.moduleid;
        cid = builder.cid;
        cpn = builder.cpn;
        mtitle = builder.mtitle;
        mtype = builder.mtype;
        rcdata = builder.rcdata;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns one VideoData per non-null
     * model, skipping null entries: for example, [a, null, b] yields two entries. The pageId
     * passed here is the builder's cid, and it is written into every entry.
     */
    private static List<VideoData> buildRcdata(List<ChannelVideoModel> videoModelList,int pageId){
        List<VideoData> rcdata = null;
        if(videoModelList != null && videoModelList.size() > 0){
            rcdata = new ArrayList<>();
            for(ChannelVideoModel videoModel : videoModelList){
                if(videoModel != null){
                    VideoData videoData = new VideoData();
                    videoData.setVideoId(videoModel.getSourceId());
                    // The image field carries the model's primary image URL, as chosen by
                    // ChannelDataUtils.
                    videoData.setImgid(ChannelDataUtils.getPrimaryImageUrl(videoModel));
                    videoData.setJumpKind(videoModel.getJumpKind());
                    videoData.setFdParams(videoModel.getFdParams());
                    videoData.setJumpid(videoModel.getJumpId());
                    videoData.setChildid(videoModel.getChildId());
                    videoData.setTvChannelId(videoModel.getTvChannelId());
                    videoData.setOttjumpurl(videoModel.getOttJumpUrl());
                    videoData.setCid(pageId);
                    rcdata.add(videoData);
                }
            }
        }
        return rcdata;
    }

    /**
     * The puts run on every call, and the result is whatever super.combineParams returns
     * afterwards. cid goes in as a boxed Integer and rcdata as the list object itself, not as
     * text.
     */
    @Override
    public HashMap<String,Object> combineParams(){
        put(FILED_ACT,VALUE_ACT);
        put(FILED_BID,VALUE_BID);
        put(FILED_MODULE_ID,moduleid);
        put(FILED_CID,cid);
        put(FILED_CPN,cpn);
        put(FILED_MTITLE,mtitle);
        put(FILED_MTYPE,mtype);
        put(FILED_RCDATA,rcdata);
        return super.combineParams();
    }

    /**
     * One exposed video entry. It carries the model's source id, image URL, jump kind, jump id,
     * child id, channel id, jump URL and recommendation parameters, plus the shared cid.
     */
    private static class VideoData {
        private int cid;
        private String videoId;
        private String imgid;
        private String jumpKind;
        private String fdParams;
        private String jumpid;
        private String childid;
        private String tvChannelId;
        private String ottjumpurl;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getImgid() {
            return imgid;
        }

        public void setImgid(String imgid) {
            this.imgid = imgid;
        }

        public String getJumpKind() {
            return jumpKind;
        }

        public void setJumpKind(String jumpKind) {
            this.jumpKind = jumpKind;
        }

        public String getFdParams() {
            return fdParams;
        }

        public void setFdParams(String fdParams) {
            this.fdParams = fdParams;
        }

        public String getJumpid() {
            return jumpid;
        }

        public void setJumpid(String jumpid) {
            this.jumpid = jumpid;
        }

        public String getChildid() {
            return childid;
        }

        public void setChildid(String childid) {
            this.childid = childid;
        }

        public String getTvChannelId() {
            return tvChannelId;
        }

        public void setTvChannelId(String tvChannelId) {
            this.tvChannelId = tvChannelId;
        }

        public String getOttjumpurl() {
            return ottjumpurl;
        }

        public void setOttjumpurl(String ottjumpurl) {
            this.ottjumpurl = ottjumpurl;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }
    }
}

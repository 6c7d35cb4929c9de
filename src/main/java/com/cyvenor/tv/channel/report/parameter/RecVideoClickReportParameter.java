/*
 * Builds the parameter set for a click on a recommended video element. Callers fill up to twelve
 * string fields through the chained Builder setters and then call build(). build() hands the
 * builder to the private constructor. The constructor writes every value into the inherited
 * parameter store at once, together with fixed act, bid and clicktype values. Because the values
 * are written at construction, calling a setter on the builder afterwards does not change an
 * object that has already been built.
 */
package com.cyvenor.tv.channel.report.parameter;

import android.support.annotation.NonNull;

import com.cyvenor.tv.sdk.reporter.params.CommonParamsReport;

/**
 * 推荐视频元素点击参数
 */
public class RecVideoClickReportParameter extends CommonParamsReport {
    //通用参数
    /** act 值 */
    private static final String VALUE_ACT = "chottclick";
    /** bid 值 */
    private static final String VALUE_BID = "3.1.34";
    private static final String FILED_ACT = "act";
    private static final String FILED_BID = "bid";
    private static final String FILED_CLICKTYPE = "clicktype";
    private static final String FILED_CPN = "cpn";
	// 视频元素点击参数
    private static final String FILED_CHILDID = "childId";
    private static final String FILED_CID = "cid";
    private static final String FILED_FDPARAM = "fdparam";
    private static final String FILED_HIT_ID = "hitid";
    private static final String FILED_IMGCODE = "imgcode";
    private static final String FILED_JUMPID = "jumpId";
    private static final String FILED_JUMPKIND = "jumpkind";
    private static final String FILED_MODULE_ID = "moduleid";
    private static final String FILED_PAGEURL = "pageurl";
    private static final String FILED_POS = "pos";
    private static final String FILED_TVCHANNELID = "tvchannelid";

    /**
     * The click type is always "1" for this report, and no builder setter can change it.
     */
    private static final String VALUE_CLICKTYPE = "1";

    /**
     * Each setter stores its value and returns the same builder so calls can be chained. A field
     * that is never set stays null and is still passed to put in the constructor.
     */
    public static class Builder {
        private String moduleid;     //模块ID
        private String hitid;        //标识位
        private String imgcode;      //封面图
        private String jumpkind;     //素材跳转类型：启播及选集类型
        private String fdparam;      //推荐算法上报参数
        private String jumpId;       //跳转ID
        private String childid;      //子组件ID
        private String tvchannelid;  //导视频道id
        private String pageurl;      //页面URL
        private String cid;          //视频对应ID
        private String cpn;          //栏目名称
        private String pos;          //视频排序

        public Builder moduleid(String moduleid) {
            this.moduleid = moduleid;
            return this;
        }

        public Builder hitid(String hitid) {
            this.hitid = hitid;
            return this;
        }

        public Builder imgcode(String imgcode) {
            this.imgcode = imgcode;
            return this;
        }

        public Builder jumpkind(String jumpkind) {
            this.jumpkind = jumpkind;
            return this;
        }

        public Builder fdparam(String fdparam) {
            this.fdparam = fdparam;
            return this;
        }

        public Builder jumpId(String jumpId) {
            this.jumpId = jumpId;
            return this;
        }

        public Builder childid(String childid) {
            this.childid = childid;
            return this;
        }

        public Builder tvchannelid(String tvchannelid) {
            this.tvchannelid = tvchannelid;
            return this;
        }

        public Builder pageurl(String pageurl) {
            this.pageurl = pageurl;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder cpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        public Builder pos(String pos) {
            this.pos = pos;
            return this;
        }

        /**
         * Each call creates a new object from the builder's current values, so one builder can
         * produce several reports with different settings.
         */
        public RecVideoClickReportParameter build() {
            return new RecVideoClickReportParameter(this) ;
        }
    }

    /**
     * The constructor is private, so the Builder is the only way to create this object. Unlike the
     * exposure report, all fields are put here at construction rather than in an overridden
     * combineParams.
     */
    private RecVideoClickReportParameter(@NonNull Builder builder) {
        put(FILED_ACT, VALUE_ACT);
        put(FILED_BID, VALUE_BID);
        put(FILED_MODULE_ID, builder.moduleid);
        put(FILED_HIT_ID, builder.hitid);
        put(FILED_IMGCODE, builder.imgcode);
        put(FILED_JUMPKIND, builder.jumpkind);
        put(FILED_JUMPID, builder.jumpId);
        put(FILED_CHILDID, builder.childid);
        put(FILED_TVCHANNELID, builder.tvchannelid);
        put(FILED_PAGEURL, builder.pageurl);
        put(FILED_CID, builder.cid);
        put(FILED_FDPARAM, builder.fdparam);
        put(FILED_CLICKTYPE, VALUE_CLICKTYPE);
        put(FILED_CPN, builder.cpn);
        put(FILED_POS, builder.pos);
    }
}

/*
 * Builds the parameters for a member-reminder report covering both its show and click events.
 * Callers choose act from VALUE_ACT_SHOW or VALUE_ACT_CLICK, and isclick from VALUE_CAN_CLICK or
 * VALUE_CAN_NOT_CLICK, through the Builder. The constructor copies the builder's fields.
 * combineParams first runs the superclass's combination, then adds act, a fixed bid and the
 * reminder fields. It returns this same object as the RequestParameter.
 */
package com.cyvenor.tv.channel.report.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

public class VipMsgReportParameter extends BaseParams {

    /**
     * The act values a caller passes to Builder.act: one for a reminder being shown, one for a
     * reminder being clicked.
     */
    public static final String VALUE_ACT_SHOW = "vms";
    public static final String VALUE_ACT_CLICK = "vmc";
    /**
     * The values a caller passes to Builder.isclick to say whether the reminder can be clicked.
     */
    public static final String VALUE_CAN_CLICK = "1";
    public static final String VALUE_CAN_NOT_CLICK = "0";

    //通用参数
    private final String FILED_ACT = "act";
    private final String FILED_BID = "bid";
    // 会员提醒参数
    private final String FILED_VMID = "vmid";
    private final String FILED_MTYPE = "mtype";
    private final String FILED_ISCLICK = "isclick";
    private final String FILED_URL = "url";
    private final String FILED_CPID = "cpid";
    private final String FILED_CPN = "cpn";

    /**
     * The bid is fixed for this report; no builder setter changes it.
     */
    private final String VALUE_BID = "3.1.26";

    private String act;
    private String vmid;
    private String mtype;
    private String isclick;
    private String url;
    private String cpid;
    private String cpn;


    /**
     * The constructor is public, so it can be called directly with a builder as well as through
     * build().
     */
    public VipMsgReportParameter(Builder builder) {
        act = builder.act;
        vmid = builder.vmid;
        mtype = builder.mtype;
        vmid = builder.vmid;
        isclick = builder.isclick;
        url = builder.url;
        cpid = builder.cpid;
        cpn = builder.cpn;
    }


    @Override
    public RequestParameter combineParams() {
        // Base parameters are combined first, and this report's fields are added after them.
        super.combineParams();
        put(FILED_ACT,act);
        put(FILED_BID,VALUE_BID);
        put(FILED_VMID,vmid);
        put(FILED_MTYPE,mtype);
        put(FILED_ISCLICK,isclick);
        put(FILED_URL,url);
        put(FILED_CPID,cpid);
        put(FILED_CPN,cpn);
        // Returns the object itself, so every call hands back the same instance with these puts
        // applied again.
        return this;
    }

    /**
     * Unset fields stay null and are still passed to put in combineParams.
     */
    public static class Builder {
        private String act;           //上报行为
        private String vmid;        //会员提醒ID
        private String mtype;     //会员提醒显示类型
        private String isclick;       //是否可点击
        private String url;      //素材跳转URL
        private String cpid;       //会员提醒绑定的自组件ID
        private String cpn;       //自组件名称

        public Builder act(String act) {
            this.act = act;
            return this;
        }

        public Builder vmid(String vmid) {
            this.vmid = vmid;
            return this;
        }

        public Builder mtype(String mtype) {
            this.mtype = mtype;
            return this;
        }

        public Builder isclick(String isclick) {
            this.isclick = isclick;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder cpid(String cpid) {
            this.cpid = cpid;
            return this;
        }

        public Builder cpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        public VipMsgReportParameter build() {
            return new VipMsgReportParameter(this) ;
        }
    }
}

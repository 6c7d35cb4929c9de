/*
 * Builds the key/value parameter set for a message show or click report on top of BaseParams. The
 * Builder collects act, message id, ext and cpn. The private constructor then writes all six keys,
 * including the fixed bid value, through the overridden put.
 */
package com.cyvenor.tv.message;

import com.cyvenor.tv.sdk.reporter.params.BaseParams;

public class AppMessageReport extends BaseParams {

    private static final String ACT_KEY = "act";
    private static final String BID_KEY = "bid";
    private static final String MSGID_KEY = "msgid";
    private static final String EXT_KEY = "ext";
    private static final String CPID_KEY = "cpid";
    private static final String CPN_KEY = "cpn";

    private static final String BID_VALUE = "3.1.27";
    /**
     * These act values tell show reports from click reports; MessageStats picks one per call.
     */
    public static final String ACT_SHOW_VALUE = "msgs";
    public static final String ACT_CLICK_VALUE = "msgc";

    private String bidKey = BID_KEY;
    private String msgidKey = MSGID_KEY;
    private String extKey = EXT_KEY;
    private String actKey = ACT_KEY;
    private String cpidKey = CPID_KEY;
    private String cpnKey = CPN_KEY;

    /**
     * All six keys are written every time, even when a builder field was never set, so each report
     * carries the same key set.
     */
    private AppMessageReport(String act,String msgId, String ext, String cpId, String cpn) {
        put(actKey, act);
        put(bidKey, BID_VALUE);
        put(msgidKey, msgId);
        put(extKey, ext);
        put(cpidKey,cpId);
        put(cpnKey, cpn);
    }

    /**
     * Null values become empty strings before storage, so unset builder fields appear as "" and
     * not as null. This also applies to any later put on the same object.
     */
    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }

    public static class Builder{
        private String msgId;
        private String ext;
        private String act;
        private String cpId;
        private String cpn;

        public Builder setAct(String act) {
            this.act = act;
            return this;
        }

        public Builder setMsgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public Builder setCpn(String cpn){
            this.cpn = cpn;
            return this;
        }

        /**
         * Fields pass straight to the constructor, and any left unset end up as "" through put.
         */
        public AppMessageReport build(){
            return new AppMessageReport(act, msgId, ext, cpId, cpn);
        }
    }
}

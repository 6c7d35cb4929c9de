/*
 * Parameters for an act report. combineParams fills the shared BaseParams fields first, then adds
 * act, pos, suuid and value from the instance, a fixed bid, and the session id as guid.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;

public class ActReport extends BaseParams {
    protected static final String FIELD_ACT = "act";
    private static final String FIELD_POS = "pos";
    private static final String FIELD_VALUE = "value";
    private static final String FIELD_SUUID = "suuid";
    private static final String FIELD_BID = "bid";
    private static final String FIELD_GUID = "guid";

    private final String VALUE_BID = "3.5.5.5";

    private String act;
    private String pos;
    private String suuid;
    private String value;

    @Override
    public RequestParameter combineParams() {
        // None of the keys put below is set by BaseParams, so putting the base fields first
        // overwrites nothing and only adds fields.
        super.combineParams();

        put(FIELD_ACT, act);
        put(FIELD_POS, pos);
        put(FIELD_SUUID, suuid);
        put(FIELD_VALUE, value);
        put(FIELD_BID, VALUE_BID);
        // guid repeats the value the base class sends as sessionid, but here it is not passed
        // through filterEmptyField.
        put(FIELD_GUID, ServerSideConfigs.getSessionId());
        return this;
    }

    public static class Builder {
        private String act;
        private String pos;
        private String suuid;
        private String value;

        public Builder setAct(String act) {
            this.act = act;
            return this;
        }


        public Builder setPos(String pos) {
            this.pos = pos;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Each build creates a new ActReport from the current builder values, so one Builder can
         * be reused for several reports.
         */
        public ActReport build() {
            ActReport actReport = new ActReport();
            actReport.act = this.act;
            actReport.pos = this.pos;
            actReport.suuid = this.suuid;
            actReport.value = this.value;
            return actReport;
        }
    }
}

/*
 * Player report parameters built through PlayerReportBuilder and turned into a request by
 * combineParams. The builder's values are copied into the params object at build time. At combine
 * time the base parameters are added first, then the event fields, plus three values looked up at
 * that moment. These are the platform from AdapterUserPayManager's invoker, guid from the
 * ServerSideConfigs session id, and a refer label derived from the source code through string
 * resources.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.R;

public class PlayerReportParams extends BaseParams
{
    /**
     * Wire keys; guid, refer and platform have no builder field and are computed in combineParams.
     */
    private static final String FILED_EVENT = "event";
    private static final String FILED_DURATION = "duration";
    private static final String FILED_HTTPCODE = "httpcode";
    private static final String FILED_RETCODE = "retcode";
    private static final String FILED_SOURCE = "source";
    private static final String FILED_ACTION = "action";
    private static final String FILED_TYPE = "type";
    private static final String FILED_GUID = "guid";
    private static final String FILED_REFER = "refer";
    private static final String FILED_PLATFORM = "platform";
    private static final String FILED_SID = "sid";
    private static final String FILED_EID = "eid";
    private static final String FILED_TS = "ts";
    private static final String FILED_INFO1 = "info1";
    private static final String FILED_INFO2 = "info2";
    private static final String FILED_INFO3 = "info3";

    private String event;
    private String duration;
    private String httpcode;
    private String retcode;
    private String source;
    private String action;
    private String type;
    private String sid;
    private String eid;
    private String ts;
    private String info1;
    private String info2;
    private String info3;

    /**
     * Copies each builder field, so changing the builder after build does not affect this object.
     */
    private PlayerReportParams(PlayerReportBuilder builder)
    {
        this.event = builder.event;
        this.duration = builder.duration;
        this.httpcode = builder.httpcode;
        this.retcode = builder.retcode;
        this.source = builder.source;
        this.action = builder.action;
        this.type = builder.type;
        this.sid = builder.sid;
        this.eid = builder.eid;
        this.ts = builder.ts;
        this.info1 = builder.info1;
        this.info2 = builder.info2;
        this.info3 = builder.info3;
    }

    /**
     * Maps a source code to a localized refer label from the app's string resources. A gives the
     * home label; I, IX and IF give the play-command label; IA, IAF and IAG give the polling
     * label; IB and IBF give the live label; U gives the user-center label. Matching is exact and
     * case-sensitive, so "ia" or any other code, like an empty or null source, yields an empty
     * string.
     */
    private String getReferBySource(String source){
        String refer = "";
        if(StringUtils.isEmpty(source)){
            return refer;
        }else{
            if("A".equals(source)){
                refer = AppContext.getContext().getResources().getString(R.string.sdk_report_passport_home);
                return refer;
            }
            if("I".equals(source) || "IX".equals(source) || "IF".equals(source)){
                refer = AppContext.getContext().getResources().getString(R.string.sdk_report_passport_play_command);
                return refer;
            }
            if("IA".equals(source) || "IAF".equals(source) || "IAG".equals(source)){
                refer = AppContext.getContext().getResources().getString(R.string.sdk_report_passport_play_polling);
                return refer;
            }
            if("IB".equals(source) || "IBF".equals(source)){
                refer = AppContext.getContext().getResources().getString(R.string.sdk_report_passport_play_live);
                return refer;
            }
            if("U".equals(source)){
                refer = AppContext.getContext().getResources().getString(R.string.sdk_report_passport_play_usercenter);
                return refer;
            }
        }
        return refer;
    }

    /**
     * Calls BaseParams.combineParams first so the base fields are in place, then adds these
     * fields, and returns this object rather than the base result. Because the lookups run here,
     * each call reflects the current invoker and session id; for example, source "IB" sends refer
     * set to the live label text.
     */
    @Override
    public RequestParameter combineParams()
    {
        super.combineParams();
        put(FILED_ACTION, action);
        // The platform value is read from the user-pay adapter on each combine, not stored from
        // the builder.
        put(FILED_PLATFORM, AdapterUserPayManager.getInstance().getInvoker());
        put(FILED_EVENT, event);
        put(FILED_DURATION, duration);
        put(FILED_HTTPCODE, httpcode);
        put(FILED_RETCODE, retcode);
        put(FILED_SOURCE, source);
        put(FILED_TYPE, type);
        put(FILED_GUID, ServerSideConfigs.getSessionId());
        put(FILED_REFER, getReferBySource(source));
        put(FILED_SID, sid);
        put(FILED_EID, eid);
        put(FILED_TS, ts);
        put(FILED_INFO1, info1);
        put(FILED_INFO2, info2);
        put(FILED_INFO3, info3);
        return this;
    }


    /**
     * Mutable collector for the player fields; any setter that is never called leaves its field
     * null, and null is then passed to put.
     */
    public static class PlayerReportBuilder
    {
        private String event;
        private String duration;
        private String httpcode;
        private String retcode;
        private String source;
        private String action;
        private String type;
        private String sid;
        private String eid;
        private String ts;
        private String info1;
        private String info2;
        private String info3;

        /**
         * Setters return this, so calls can be chained in any order.
         */
        public PlayerReportBuilder setType(String type)
        {
            this.type = type;
            return this;
        }

        public PlayerReportBuilder setAction(String action)
        {
            this.action = action;
            return this;
        }

        public PlayerReportBuilder setEvent(String event)
        {
            this.event = event;
            return this;
        }

        public PlayerReportBuilder setDuration(String duration)
        {
            this.duration = duration;
            return this;
        }

        public PlayerReportBuilder setHttpCode(String httpCode)
        {
            this.httpcode = httpCode;
            return this;
        }

        public PlayerReportBuilder setRetCode(String retCode)
        {
            this.retcode = retCode;
            return this;
        }

        public PlayerReportBuilder setSid(String sid)
        {
            this.sid = sid;
            return this;
        }

        public PlayerReportBuilder setEid(String eid)
        {
            this.eid = eid;
            return this;
        }

        public PlayerReportBuilder setTs(String ts)
        {
            this.ts = ts;
            return this;
        }

        public PlayerReportBuilder setInfo1(String info1)
        {
            this.info1 = info1;
            return this;
        }

        public PlayerReportBuilder setInfo2(String info2)
        {
            this.info2 = info2;
            return this;
        }

        public PlayerReportBuilder setInfo3(String info3)
        {
            this.info3 = info3;
            return this;
        }

        /**
         * Builds a new params object from a snapshot of the current values, so one builder can
         * produce several reports.
         */
        public PlayerReportParams build()
        {
            return new PlayerReportParams(this);
        }
    }
}

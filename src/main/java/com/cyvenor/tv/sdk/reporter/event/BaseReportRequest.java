/*
 * Base for report requests whose parameters are written into this request object itself. Each
 * subclass's combineParams puts its action and its own fields, then calls this combineParams. That
 * call adds device, user, time and version fields, the fixed platform fields, and sid and cpn. The
 * abstract Builder holds the session id and cpn type, and fillRequest copies them into a built
 * request; build must call it for sid and cpn to be set.
 */
package com.cyvenor.tv.sdk.reporter.event;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

import java.util.List;

/**
 * base request used to report data
 *
 */
public class BaseReportRequest extends RequestParameter {
    protected static final String FIELD_ACTION = "action";
    private static final String FIELD_CPN = "cpn";
    protected static final String FIELD_DID = "did";
    private static final String FIELD_MF = "mf";
    private static final String FIELD_MOD = "mod";
    private static final String FIELD_PF = "pf";
    private static final String FIELD_SID = "sid";
    private static final String FIELD_SRC = "src";
    private static final String FIELD_TIME = "time";
    private static final String FIELD_UUID = "uuid";
    private static final String FIELD_VER = "ver";
    private static final String VALUE_SRC_OTT = "ott";
    private static final String VALUE_PF_OTT = "ott";
    /**
     * Session id copied from the builder. It may be null, and it is put without filterEmptyField.
     */
    protected String sid;
    //cpn参考 CpnType
    protected String cpn;

    /**
     * filling additional data into request
     *
     * @param rData to be used to fill data, make sure all params in rData are string.
     */
    public void putRData(List<String> rData) {
        // For example, ["a=1&b=2", "a=3&b=4"] stores a="1,3" and b="2,4" on this request. Rows
        // whose field count differs from the first row are skipped.
        ReportParamFiller.fillMapFromLists(this, rData);
    }

    @Override
    public RequestParameter combineParams() {
        // Each device or app value goes through filterEmptyField, so a value StringUtils judges
        // empty is sent as an empty string.
        put(FIELD_DID, filterEmptyField(SystemUtil.getMacNoDefAndStr()));
        put(FIELD_UUID, filterEmptyField(AdapterUserPayManager.getInstance().getUuid()));
        put(FIELD_TIME, filterEmptyField(ReportUtil.getTimestamp()));
        put(FIELD_MF, filterEmptyField(SystemUtil.getManufacturer()));
        put(FIELD_MOD, filterEmptyField(SystemUtil.getModel()));
        put(FIELD_VER, filterEmptyField(ServerSideConfigs.getAppVerName()));
        put(FIELD_PF, VALUE_PF_OTT);
        put(FIELD_SRC, VALUE_SRC_OTT);
        // sid and cpn are put as they are, unlike the fields above.
        put(FIELD_SID, sid);
        put(FIELD_CPN, cpn);
        return this;
    }

    protected String filterEmptyField(final String fieldOrigin) {
        return StringUtils.isStringEmpty(fieldOrigin) ? "" : fieldOrigin;
    }

    public abstract static class Builder {
        protected String sessionId;
        protected CpnType cpnType;

        protected void fillRequest(final BaseReportRequest baseReportRequest) {
            if (null == baseReportRequest) {
                return;
            }
            // CPN_PLAYER_PAGE stores "2" here; with no type set, cpn is the empty string.
            baseReportRequest.cpn = cpnType == null ? "" : String.valueOf(cpnType.getValue());
            baseReportRequest.sid = sessionId;
        }
    }
}

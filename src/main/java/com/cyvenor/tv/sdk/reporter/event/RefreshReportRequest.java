/*
 * Refresh report request carrying only action "refresh" plus the shared BaseReportRequest fields.
 * Its Builder sets session id and cpn type, and build relies on fillRequest to copy them.
 */
package com.cyvenor.tv.sdk.reporter.event;

import com.cyvenor.tv.base.network.RequestParameter;

public class RefreshReportRequest extends BaseReportRequest {

    private static final String VALUE_ACTION_REFRESH = "refresh";

    @Override
    public RequestParameter combineParams() {
        put(FIELD_ACTION, VALUE_ACTION_REFRESH);
        // There are no event-specific fields; everything else comes from the base class.
        return super.combineParams();
    }

    public static class Builder extends BaseReportRequest.Builder {

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setCpnType(CpnType cpnType) {
            this.cpnType = cpnType;
            return this;
        }

        public RefreshReportRequest build() {
            RefreshReportRequest refreshReportRequest = new RefreshReportRequest();
            fillRequest(refreshReportRequest);
            return refreshReportRequest;
        }
    }
}

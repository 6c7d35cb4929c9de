/*
 * Click report request: combineParams adds action "click" and the video id before the shared
 * fields from BaseReportRequest. Its Builder collects vid, session id and cpn type. build copies
 * vid, then calls fillRequest to set sid and cpn.
 */
package com.cyvenor.tv.sdk.reporter.event;

import com.cyvenor.tv.base.network.RequestParameter;

public class ClickReportRequest extends BaseReportRequest {
    private static final String FIELD_VID = "vid";
    private static final String VALUE_ACTION_CLICK = "click";
    private String vid;

    @Override
    public RequestParameter combineParams() {
        put(FIELD_ACTION, VALUE_ACTION_CLICK);
        put(FIELD_VID, vid);
        // The shared base fields are added after the action and vid.
        return super.combineParams();
    }

    public static class Builder extends BaseReportRequest.Builder {
        private String vid;

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setCpnType(CpnType cpnType) {
            this.cpnType = cpnType;
            return this;
        }

        public ClickReportRequest build() {
            ClickReportRequest clickReportRequest = new ClickReportRequest();
            clickReportRequest.vid = vid;
            fillRequest(clickReportRequest);
            return clickReportRequest;
        }
    }
}

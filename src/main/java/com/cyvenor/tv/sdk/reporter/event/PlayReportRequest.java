/*
 * Play report request: combineParams adds action "play" with vid, td and ap, then the shared
 * BaseReportRequest fields. Its Builder gathers those values plus session id and cpn type. build
 * copies them into a new request before fillRequest sets sid and cpn.
 */
package com.cyvenor.tv.sdk.reporter.event;

import com.cyvenor.tv.base.network.RequestParameter;

public class PlayReportRequest extends BaseReportRequest {
    private static final String FIELD_TD = "td";
    private static final String FIELD_VID = "vid";
    private static final String FIELD_AP = "ap";
    private static final String VALUE_ACTION_PLAY = "play";
    private long td;
    private String vid;
    private String ap;

    @Override
    public RequestParameter combineParams() {
        put(FIELD_ACTION, VALUE_ACTION_PLAY);
        put(FIELD_VID, vid);
        // td is a long, so an unset td is sent as 0 rather than omitted.
        put(FIELD_TD, td);
        // ap is null if setAp was never called, and it is put without filtering.
        put(FIELD_AP, ap);
        return super.combineParams();
    }

    public static class Builder extends BaseReportRequest.Builder {
        private String vid;
        private long td;
        private String ap;

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder setTd(long td) {
            this.td = td;
            return this;
        }

        public Builder setAp(String ap) {
            this.ap = ap;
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

        public PlayReportRequest build() {
            PlayReportRequest playReportRequest = new PlayReportRequest();
            playReportRequest.td = td;
            playReportRequest.vid = vid;
            playReportRequest.ap = ap;
            // Runs last, so sid and cpn come from the builder's session id and cpn type.
            fillRequest(playReportRequest);
            return playReportRequest;
        }
    }
}

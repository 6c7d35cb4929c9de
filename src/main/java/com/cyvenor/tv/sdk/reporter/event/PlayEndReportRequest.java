/*
 * Play-end report request: combineParams adds action "playend", vid and pls before the shared
 * BaseReportRequest fields. The Builder gathers vid, pls, session id and cpn type. build copies
 * vid and pls, then fillRequest sets sid and cpn.
 */
package com.cyvenor.tv.sdk.reporter.event;

import com.cyvenor.tv.base.network.RequestParameter;

public class PlayEndReportRequest extends BaseReportRequest {
    private static final String FIELD_VID = "vid";
    private static final String FIELD_PLS = "pls";
    private static final String VALUE_ACTION_PLAY_END = "playend";
    private long pls;
    private String vid;

    @Override
    public RequestParameter combineParams() {
        put(FIELD_ACTION, VALUE_ACTION_PLAY_END);
        put(FIELD_VID, vid);
        // pls is a long, so when setPls was never called it is sent as 0 rather than left out.
        put(FIELD_PLS, pls);
        return super.combineParams();
    }

    public static class Builder extends BaseReportRequest.Builder {
        private String vid;
        private long pls;

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder setPls(long pls) {
            this.pls = pls;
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

        public PlayEndReportRequest build() {
            PlayEndReportRequest playEndReportRequest = new PlayEndReportRequest();
            playEndReportRequest.pls = pls;
            playEndReportRequest.vid = vid;
            // This must run for sid and cpn to be filled; without it both stay null.
            fillRequest(playEndReportRequest);
            return playEndReportRequest;
        }
    }
}

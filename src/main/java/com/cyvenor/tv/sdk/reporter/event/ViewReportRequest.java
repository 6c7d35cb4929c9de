/*
 * View report request: combineParams adds action "view" with the video id, cid and vtime, then the
 * shared BaseReportRequest fields. The Builder collects these three strings along with session id
 * and cpn type. build copies them into a new request and calls fillRequest for sid and cpn.
 */
package com.cyvenor.tv.sdk.reporter.event;

import com.cyvenor.tv.base.network.RequestParameter;

public class ViewReportRequest extends BaseReportRequest {
    private static final String VALUE_ACTION_VIEW = "view";
    private static final String FIELD_VID = "vid";
    private static final String FIELD_CID = "cid";
    private static final String FIELD_VTIME = "vtime";

    //具体视频ID
    private String vid;
    private String cid;
    /**
     * vtime is kept as a string and put unchanged, so its format is whatever the caller passed to
     * setVtime.
     */
    private String vtime;

    @Override
    public RequestParameter combineParams() {
        put(FIELD_ACTION, VALUE_ACTION_VIEW);
        put(FIELD_VID, vid);
        put(FIELD_CID, cid);
        // vid, cid and vtime are put unfiltered, so any value the builder never set is null here.
        put(FIELD_VTIME, vtime);
        return super.combineParams();
    }

    public static class Builder extends BaseReportRequest.Builder {

        private String vid;
        private String cid;
        private String vtime;

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setVtime(String vtime) {
            this.vtime = vtime;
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

        public ViewReportRequest build() {
            ViewReportRequest viewReportRequest = new ViewReportRequest();
            viewReportRequest.cid = cid;
            viewReportRequest.vid = vid;
            viewReportRequest.vtime = vtime;
            // Called after the view fields are copied; it sets sid and cpn from the builder.
            fillRequest(viewReportRequest);
            return viewReportRequest;
        }
    }
}

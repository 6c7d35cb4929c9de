/*
 * Error report parameters. The Builder collects the error code and message, the server code, the
 * page name, media and stream identifiers, and request diagnostics; build copies them into a new
 * ErrorParams, whose fields have no setters. combineParams adds the shared base fields, then the
 * session id as guid, the fixed bid and act "error", and each stored value passed through
 * filterEmptyField, so anything the Builder never set is sent as an empty field. getErrorCode and
 * getErrorMessage return the raw values, which are null when unset.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;

/**
 * error params
 */
public class ErrorParams extends BaseParams {
    /**
     * Field error message
     */
    public static final String FIELD_ERROR_MESS = "errorMess";

    /**
     * Field Error code
     */
    public static final String FIELD_ERROR_CODE = "errorCode";

    /**
     * Java serialization uses this number whenever an instance is serialized. Changing it makes
     * instances serialized earlier fail to load.
     */
    private static final long serialVersionUID = 2837015162213148180L;
    private static final String FIELD_BID = "bid";
    private static final String FIELD_ACT = "act";
    /**
     * Keys are case-sensitive as spelled: errorCode, errorMess and serverCode are camel case,
     * while the other keys are lowercase.
     */
    private static final String FIELD_SERVER_CODE = "serverCode";
    private static final String FIELD_PAGE_NAME = "pagename";
    private static final String FIELD_PT = "pt";
    private static final String FIELD_VID = "vid";
    private static final String FIELD_OVID = "ovid";
    private static final String FIELD_SOVID = "sovid";
    private static final String FIELD_PLID = "plid";
    private static final String FIELD_OPLID = "oplid";
    private static final String FIELD_SOPLID = "soplid";
    private static final String FIELD_LCID = "lcid";
    private static final String FIELD_SOURCE_ID = "sourceid";
    private static final String FIELD_STREAM_ID = "streamid";
    private static final String FIELD_LN = "ln";
    private static final String FIELD_LIVE_ID = "liveid";
    /**
     * Request diagnostics go out under generic keys: apiName as ext1, httpCode as ext2,
     * requestDomain as ext3, serverAddress as ext4 and networkErrorType as ext5. Editing one of
     * these strings moves that value to a different key in the report.
     */
    private static final String FIELD_API_NAME = "ext1";
    private static final String FIELD_HTTP_CODE = "ext2";
    private static final String FIELD_REQUEST_DOMAIN = "ext3";
    private static final String FIELD_SERVER_ADDR = "ext4";
    private static final String FIELD_NETWORK_ERROR_TYPE = "ext5";

    /**
     * guid carries the same session id the base class sends as sessionid, and here it too is
     * passed through filterEmptyField.
     */
    private static final String FIELD_GUID = "guid";// 会话id
    private static final String FIELD_TPT = "tpt";


    private static final String VALUE_BID = "3.1.3";
    private static final String VALUE_ACT = "error";

    /**
     * These fields are set only by Builder.build, and nothing in this class changes them
     * afterwards. Calling combineParams twice therefore sends the same error values; only base
     * fields such as time may differ.
     */
    private String errorCode;
    private String errorMessage;
    private String serverCode;
    private String pageName;
    private String pt;
    private String vid;
    private String ovid;
    private String sovid;
    private String plid;
    private String oplid;
    private String soplid;
    private String lcid;
    private String sourceId;
    private String streamId;
    private String tpt;
    private String ln;
    private String liveId;
    private String apiName;
    private String httpCode;
    private String requestDomain;
    private String serverAddress;
    private String networkErrorType;


    @Override
    public RequestParameter combineParams() {
        // The base combineParams returns this, so parameter is this same object, and the puts
        // below add to what the base fields went into. None of the keys below is also a base key,
        // so nothing is overwritten.
        RequestParameter parameter = super.combineParams();

        parameter.put(FIELD_GUID, filterEmptyField(ServerSideConfigs.getSessionId()));
        parameter.put(FIELD_PAGE_NAME, filterEmptyField(pageName));
        parameter.put(FIELD_ACT, VALUE_ACT);

        parameter.put(FIELD_BID, VALUE_BID);
        // Every value the Builder never set is null and becomes "" here, so each of these keys is
        // still put, with an empty value.
        parameter.put(FIELD_ERROR_CODE, filterEmptyField(errorCode));
        parameter.put(FIELD_ERROR_MESS, filterEmptyField(errorMessage));
        parameter.put(FIELD_SERVER_CODE, filterEmptyField(serverCode));
        parameter.put(FIELD_PT, filterEmptyField(pt));
        parameter.put(FIELD_TPT, filterEmptyField(tpt));
        parameter.put(FIELD_VID, filterEmptyField(vid));
        parameter.put(FIELD_OVID, filterEmptyField(ovid));
        parameter.put(FIELD_SOVID, filterEmptyField(sovid));
        parameter.put(FIELD_PLID, filterEmptyField(plid));
        parameter.put(FIELD_OPLID, filterEmptyField(oplid));
        parameter.put(FIELD_SOPLID, filterEmptyField(soplid));
        parameter.put(FIELD_LCID, filterEmptyField(lcid));
        parameter.put(FIELD_SOURCE_ID, filterEmptyField(sourceId));
        parameter.put(FIELD_STREAM_ID, filterEmptyField(streamId));
        parameter.put(FIELD_LN, filterEmptyField(ln));
        parameter.put(FIELD_LIVE_ID, filterEmptyField(liveId));

        parameter.put(FIELD_API_NAME, filterEmptyField(apiName));
        parameter.put(FIELD_HTTP_CODE, filterEmptyField(httpCode));
        parameter.put(FIELD_REQUEST_DOMAIN, filterEmptyField(requestDomain));
        parameter.put(FIELD_SERVER_ADDR, filterEmptyField(serverAddress));
        parameter.put(FIELD_NETWORK_ERROR_TYPE, filterEmptyField(networkErrorType));

        return parameter;
    }

    /**
     * Returns the value as given to the Builder, not the filtered one, so it is null when never
     * set.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * All values are held as plain strings until build. Every build returns a new instance, so one
     * builder can produce several reports.
     */
    public static class Builder {
        private String pageName;
        private String errorCode;
        private String errorMessage;
        private String serverCode;
        private String pt;
        private String vid;
        private String ovid;
        private String sovid;
        private String plid;
        private String oplid;
        private String soplid;
        private String lcid;
        private String sourceId;
        private String streamId;
        private String tpt;
        private String ln;
        private String liveId;
        private String apiName;
        private String httpCode;
        private String requestDomain;
        private String serverAddress;
        private String networkErrorType;

        /**
         * Each setter stores its argument as given, null included, and returns the builder for
         * chaining. Calling the same setter again replaces the earlier value.
         */
        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setServerCode(String serverCode) {
            this.serverCode = serverCode;
            return this;
        }

        public Builder setPt(String pt) {
            this.pt = pt;
            return this;
        }

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder setOvid(String ovid) {
            this.ovid = ovid;
            return this;
        }

        public Builder setSovid(String sovid) {
            this.sovid = sovid;
            return this;
        }

        public Builder setPlid(String plid) {
            this.plid = plid;
            return this;
        }

        public Builder setOplid(String oplid) {
            this.oplid = oplid;
            return this;
        }

        public Builder setSoplid(String soplid) {
            this.soplid = soplid;
            return this;
        }

        public Builder setLcid(String lcid) {
            this.lcid = lcid;
            return this;
        }

        public Builder setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setStreamId(String streamId) {
            this.streamId = streamId;
            return this;
        }

        public Builder setTpt(String tpt) {
            this.tpt = tpt;
            return this;
        }


        public Builder setLn(String ln) {
            this.ln = ln;
            return this;
        }


        public Builder setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setHttpCode(String httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public Builder setRequestDomain(String requestDomain) {
            this.requestDomain = requestDomain;
            return this;
        }

        public Builder setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
            return this;
        }

        public Builder setNetworkErrorType(String networkErrorType) {
            this.networkErrorType = networkErrorType;
            return this;
        }

        /**
         * All 22 Builder values are copied here. A value added to the Builder must also be copied
         * in build and put in combineParams, or it never reaches the report.
         */
        public ErrorParams build() {
            ErrorParams errorParams = new ErrorParams();

            errorParams.pageName = this.pageName;
            errorParams.errorCode = this.errorCode;
            errorParams.errorMessage = this.errorMessage;
            errorParams.serverCode = this.serverCode;
            errorParams.pt = this.pt;
            errorParams.tpt = this.tpt;
            errorParams.vid = this.vid;
            errorParams.ovid = this.ovid;
            errorParams.sovid = this.sovid;
            errorParams.plid = this.plid;
            errorParams.oplid = this.oplid;
            errorParams.soplid = this.soplid;
            errorParams.lcid = this.lcid;
            errorParams.sourceId = this.sourceId;
            errorParams.streamId = this.streamId;
            errorParams.ln = this.ln;
            errorParams.liveId = this.liveId;

            errorParams.apiName = this.apiName;
            errorParams.httpCode = this.httpCode;
            errorParams.requestDomain = this.requestDomain;
            errorParams.serverAddress = this.serverAddress;
            errorParams.networkErrorType = this.networkErrorType;

            return errorParams;
        }
    }
}

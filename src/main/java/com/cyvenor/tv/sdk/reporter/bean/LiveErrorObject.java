/*
 * Immutable value object for a live-stream error, assembled through the nested Builder. Callers
 * chain the build setters, each of which returns the same builder, then call build to copy the
 * collected values into a new instance. The fields have only getters, so an instance cannot change
 * after it is built.
 */
package com.cyvenor.tv.sdk.reporter.bean;

public class LiveErrorObject {
    private String pt;
    private String lcid;
    private String sourceid;
    private String streamid;
    private String ln;
    private String liveid;

    public String getPt() {
        return pt;
    }

    public String getLcid() {
        return lcid;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getStreamid() {
        return streamid;
    }

    public String getLn() {
        return ln;
    }

    public String getLiveid() {
        return liveid;
    }

    /**
     * Private so that instances come only from Builder.build.
     */
    private LiveErrorObject(){}

    /**
     * Mutable collector; any setter that is never called leaves its field null in the built
     * object.
     */
    public static class Builder{
        private String pt;
        private String lcid;
        private String sourceid;
        private String streamid;
        private String ln;
        private String liveid;

        public Builder buildPt(String pt){
            this.pt = pt;
            return this;
        }

        public Builder buildLCid(String lcid){
            this.lcid = lcid;
            return this;
        }

        public Builder buildSourceId(String sourceid){
            this.sourceid = sourceid;
            return this;
        }

        public Builder buildStreamId(String streamid){
            this.streamid = streamid;
            return this;
        }

        public Builder buildLn(String ln){
            this.ln = ln;
            return this;
        }

        public Builder buildLiveId(String liveid){
            this.liveid = liveid;
            return this;
        }

        /**
         * Copies the current values into a fresh object, so the builder can be reused and later
         * setter calls do not alter objects already built.
         */
        public LiveErrorObject  build(){
            LiveErrorObject errorObject = new LiveErrorObject();
            errorObject.pt = pt;
            errorObject.lcid = lcid;
            errorObject.sourceid = sourceid;
            errorObject.streamid = streamid;
            errorObject.ln = ln;
            errorObject.liveid = liveid;
            return errorObject;
        }
    }
}

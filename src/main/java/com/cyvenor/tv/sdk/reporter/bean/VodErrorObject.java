/*
 * Record of a video-on-demand playback error, held as String fields. Builder collects the values
 * through chained buildX setters. build() copies them into a new VodErrorObject made through the
 * private constructor, so outside code can only read the result.
 */
package com.cyvenor.tv.sdk.reporter.bean;

/**
 * Error data for video-on-demand playback. Fields are set only through Builder, and only getters
 * are exposed.
 */
public class VodErrorObject {
    /**
     * Every field is a String, including playPos, so any number must be formatted by the caller
     * before it is set.
     */
    private String pt;
    private String ct;
    private String vid;
    private String ovid;
    private String sovid;
    private String plid;
    private String oplid;
    private String soplid;
    private String ln;
    private String playPos;

    public String getPt() {
        return pt;
    }

    public String getCt() {
        return ct;
    }

    public String getVid() {
        return vid;
    }

    public String getOvid() {
        return ovid;
    }

    public String getSovid() {
        return sovid;
    }

    public String getPlid() {
        return plid;
    }

    public String getOplid() {
        return oplid;
    }

    public String getSoplid() {
        return soplid;
    }

    public String getLn() {
        return ln;
    }

    public String getPlayPos() {
        return playPos;
    }

    /**
     * Private so instances come only from Builder.build().
     */
    private VodErrorObject() {
    }

    /**
     * Each build() creates a new object from the builder's current values. Values never set stay
     * null.
     */
    public static class Builder {
        /**
         * These mirror the outer fields one for one. A new field needs an entry here, a buildX
         * setter and a copy line in build(), or its value stays null.
         */
        private String pt;
        private String ct;
        private String vid;
        private String ovid;
        private String sovid;
        private String plid;
        private String oplid;
        private String soplid;
        private String ln;
        private String playPos;

        /**
         * Each setter stores the value as given, null included, and returns this so calls chain;
         * calling one twice keeps the later value.
         */
        public Builder buildPt(String pt) {
            this.pt = pt;
            return this;
        }

        public Builder buildCt(String ct) {
            this.ct = ct;
            return this;
        }

        public Builder buildVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder buildOvid(String ovid) {
            this.ovid = ovid;
            return this;
        }

        public Builder buildSovid(String sovid) {
            this.sovid = sovid;
            return this;
        }

        public Builder buildPlid(String plid) {
            this.plid = plid;
            return this;
        }

        public Builder buildOplid(String oplid) {
            this.oplid = oplid;
            return this;
        }

        public Builder buildSoplid(String soplid) {
            this.soplid = soplid;
            return this;
        }

        public Builder buildLn(String ln) {
            this.ln = ln;
            return this;
        }

        public Builder buildPlayPos(String playPos) {
            this.playPos = playPos;
            return this;
        }

        public VodErrorObject build() {
            // Copies the builder's values at this moment, so later setter calls leave an object
            // already built unchanged. One builder can therefore produce several objects: for
            // example, build, then buildPlayPos with a new position, then build again for a second
            // report.
            VodErrorObject errorObject = new VodErrorObject();
            errorObject.pt = pt;
            errorObject.ct = ct;
            errorObject.vid = vid;
            errorObject.ovid = ovid;
            errorObject.sovid = sovid;
            errorObject.plid = plid;
            errorObject.oplid = oplid;
            errorObject.soplid = soplid;
            errorObject.ln = ln;
            errorObject.playPos = playPos;
            return errorObject;
        }
    }
}

/*
 * Builds a screen-saver show report laid out like ScreenSaverClickReport: the same bid "3.1.28",
 * act "scrs" instead of "scrc", and scrid in place of pos and url. All keys are put in the private
 * constructor that build() calls, and put stores null as "".
 */
package com.cyvenor.tv.sdk.reporter.params;

public class ScreenSaverShowReport extends BaseParams {

    public static final String RECOMMEND_FLAG_SCREEN_SAVER = "1";
    public static final String RECOMMEND_FLAG_EXIT_WINDOW = "2";
    public static final String RECOMMEND_FLAG_PLUG_IN = "3";
    public static final String RECOMMEND_FLAG_PLUG_IN_IMAGE = "4";
    private static final String FIELD_ACT = "act";
    private static final String FIELD_BID = "bid";
    private static final String FIELD_FLAG = "flag";
    private static final String FIELD_SCRID = "scrid";
    private static final String FIELD_CPID = "cpid";
    private static final String FIELD_CPN = "cpn";
    private static final String FIELD_EXT = "ext";
    private static final String ACT_VALUE = "scrs";
    /**
     * Same bid as the click report; act is the key that tells the two apart.
     */
    private static final String BID_VALUE = "3.1.28";

    private ScreenSaverShowReport(String flag, String scrid, String cpid,
                                  String cpn, String ext) {
        // The overridden put is already in effect here, so null arguments are written as "".
        super();
        put(FIELD_ACT, ACT_VALUE);
        put(FIELD_BID, BID_VALUE);
        put(FIELD_FLAG, flag);
        put(FIELD_SCRID, scrid);
        put(FIELD_CPID, cpid);
        put(FIELD_CPN, cpn);
        put(FIELD_EXT, ext);
    }

    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }

    public static class Builder {

        private String flag;
        private String scrid;
        private String cpid;
        private String cpn;
        private String ext;

        public ScreenSaverShowReport.Builder setFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public ScreenSaverShowReport.Builder setScrid(String scrid) {
            this.scrid = scrid;
            return this;
        }

        public ScreenSaverShowReport.Builder setCpid(String cpid) {
            this.cpid = cpid;
            return this;
        }

        public ScreenSaverShowReport.Builder setCpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        /**
         * Creates a new report on each call. Its values are fixed at construction, so later setter
         * calls don't reach it.
         */
        public ScreenSaverShowReport build() {
            return new ScreenSaverShowReport(flag, scrid, cpid, cpn, ext);
        }

    }

}

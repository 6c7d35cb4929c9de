/*
 * Builds a click report for screen-saver style recommendations, with act "scrc" and bid "3.1.28".
 * All values are written in the private constructor that build() calls, so the map is complete as
 * soon as it is built, and put stores any null as an empty string.
 */
package com.cyvenor.tv.sdk.reporter.params;

public class ScreenSaverClickReport extends BaseParams {

    public static final String RECOMMEND_FLAG_SCREEN_SAVER = "1";
    public static final String RECOMMEND_FLAG_EXIT_WINDOW = "2";
    public static final String RECOMMEND_FLAG_PLUG_IN = "3";
    public static final String RECOMMEND_FLAG_PLUG_IN_IMAGE = "4";
    /**
     * pos is read together with flag: "0" serves both the screen saver and the exit window's
     * recommend position, so pos alone does not tell the two apart.
     */
    public static final String RECOMMEND_CLICK_POS_SCREEN_SAVER = "0";
    public static final String RECOMMEND_CLICK_POS_EXIT_WINDOW_RECOMMEND = "0";
    public static final String RECOMMEND_CLICK_POS_EXIT_WINDOW_STAY = "1";
    public static final String RECOMMEND_CLICK_POS_EXIT_WINDOW_EXIT = "2";
    private static final String FIELD_ACT = "act";
    private static final String FIELD_BID = "bid";
    private static final String FIELD_FLAG = "flag";
    private static final String FIELD_POS = "pos";
    private static final String FIELD_URL = "url";
    private static final String FIELD_CPID = "cpid";
    private static final String FIELD_CPN = "cpn";
    private static final String FIELD_EXT = "ext";
    private static final String ACT_VALUE = "scrc";
    private static final String BID_VALUE = "3.1.28";

    private ScreenSaverClickReport(String flag, String pos, String url, String cpid,
                                   String cpn, String ext) {
        // These put calls dispatch to the override below even during construction. That works
        // because the override uses no fields of this class.
        super();
        put(FIELD_ACT, ACT_VALUE);
        put(FIELD_BID, BID_VALUE);
        put(FIELD_FLAG, flag);
        put(FIELD_POS, pos);
        put(FIELD_URL, url);
        put(FIELD_CPID, cpid);
        put(FIELD_CPN, cpn);
        put(FIELD_EXT, ext);
    }

    /**
     * Only String values pass through here; a null becomes "" before the base put.
     */
    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }

    public static class Builder {

        private String flag;
        private String pos;
        private String url;
        private String cpid;
        private String cpn;
        private String ext;

        public ScreenSaverClickReport.Builder setFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public ScreenSaverClickReport.Builder setPos(String pos) {
            this.pos = pos;
            return this;
        }

        public ScreenSaverClickReport.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ScreenSaverClickReport.Builder setCpid(String cpid) {
            this.cpid = cpid;
            return this;
        }

        public ScreenSaverClickReport.Builder setCpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        /**
         * Fields left unset reach the constructor as null and are stored as "".
         */
        public ScreenSaverClickReport build() {
            return new ScreenSaverClickReport(flag, pos, url, cpid, cpn, ext);
        }

    }

}

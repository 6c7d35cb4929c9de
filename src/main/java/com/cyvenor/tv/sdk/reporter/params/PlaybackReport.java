/*
 * Builds the parameters for playback page-view and stay reports. Callers fill a Builder, whose
 * build() copies its fields and a snapshot of its extras into a new PlaybackReport. combineParams
 * then adds the base fields, the playback fields, the extras and, last, the report type. The type
 * depends on staytime alone: a parsed stay time above zero makes a "stay" report with its own bid
 * and staytime, and anything else makes a "pv" report that carries cid and fpos instead.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlaybackReport extends BaseParams {

    /**
     * cid and fpos are written only on page-view reports.
     */
    public static final String FIELD_CID = "cid";
    public static final String FIELD_FPOS = "fpos";
    protected static final String FIELD_ACT = "act";
    private static final String FIELD_BID = "bid";
    private static final String FIELD_CPN = "cpn";
    private static final String FIELD_CPID = "cpid";
    private static final String FIELD_COOKIE = "cookie";
    private static final String FIELD_BDID = "bdid";
    private static final String FIELD_BSID = "bsid";
    private static final String FIELD_FPID = "fpid";
    private static final String FIELD_FPN = "fpn";
    private static final String FIELD_STAY_TIME = "staytime";
    private static final String FIELD_LOT = "lot";
    private static final String FIELD_FPA = "fpa";
    private static final String FIELD_CTL = "ctl";
    private static final String FIELD_CMA = "cma";
    private static final String FIELD_FTL = "ftl";
    private static final String FIELD_PT = "pt";
    private static final String FIELD_FPT = "fpt";
    private static final String FIELD_ACTION_SOURCE_ID = "asid";
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000. A larger staytime counts as no stay time and so yields a
     * page view.
     */
    private static final long STAYTIME_LIMITE = 1000 * 60 * 60 * 24L;
    public static final String VALUE_ACT_PV = "pv";
    public static final String VALUE_ACT_STAY = "stay";
    private static final String VALUE_BID_PV = "3.1.12";
    private static final String VALUE_BID_STAY = "3.1.13";
    /**
     * Per-report values copied in by Builder.build(). combineParams puts most of them under their
     * FIELD_ keys as they are, null included; asid, staytime, cid and fpos are the exceptions,
     * written only under the conditions below.
     */
    private String cpn;
    private String fpn;
    private String cpid;
    private String bdid;
    private String cookie;
    private String bsid;
    private String cid;
    private String fpos;
    private String fpid;
    private String staytime;
    private String lot;
    private String fpa;
    private String ctl;
    private String cma;
    private String ftl;
    private String pt;
    private String fpt;
    private String asid;
    /**
     * The fields the other players' and pages' reports add, in the order they were set. They are
     * put after the base and playback fields, so a key set here (uuid, sessionid) replaces the
     * base value.
     */
    private Map<String, String> extras;

    @Override
    public RequestParameter combineParams() {
        // The base fields go in first, so the playback fields and extras written after them win on
        // shared keys.
        super.combineParams();
        put(FIELD_BDID, bdid);
        put(FIELD_BSID, bsid);
        put(FIELD_CMA, cma);
        put(FIELD_COOKIE, cookie);
        put(FIELD_CPID, cpid);
        put(FIELD_CPN, cpn);
        put(FIELD_CTL, ctl);
        put(FIELD_FPA, fpa);
        put(FIELD_FPID, fpid);
        put(FIELD_FPN, fpn);
        put(FIELD_FPT, fpt);
        put(FIELD_FTL, ftl);
        put(FIELD_LOT, lot);
        put(FIELD_PT, pt);
        // The builder's asid is only a fallback. It is written when the base left asid empty and
        // the builder's value is non-empty, so this step never replaces a base value.
        if (StringUtils.isEmpty(get(FIELD_ACTION_SOURCE_ID)) && !StringUtils.isEmpty(asid)) {
            put(FIELD_ACTION_SOURCE_ID, asid);
        }
        // Runs before the try block, so the act, bid, cid, fpos and staytime keys written there
        // come last.
        putAll(extras);
        // Long.parseLong inside parseStayTime can throw. The catch then prints the trace and the
        // map is returned without this method having written act or bid.
        try {
            // no valid stay time means a page view, otherwise a stay report
            long stayTime = parseStayTime(staytime);
            // Example: "90000000" exceeds the limit, parses to 0 and gives a page view. A digit
            // string that isNumeric accepts, such as "5000", gives 5000 and a stay report with
            // staytime stored as a long.
            if (stayTime <= 0) {
                put(FIELD_ACT, VALUE_ACT_PV);
                put(FIELD_BID, VALUE_BID_PV);
                put(FIELD_CID, cid);
                put(FIELD_FPOS, fpos);
            } else {
                put(FIELD_ACT, VALUE_ACT_STAY);
                put(FIELD_BID, VALUE_BID_STAY);
                put(FIELD_STAY_TIME, stayTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns the stay time only when the argument passes StringUtils.isNumeric and the value
     * parsed from the field is at most STAYTIME_LIMITE; otherwise it returns 0, which the caller
     * reads as a page view. The only caller passes the field itself, so argument and field hold
     * the same string.
     */
    private long parseStayTime(String staytime) {
        long time = 0;
        if (StringUtils.isNumeric(staytime) && Long.parseLong(this.staytime) <= STAYTIME_LIMITE) {
            time = Long.parseLong(this.staytime);
        }
        return time;
    }

    /**
     * Collects report values. The named fields map to the report's playback fields, and every
     * other setter writes a fixed key into an ordered extras map that is added to the report as it
     * stands.
     */
    public static class Builder {

        /**
         * LinkedHashMap keeps keys in first-set order; setting a key again replaces its value but
         * keeps its place.
         */
        private final Map<String, String> extras = new LinkedHashMap<>();

        private String cpn;
        private String fpn;
        private String cpid;
        private String bdid;
        private String cookie;
        private String bsid;
        private String cid;
        private String fpos;
        private String fpid;
        private String staytime;
        private String lot;
        private String fpa;
        private String ctl;
        private String cma;
        private String ftl;
        private String pt;
        private String fpt;
        private String asid;

        public PlaybackReport.Builder setPt(String pt) {
            this.pt = pt;
            return this;
        }

        public PlaybackReport.Builder setBdid(String bdid) {
            this.bdid = bdid;
            return this;
        }

        public PlaybackReport.Builder setBsid(String bsid) {
            this.bsid = bsid;
            return this;
        }

        public PlaybackReport.Builder setFpid(String fpid) {
            this.fpid = fpid;
            return this;
        }

        public PlaybackReport.Builder setFpn(String fpn) {
            this.fpn = fpn;
            return this;
        }

        public PlaybackReport.Builder setCpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        public PlaybackReport.Builder setCpid(String cpid) {
            this.cpid = cpid;
            return this;
        }

        public PlaybackReport.Builder setStaytime(String staytime) {
            this.staytime = staytime;
            return this;
        }

        public PlaybackReport.Builder setLot(String lot) {
            this.lot = lot;
            return this;
        }

        public PlaybackReport.Builder setFpa(String fpa) {
            this.fpa = fpa;
            return this;
        }

        public PlaybackReport.Builder setCma(String cma) {
            this.cma = cma;
            return this;
        }

        public PlaybackReport.Builder setCtl(String ctl) {
            this.ctl = ctl;
            return this;
        }

        public PlaybackReport.Builder setFpt(String fpt) {
            this.fpt = fpt;
            return this;
        }

        public PlaybackReport.Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public PlaybackReport.Builder setFpos(String fpos) {
            this.fpos = fpos;
            return this;
        }

        public PlaybackReport.Builder setAsid(String asid) {
            this.asid = asid;
            return this;
        }

        /**
         * Extras setters store their argument as given, null too, and putAll later writes it over
         * any value the report already holds under the same key.
         */
        public PlaybackReport.Builder setAppVersion(String appVersion) {
            extras.put("aver", appVersion);
            return this;
        }

        public PlaybackReport.Builder setCaId(String caId) {
            extras.put("caid", caId);
            return this;
        }

        public PlaybackReport.Builder setCategory(String category) {
            extras.put("category", category);
            return this;
        }

        public PlaybackReport.Builder setCharge(String charge) {
            extras.put("charge", charge);
            return this;
        }

        public PlaybackReport.Builder setCompleted(String completed) {
            extras.put("completed", completed);
            return this;
        }

        public PlaybackReport.Builder setContentId(String contentId) {
            extras.put("contentid", contentId);
            return this;
        }

        public PlaybackReport.Builder setDeviceId(String deviceId) {
            extras.put("deviceid", deviceId);
            return this;
        }

        public PlaybackReport.Builder setDuration(String duration) {
            extras.put("duration", duration);
            return this;
        }

        public PlaybackReport.Builder setError(String error) {
            extras.put("error", error);
            return this;
        }

        public PlaybackReport.Builder setExitType(String exitType) {
            extras.put("exittype", exitType);
            return this;
        }

        public PlaybackReport.Builder setFree(String free) {
            extras.put("free", free);
            return this;
        }

        public PlaybackReport.Builder setLiveFlag(String liveFlag) {
            extras.put("liveflag", liveFlag);
            return this;
        }

        public PlaybackReport.Builder setMacAddress(String macAddress) {
            extras.put("mac", macAddress);
            return this;
        }

        public PlaybackReport.Builder setPageName(String pageName) {
            extras.put("pagename", pageName);
            return this;
        }

        public PlaybackReport.Builder setPlId(String plId) {
            extras.put("plid", plId);
            return this;
        }

        public PlaybackReport.Builder setPlayTime(String playTime) {
            extras.put("playtime", playTime);
            return this;
        }

        public PlaybackReport.Builder setPlayType(String playType) {
            extras.put("playtype", playType);
            return this;
        }

        public PlaybackReport.Builder setPlayTypeCode(String playTypeCode) {
            extras.put("ptc", playTypeCode);
            return this;
        }

        public PlaybackReport.Builder setSeriesId(String seriesId) {
            extras.put("seriesid", seriesId);
            return this;
        }

        public PlaybackReport.Builder setSessionId(String sessionId) {
            extras.put("sessionid", sessionId);
            return this;
        }

        public PlaybackReport.Builder setSourceFlag(String sourceFlag) {
            extras.put("sourceflag", sourceFlag);
            return this;
        }

        public PlaybackReport.Builder setStartBuffer(String startBuffer) {
            extras.put("startbuffer", startBuffer);
            return this;
        }

        public PlaybackReport.Builder setToken(String token) {
            extras.put("token", token);
            return this;
        }

        public PlaybackReport.Builder setUfrom(String ufrom) {
            extras.put("ufrom", ufrom);
            return this;
        }

        public PlaybackReport.Builder setUuid(String uuid) {
            extras.put("uuid", uuid);
            return this;
        }

        public PlaybackReport.Builder setVideoId(String videoId) {
            extras.put("vid", videoId);
            return this;
        }

        /**
         * Each call creates a new report, so one builder can produce several reports.
         */
        public PlaybackReport build() {
            PlaybackReport report = new PlaybackReport();
            report.cpn = cpn;
            // A null fpn is filled from DeviceInfo's current page name and written back to the
            // builder's own field, so later builds from this builder reuse that name instead of
            // reading it again.
            if (fpn == null) {
                fpn = DeviceInfo.getInstance().getPageName();
            }
            report.fpn = fpn;
            report.cpid = cpid;
            report.cookie = cookie;
            report.bdid = bdid;
            report.staytime = staytime;
            report.fpid = fpid;
            report.lot = lot;
            report.fpa = fpa;
            report.cma = cma;
            report.ftl = ftl;
            report.ctl = ctl;
            report.pt = pt;
            report.fpt = fpt;
            report.bdid = bdid;
            report.bsid = bsid;
            report.cid = cid;
            report.fpos = fpos;
            report.asid = asid;
            // Copied, so setters called on the builder after build() don't change this report.
            report.extras = new LinkedHashMap<>(extras);
            return report;
        }
    }

    /**
     * String values for lot; combineParams writes lot as given and does not check it against
     * these.
     */
    public static final String VALUE_LOT_1 = "1";
    public static final String VALUE_LOT_2 = "2";
}

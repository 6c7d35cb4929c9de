/*
 * Carries the fields of one CDN data report and writes them into the RequestParameter map under
 * short keys when combineParams is called. CdnAdDataReporter sets the fields through the setters,
 * mostly in fillAndSend. Values reach the map only when putParams runs, so a field set after
 * combineParams is not in the map until combineParams runs again. Every field is passed to put on
 * each call, whatever its value.
 */
package com.cyvenor.tv.sdk.ad.report.event;

import com.cyvenor.tv.base.network.RequestParameter;

public class CdnReportParams extends RequestParameter {

    /**
     * Error code; fillAndSend also copies it into c.
     */
    private String e;
    /**
     * Message paired with e in the detail reports.
     */
    private String d;
    /**
     * Filled with "4" by fillAndSend when a report method leaves it empty.
     */
    public String t;
    /**
     * "0" for ordinary reports and "-1" for the detail reports.
     */
    private String f;
    /**
     * Report type chosen by each CdnAdDataReporter method, for example "1" or "5" from
     * reportResult.
     */
    private String type;
    private String suuid;
    private String vid;
    /**
     * Set from UriUtil.getHost of the reported URL, while l comes from UriUtil.getPath.
     */
    private String h;
    private String l;
    /**
     * m, mod, mf, sv and did are filled from SystemUtil calls in fillAndSend.
     */
    private String m;
    private String mod;
    private String mf;
    private String sv;
    private String z;
    private String did;
    /**
     * aver and v both receive ServerSideConfigs.getCdnReportVerName().
     */
    private String aver;
    private String sver;
    private String time;
    private String c;
    /**
     * Network type from NetworkUtils and the only int field, so put receives an int for it.
     */
    private int net;
    private String v;
    /**
     * "boot" or "page" when set by the ad reporters.
     */
    private String ptype;
    /**
     * "1" or "3", depending on the report method.
     */
    private String s;
    /**
     * Always FROM_SOURCE, "1", as set by fillAndSend.
     */
    private String from;
    /**
     * Channel name from ServerSideConfigs.
     */
    private String ch;

    /**
     * Query keys used by putParams; each one equals its field's name.
     */
    private final String KEY_E = "e";
    private final String KEY_F = "f";
    private final String KEY_H = "h";
    private final String KEY_M = "m";
    private final String KEY_MF = "mf";
    private final String KEY_MOD = "mod";
    private final String KEY_NET = "net";
    private final String KEY_S = "s";
    private final String KEY_SV = "sv";
    private final String KEY_V = "v";
    private final String KEY_Z = "z";
    private final String KEY_L = "l";
    private final String KEY_T = "t";
    private final String KEY_DID = "did";
    private final String KEY_AVER = "aver";
    private final String KEY_SVER = "sver";
    private final String KEY_SUUID = "suuid";
    private final String KEY_TIME = "time";
    private final String KEY_C = "c";
    private final String KEY_D = "d";
    private final String KEY_VID = "vid";
    private final String KEY_TYPE = "type";
    private final String KEY_FROM = "from";
    private final String KEY_PTYPE = "ptype";
    private final String KEY_CH = "ch";

    public CdnReportParams() {
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setF(String f) {
        this.f = f;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setMf(String mf) {
        this.mf = mf;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public void setL(String l) {
        this.l = l;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAver(String aver) {
        this.aver = aver;
    }

    public void setSver(String sver) {
        this.sver = sver;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getPtype() {
        return ptype;
    }

    public String getE() {
        return e;
    }

    public String getF() {
        return f;
    }

    public String getH() {
        return h;
    }

    public String getM() {
        return m;
    }

    public String getMf() {
        return mf;
    }

    public String getMod() {
        return mod;
    }

    public int getNet() {
        return net;
    }

    public String getS() {
        return s;
    }

    public String getSv() {
        return sv;
    }

    public String getV() {
        return v;
    }

    public String getZ() {
        return z;
    }

    public String getL() {
        return l;
    }

    public String getT() {
        return t;
    }

    public String getDid() {
        return did;
    }

    public String getAver() {
        return aver;
    }

    public String getSver() {
        return sver;
    }

    public String getSuuid() {
        return suuid;
    }

    public String getTime() {
        return time;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getVid() {
        return vid;
    }

    public String getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getCh() {
        return ch;
    }

    /**
     * Refreshes the map from the fields before the parent combines it, so the result reflects the
     * fields as they are at the time of the call.
     */
    @Override
    public RequestParameter combineParams() {
        putParams();
        return super.combineParams();
    }

    /**
     * Puts all 25 fields; a field added to the class is sent only if it is also put here.
     */
    private void putParams() {
        put(KEY_AVER, aver);
        put(KEY_C, c);
        put(KEY_D, d);
        put(KEY_DID, did);
        put(KEY_E, e);
        put(KEY_F, f);
        put(KEY_FROM, from);
        put(KEY_H, h);
        put(KEY_L, l);
        put(KEY_M, m);
        put(KEY_MF, mf);
        put(KEY_MOD, mod);
        put(KEY_NET, net);
        put(KEY_S, s);
        put(KEY_SUUID, suuid);
        put(KEY_SV, sv);
        put(KEY_SVER, sver);
        put(KEY_T, t);
        put(KEY_TIME, time);
        put(KEY_TYPE, type);
        put(KEY_V, v);
        put(KEY_VID, vid);
        put(KEY_Z, z);
        put(KEY_PTYPE, ptype);
        put(KEY_CH, ch);
    }


}

package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;

import java.util.List;

/**
 * The ad request body: device (c), extra (ex), ad position (m) and user (u) sections, sent as
 * JSON. A default-constructed section carries the values this device and user always send.
 */
public class ReqAdInfo {
    private ReqDeviceInfo c;
    private ReqExtraInfo ex;
    private ReqAdPosInfo m;
    private ReqAdUserInfo u;

    public ReqDeviceInfo getC() {
        return c;
    }

    public void setC(ReqDeviceInfo c) {
        this.c = c;
    }

    public ReqExtraInfo getEx() {
        return ex;
    }

    public void setEx(ReqExtraInfo ex) {
        this.ex = ex;
    }

    public ReqAdPosInfo getM() {
        return m;
    }

    public void setM(ReqAdPosInfo m) {
        this.m = m;
    }

    public ReqAdUserInfo getU() {
        return u;
    }

    public void setU(ReqAdUserInfo u) {
        this.u = u;
    }

    /**
     * 设备信息
     */
    public static class ReqDeviceInfo {
        private String mf = SystemUtil.getManufacturer();
        private String mod = SystemUtil.getModel();
        private String sver = SystemUtil.getOsVersion();

        public String getMf() {
            return mf;
        }

        public String getMod() {
            return mod;
        }

        public String getSver() {
            return sver;
        }
    }

    /**
     * 扩展信息：the jump kinds this client can open from an ad.
     */
    public static class ReqExtraInfo {
        private List<String> jumpkinds = AdGlobalState.getIdList();

        public List<String> getJumpkinds() {
            return jumpkinds;
        }
    }

    /**
     * 广告位信息. ptype names the position (vod front when empty, mid, pause, float, loading...),
     * aid the ad of an info-only entry, trigger_time its play time.
     */
    public static class ReqAdPosInfo {
        private int p;
        private int aid;
        private int allowad;
        private String ptype;
        private int trigger_time;

        public int getP() {
            return p;
        }

        public void setP(int p) {
            this.p = p;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public int getAllowad() {
            return allowad;
        }

        public void setAllowad(int allowad) {
            this.allowad = allowad;
        }

        public String getPtype() {
            return ptype;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public int getTrigger_time() {
            return trigger_time;
        }

        public void setTrigger_time(int trigger_time) {
            this.trigger_time = trigger_time;
        }
    }

    /**
     * 用户信息：the server leaves out ads for a VIP user.
     */
    public static class ReqAdUserInfo {
        private int vip = AdGlobalState.getVipFlag();
        private String uuid = AdGlobalState.getUuid();
        private long time;

        public int getVip() {
            return vip;
        }

        public String getUuid() {
            return uuid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}

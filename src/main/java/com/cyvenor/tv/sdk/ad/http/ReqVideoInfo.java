package com.cyvenor.tv.sdk.ad.http;

/**
 * The video the ads are asked for, sent as JSON: v holds its ids and flags.
 */
public class ReqVideoInfo {
    private ReqMediaInfo v;

    public ReqMediaInfo getV() {
        return v;
    }

    public void setV(ReqMediaInfo v) {
        this.v = v;
    }

    /**
     * id is the sub asset (episode), hid the main asset (clip). Booleans go as 1/0.
     */
    public static class ReqMediaInfo {
        private int id;
        private int hid;
        private int ispay;
        private int ispreview;
        private int clip_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getHid() {
            return hid;
        }

        public void setHid(int hid) {
            this.hid = hid;
        }

        public int getIspay() {
            return ispay;
        }

        public void setIspay(int ispay) {
            this.ispay = ispay;
        }

        public int getIspreview() {
            return ispreview;
        }

        public void setIspreview(int ispreview) {
            this.ispreview = ispreview;
        }

        public int getClip_type() {
            return clip_type;
        }

        public void setClip_type(int clip_type) {
            this.clip_type = clip_type;
        }
    }
}

/*
 * Has getters but no setters, so values come from the Builder and stay fixed after build. A plain
 * new gives null aids and ptype, and p is 0.
 */
package com.cyvenor.tv.sdk.ad.http;

/**
 * Position data of a page (banner) ad request: the ad ids, position and position type.
 */
public class ReAdInfoBean {
    private String aids;
    private int p;
    private String ptype;

    public String getAids() {
        return aids;
    }

    public int getP() {
        return p;
    }

    public String getPtype() {
        return ptype;
    }

    public static class Builder {
        private String aids;
        private int p;
        private String ptype;

        public Builder setAids(String aids) {
            this.aids = aids;
            return this;
        }

        public Builder setP(int p) {
            this.p = p;
            return this;
        }

        public Builder setPtype(String ptype) {
            this.ptype = ptype;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new bean, so one builder can make
         * several beans. Unset values stay null, or 0 for p.
         */
        public ReAdInfoBean build() {
            ReAdInfoBean bean = new ReAdInfoBean();
            bean.aids = aids;
            bean.p = p;
            bean.ptype = ptype;
            return bean;
        }
    }
}

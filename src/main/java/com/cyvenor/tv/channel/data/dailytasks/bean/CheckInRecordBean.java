/*
 * Holds a list of check-in entries, each only a timestamp.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

import java.util.List;

/**
 * 签到记录(tp/tpcheckin/info)
 */
public class CheckInRecordBean {
    private List<CheckInBean> myCheckin;

    public List<CheckInBean> getMyCheckin() {
        return myCheckin;
    }

    public void setMyCheckin(List<CheckInBean> myCheckin) {
        this.myCheckin = myCheckin;
    }

    /**
     * Public field with no accessors; multiply by 1000 for millisecond APIs, e.g. 60 becomes
     * 60000.
     */
    public static class CheckInBean {
        /**
         * 签到时间, 单位秒
         */
        public long checkDate;
    }
}

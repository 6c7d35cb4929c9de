package com.rallerel.media.global;

public class Constants {

    public enum ReportWay {
        HTTP,
        BROADCAST,
        LOCAL_BROADCAST,
    }

    /**
     * Always true, since both literals are equal; as a method call it is not a compile-time
     * constant.
     */
    public static final boolean isEnabled = "3".equals("3");

    public static final ReportWay defaultReportWay = Constants.ReportWay.LOCAL_BROADCAST;

}

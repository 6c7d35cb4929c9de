/*
 * Static relay to a single Reporter. setReporter replaces any earlier Reporter, and onReport does
 * nothing until one is set.
 */
package com.cyvenor.nunai.hotfix.reporter;

/**
 * 补丁加载与合成结果的上报码，交给设置的Reporter
 */
public class BaseTinkerReport {

    private static Reporter reporter;

    public static void setReporter(Reporter newReporter) {
        reporter = newReporter;
    }

    public static void onReport(int errCode, String errMsg) {
        if (reporter != null) {
            reporter.onReport(errCode, errMsg);
        }
    }

    public interface Reporter {

        void onReport(int errCode);

        void onReport(int errCode, String errMsg);
    }
}

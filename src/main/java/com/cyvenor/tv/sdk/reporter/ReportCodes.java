/*
 * Maps an integer error kind to a report code string, checking connectivity first.
 */
package com.cyvenor.tv.sdk.reporter;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;

/**
 * 根据错误类型获取上报码
 */
public class ReportCodes {

    public static String getReportCode(int error) {
        // Offline, every error value maps to the no-network code and the switch is skipped.
        String report_code;
        // 没有网络单独处理
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            report_code = "2010206";
        } else {
            // Example: online, error 4 gives 2010203, the same as -1. Error 0 or any other
            // unlisted value gives the default 2010101, and error 7 gives the same code as being
            // offline.
            switch (error) {
                case -1:
                    report_code = "2010203";
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    report_code = "2010203";
                    break;
                case 1:
                    report_code = "2010205";
                    break;
                case 7:
                    report_code = "2010206";
                    break;
                case 101:
                    report_code = "2010207";
                    break;
                default:
                    report_code = "2010101";
                    break;
            }
        }
        return report_code;
    }
}

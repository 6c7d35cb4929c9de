/*
 * Sends message show and click statistics, and maps a message's ab value to an action source id.
 * Both report methods build an AppMessageReport with cpn "EGT" and send it through ReportManager;
 * they differ only in the act value.
 */
package com.cyvenor.tv.message;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.reporter.ReportManager;

public class MessageStats {

    public static void reportShow(int msgId, String ext) {
        AppMessageReport.Builder builder = new AppMessageReport.Builder();
        builder.setAct(AppMessageReport.ACT_SHOW_VALUE);
        builder.setMsgId(String.valueOf(msgId));
        builder.setCpn(CPN);
        builder.setExt(ext);
        ReportManager.getInstance().send("http://report.tvapp.example/dispatcher.do", builder.build(), true);
    }

    public static void reportClick(int msgId, String ext) {
        AppMessageReport.Builder builder = new AppMessageReport.Builder();
        builder.setAct(AppMessageReport.ACT_CLICK_VALUE);
        builder.setMsgId(String.valueOf(msgId));
        builder.setCpn(CPN);
        builder.setExt(ext);
        ReportManager.getInstance().send("http://report.tvapp.example/dispatcher.do", builder.build(), true);
    }

    /**
     * An empty value gives "2001", "A" gives "2002" and "B" gives "2003". Anything else, such as
     * "C" or lowercase "a", falls back to "2001". AppMessageView uses this on click.
     */
    public static String getSourceId(String abValue){
        if (StringUtils.isEmpty(abValue)){
            return SOURCE_ID_DEFAULT;
        } else if ("A".equals(abValue)){
            return SOURCE_ID_A;
        } else if ("B".equals(abValue)){
            return SOURCE_ID_B;
        }
        return  SOURCE_ID_DEFAULT;
    }

    private static final String CPN = "EGT";
    private static final String SOURCE_ID_DEFAULT = "2001";
    private static final String SOURCE_ID_A = "2002";
    private static final String SOURCE_ID_B = "2003";

}

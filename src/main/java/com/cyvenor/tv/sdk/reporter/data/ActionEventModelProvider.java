/*
 * Builds ActionEventModel objects for UI action reports. Each public method picks fixed action,
 * pos and optional value strings and passes them to the private getActionEventModel overloads,
 * which create the model and set those fields. A quality switch gets a value assembled from the
 * before and after formats and the playback point. Each ActionType maps to a fixed set of codes.
 */
package com.cyvenor.tv.sdk.reporter.data;

/**
 * 数据层 action event model provider
 *
 */
public class ActionEventModelProvider {

    public enum ActionType {
        CHANNEL_LIST_HIDE_TIMEOUT,
        CHANNEL_LIST_HIDE_SWITCH,
        CHANNEL_LIST_HIDE_CANCEL,
        PLAYBILL_HIDE_TIMEOUT,
        PLAYBILL_HIDE_SWITCH,
        PLAYBILL_HIDE_CANCEL,
        AUTO_START_APP
    }

    private static final String SYMBOL_EQUAL = "=";
    private static final String SYMBOL_AND = "&";

    private static ActionEventModel getActionEventModel(String action, String pos) {
        ActionEventModel actionEventModel = new ActionEventModel();
        actionEventModel.setAction(action);
        actionEventModel.setPos(pos);
        return actionEventModel;
    }

    /**
     * This delegates to the two-argument overload, so action and pos are set the same way on both
     * paths, and this one also sets value.
     */
    private static ActionEventModel getActionEventModel(String action, String pos, String value) {
        ActionEventModel actionEventModel = getActionEventModel(action, pos);
        actionEventModel.setValue(value);
        return actionEventModel;
    }

    /**
     * 画质切换
     */
    public static ActionEventModel provideQualityClickEventModel(String refdef, String curdef, String pt) {
        return getActionEventModel("pfc", "75", buildQualityClickReportValue(refdef, curdef, pt));
    }

    /**
     * @param refdef 没有切换之前对应的格式  如 540p
     * @param curdef 切换之后对应的格式  如 540p
     * @param pt     画质切换当时的位置点
     */
    private static String buildQualityClickReportValue(String refdef, String curdef, String pt) {
        StringBuilder stringBuilder = new StringBuilder();
        // Values are appended raw, not URL-encoded, in the order refdef, pt, curdef. For example,
        // ("540p", "1080p", "30") gives "refdef=540p&pt=30&curdef=1080p". A null argument is
        // appended as the text "null" by StringBuilder.
        stringBuilder.append("refdef").append(SYMBOL_EQUAL).append(refdef).
                append(SYMBOL_AND).append("pt").append(SYMBOL_EQUAL).append(pt).append(SYMBOL_AND).append("curdef").append(SYMBOL_EQUAL).append(curdef);
        return stringBuilder.toString();
    }

    /**
     * Returns null for any type without a case. A null type makes the switch throw
     * NullPointerException.
     */
    public static ActionEventModel provideActionEventModel(ActionType type) {
        ActionEventModel actionEventModel = null;
        switch (type) {
            case CHANNEL_LIST_HIDE_TIMEOUT:
                // The channel-list cases share pos "1" and the playbill cases share pos "2". The
                // value marks timeout, switch and cancel as "1", "2" and "3".
                actionEventModel = getActionEventModel("into", "1", "1");
                break;
            case CHANNEL_LIST_HIDE_SWITCH:
                actionEventModel = getActionEventModel("into", "1", "2");
                break;
            case CHANNEL_LIST_HIDE_CANCEL:
                actionEventModel = getActionEventModel("into", "1", "3");
                break;
            case PLAYBILL_HIDE_TIMEOUT:
                actionEventModel = getActionEventModel("into", "2", "1");
                break;
            case PLAYBILL_HIDE_SWITCH:
                actionEventModel = getActionEventModel("into", "2", "2");
                break;
            case PLAYBILL_HIDE_CANCEL:
                actionEventModel = getActionEventModel("into", "2", "3");
                break;
            case AUTO_START_APP:
                // Uses the two-argument overload, so value keeps whatever default the model has.
                actionEventModel = getActionEventModel("ls", "");
                break;
            default:
                break;
        }
        return actionEventModel;
    }
}

/*
 * Builds the common parameter set that reports share. combineParams writes device, network, user,
 * app and server-config values into this map under short keys and returns the same map. The class
 * is itself the map, so each call overwrites the same keys with current values rather than adding
 * entries. Most string values pass through filterEmptyField, so a value that
 * StringUtils.isStringEmpty treats as empty is stored as the empty string.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

import java.util.HashMap;

public class CommonParamsReport extends HashMap<String, Object> {

    protected static final String FIELD_DID = "did";
    private static final String FIELD_TIME = "time";
    private static final String FIELD_SESSION_ID = "sessionid";
    private static final String FIELD_UUID = "uuid";
    private static final String FIELD_NET = "net";
    private static final String FIELD_IS_DEBUG = "isdebug";
    private static final String FIELD_MF = "mf";
    private static final String FIELD_MOD = "mod";
    private static final String FIELD_SVER = "sver";
    private static final String FIELD_OT = "ot";
    private static final String FIELD_OS_VER = "osver";
    private static final String FIELD_AVER = "aver";
    private static final String FIELD_PATCHID = "patchid";
    private static final String FIELD_LICS = "lics";
    private static final String FIELD_ACTION_SOURCE_ID = "asid";
    private static final String FIELD_UVIP = "uvip";
    private static final String FIELD_ABT = "abt";
    private static final String FIELD_PACKAGE = "package";
    /**
     * isdebug is written as VALUE_FALSE on every call; the true/false pair is also used for uvip,
     * and the two ot values are chosen from the role code.
     */
    private static final int VALUE_FALSE = 0;
    private static final int VALUE_TRUE = 1;
    private static final int VALUE_OT_NORMAL = 1;
    private static final int VALUE_OT_CHILDREN = 2;

    /**
     * Every key is put on each call, and only ot and uvip pick between constants. It returns this,
     * so the caller gets the filled map itself.
     */
    public HashMap<String, Object> combineParams() {
        put(FIELD_TIME, filterEmptyField(ReportUtil.getTimestamp()));
        put(FIELD_SESSION_ID, filterEmptyField(ServerSideConfigs.getSessionId()));
        put(FIELD_DID, filterEmptyField(SystemUtil.getMacNoDefAndStr()));
        put(FIELD_UUID, filterEmptyField(AdapterUserPayManager.getInstance().getUuid()));
        put(FIELD_NET, String.valueOf(NetworkUtils.getNetworkType(AppContext.getContext())));
        put(FIELD_IS_DEBUG, VALUE_FALSE);
        put(FIELD_MF, filterEmptyField(SystemUtil.getManufacturer()));
        put(FIELD_MOD, filterEmptyField(SystemUtil.getModel()));
        put(FIELD_SVER, filterEmptyField(SystemUtil.getOsVersion()));
        // Only the role code "default" gives ot = 1. Any other code, null included, gives 2,
        // because the constant is the receiver of equals.
        put(FIELD_OT, "default".equals(AdapterUserPayManager.getInstance().getRoleCode()) ?
                VALUE_OT_NORMAL : VALUE_OT_CHILDREN);
        put(FIELD_OS_VER, filterEmptyField(SystemUtil.getRomVersion(AppContext.getContext())));
        put(FIELD_AVER, filterEmptyField(ServerSideConfigs.getAppVerName()));
        put(FIELD_PATCHID, filterEmptyField(ServerSideConfigs.getHotfixPatchVersion()));
        put(FIELD_LICS, filterEmptyField(ServerSideConfigs.getLicense()));
        // asid, abt and package go in as their getters return them, without filterEmptyField.
        put(FIELD_ACTION_SOURCE_ID, ServerSideConfigs.getActionSourceId());
        put(FIELD_UVIP, AdapterUserPayManager.getInstance().isAllVip() ? VALUE_TRUE : VALUE_FALSE);
        put(FIELD_ABT, ServerSideConfigs.getAbt());
        put(FIELD_PACKAGE, AppUtils.getPackageName(AppContext.getContext()));
        return this;
    }

    /**
     * Returns "" for any input that StringUtils.isStringEmpty reports as empty, and the input
     * itself otherwise, so no filtered key holds a value that check calls empty.
     */
    protected String filterEmptyField(String source) {
        return StringUtils.isStringEmpty(source) ? "" : source;
    }

}

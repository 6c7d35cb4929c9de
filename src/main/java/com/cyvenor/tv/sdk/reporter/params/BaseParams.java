/*
 * Fills the parameters every report shares: time, session, device, network type, user role and VIP
 * state, app and patch versions, license and package. Subclasses add their own keys to the same
 * object, since combineParams returns this. Most string values pass through filterEmptyField, so
 * an absent value goes out as an empty field; asid, abt and package are put as returned.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

/**
 * 基础参数
 */
public class BaseParams extends RequestParameter {
    protected static final String FIELD_DID = "did";
    private static final String FIELD_MF = "mf";
    private static final String FIELD_MOD = "mod";
    private static final String FIELD_SVER = "sver";
    private static final String FIELD_TIME = "time";
    private static final String FIELD_SESSION_ID = "sessionid";
    private static final String FIELD_NET = "net";
    private static final String FIELD_UUID = "uuid";
    private static final String FIELD_AVER = "aver";
    private static final String FIELD_PATCHID = "patchid";
    private static final String FIELD_ACTION_SOURCE_ID = "asid";
    private static final String FIELD_LICS = "lics";
    private static final String FIELD_OT = "ot";// 1=普通用户,2=儿童
    private static final String FIELD_IS_DEBUG = "isdebug";
    private static final String FIELD_ABT = "abt";
    private static final String FIELD_OS_VER = "osver";
    private static final String FIELD_UVIP = "uvip";
    private static final String FIELD_PACKAGE = "package";

    private static final int VALUE_FALSE = 0;
    private static final int VALUE_TRUE = 1;
    private static final int VALUE_OT_NORMAL = 1;
    private static final int VALUE_OT_CHILDREN = 2;


    @Override
    public RequestParameter combineParams() {
        // 客户端打点的时间，格式为yyyyMMddHHmmss
        put(FIELD_TIME, filterEmptyField(ReportUtil.getTimestamp()));

        // 会话id
        put(FIELD_SESSION_ID, filterEmptyField(ServerSideConfigs.getSessionId()));

        put(FIELD_DID, filterEmptyField(SystemUtil.getMacNoDefAndStr()));

        // uuid
        put(FIELD_UUID, filterEmptyField(AdapterUserPayManager.getInstance().getUuid()));

        // 网络类型
        put(FIELD_NET, String.valueOf(NetworkUtils.getNetworkType(AppContext.getContext())));

        // isdebug is always sent as 0, whatever the build.
        put(FIELD_IS_DEBUG, VALUE_FALSE);

        // 机型-厂商
        put(FIELD_MF, filterEmptyField(SystemUtil.getManufacturer()));

        // 机型-商标
        put(FIELD_MOD, filterEmptyField(SystemUtil.getModel()));

        // 系统版本-sdk版本
        put(FIELD_SVER, filterEmptyField(SystemUtil.getOsVersion()));

        // ot is 1 only when the role code equals "default" exactly. Any other value, null
        // included, gives 2; for example, a role code "kid" is reported as 2.
        String roleCode = AdapterUserPayManager.getInstance().getRoleCode();

        put(FIELD_OT, "default".equals(roleCode) ? VALUE_OT_NORMAL :
                VALUE_OT_CHILDREN);

        put(FIELD_OS_VER, filterEmptyField(SystemUtil.getRomVersion(AppContext.getContext())));

        put(FIELD_AVER, filterEmptyField(ServerSideConfigs.getAppVerName()));

        // hot fix patch
        put(FIELD_PATCHID, filterEmptyField(ServerSideConfigs.getHotfixPatchVersion()));

        put(FIELD_LICS, filterEmptyField(ServerSideConfigs.getLicense()));

        // asid
        put(FIELD_ACTION_SOURCE_ID, ServerSideConfigs.getActionSourceId());

        // uvip
        put(FIELD_UVIP, AdapterUserPayManager.getInstance().isAllVip() ? VALUE_TRUE : VALUE_FALSE);

        // abt
        put(FIELD_ABT, ServerSideConfigs.getAbt());

        // package name
        put(FIELD_PACKAGE, AppUtils.getPackageName(AppContext.getContext()));

        return this;
    }

    /**
     * Maps anything StringUtils.isEmpty reports as empty to "", so a missing value is put as an
     * empty field rather than as null. Other strings are returned unchanged.
     */
    protected String filterEmptyField(String field) {
        return StringUtils.isEmpty(field) ? "" : field;
    }
}

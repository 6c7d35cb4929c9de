/*
 * Base for the pay-center request builders: it owns the mutable map that subclass setters fill and
 * that build hands to the parameter object, and it defines the key names and fixed values they
 * use. Subclass constructors call this one first, so any base values they add afterwards overwrite
 * entries copied from the seed map, and setters called later overwrite both.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterBaseBuilder
 */
public class PayCenterBaseBuilder {

    /**
     * Created per builder instance; build passes this reference straight to the params
     * constructor, which keeps it, so changing the builder after build also changes what the built
     * object sends.
     */
    protected Map<String, String> mRequestParams = new HashMap<>();
    public static final String KEY_ACTION = "action";
    public static final String KEY_ASSET_ID = "asset_id";
    public static final String KEY_CHANNEL_SRC_ID = "channel_src_id";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_COMPILATION_ID = "compilation_id";
    public static final String KEY_CUR_PLAY_ID = "cur_play_id";
    public static final String KEY_DEF = "def";
    public static final String KEY_INVOKER = "invoker";
    public static final String KEY_IP = "ip";
    public static final String KEY_MAC = "mac";
    public static final String KEY_OS = "os";
    public static final String KEY_PART_ID = "part_id";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_PRODUCT_LEVEL = "product_level";
    public static final String KEY_PRODUCT_TYPE = "product_type";
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_QUALITY = "quality";
    public static final String KEY_RET_JSON = "ret_json";
    public static final String KEY_SCENE_CODE = "scene_code";
    public static final String KEY_SEQ_ID = "seqid";
    public static final String KEY_SOURCE_ID = "source_id";
    public static final String KEY_SRC_PLAY_ID = "src_play_id";
    public static final String KEY_T = "t";
    public static final String KEY_TICKET = "ticket";
    public static final String KEY_TV_ID = "tv_id";
    public static final String KEY_TV_SRC_ID = "tv_src_id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_VERSION = "version";
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VOD_ID = "vod_id";
    public static final String KEY_VOUCHER_ID = "voucher_id";
    /**
     * Same string as KEY_PCODE below, so both names address a single map entry.
     */
    public static final String KEY_OS_PAY_CODE = "pcode";
    public static final String KEY_OS_PAY_DATA = "pay_data";
    public static final String KEY_OS_TYPE = "os_type";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_PAY_PARAMS_PASSPORT_PLATFORM = "passport_platform";
    public static final String KEY_PCODE = "pcode";
    public static final String KEY_REPORT_DATA = "report_data";
    public static final String KEY_INTERFACE_VERSION = "interface_version";
    public static final String VALUE_ACTION_LOGIN = "login";
    public static final String VALUE_ACTION_LOGINANDPAY = "loginAndPay";
    public static final String VALUE_ACTION_PAY = "pay";
    /**
     * Fallback used by PayCenterVipBaseBuilder when the device MAC comes back empty.
     */
    public static final String VALUE_DEFAULT_MAC = "00000000-0000-0000-0000-000000000000";
    public static final String VALUE_DEFAULT_SCENE_CODE = "system";
    public static final String VALUE_OS = "android";
    public static final String VALUE_OTT = "ott";
    public static final String VALUE_QRCODE_BUY = "2";
    public static final String VALUE_QRCODE_BUY_AND_LOGIN = "3";
    public static final String VALUE_RET_JSON = "1";
    public static final String VALUE_TYPE_LOGIN = "0";
    public static final String VALUE_INTERFACE_VERSION = "5";

    /**
     * PayCenterBaseBuilder
     */
    public PayCenterBaseBuilder(HashMap<String, String> requestParams) {
        // Copies entries into this builder's own HashMap, so later puts never touch the caller's
        // map; a null or empty seed leaves the map empty, which is the path the no-argument
        // subclass constructors take via this(null).
        if (requestParams != null && requestParams.size() > 0) {
            mRequestParams.putAll(requestParams);
        }
    }
}

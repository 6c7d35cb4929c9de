/*
 * Holds the app's remote API configuration and turns it into typed values. The constructor first
 * loads a bundled default JSON model and then the passed model, and both go through initData. For
 * each single key/value element, initData calls initSingleConfigElement, which stores the value in
 * one field chosen by exact key match. The passed model overwrites any key it repeats, and it
 * replaces the API lists and system-player info outright. One key, auto-start, is written to
 * ConfigUtils storage instead of a field. getPathInfo joins a per-name API entry, a per-type
 * address entry and the global retry and cache values; most getters turn stored strings into
 * booleans by comparing them with "1" or "0".
 */
package com.cyvenor.tv.adapter.config.net;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.FlavorFilter;
import com.cyvenor.tv.adapter.config.bean.ApkBetaTestInfo;
import com.cyvenor.tv.adapter.config.bean.SysPlayerInfo;
import com.cyvenor.tv.adapter.config.net.model.ApiAddressElement;
import com.cyvenor.tv.adapter.config.net.model.ApiConfigModel;
import com.cyvenor.tv.adapter.config.net.model.ApiPathInfo;
import com.cyvenor.tv.adapter.config.net.model.CommonApiElement;
import com.cyvenor.tv.adapter.config.net.model.SingleConfigElement;
import com.cyvenor.tv.adapter.config.net.model.SupportBean;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Fields are filled while the constructor runs; initSingleConfigElement is public, so a caller can
 * still overwrite one key later, and it follows the same last-write-wins rule.
 */
public class ApiConfigDataProvider {
    /**
     * Fallback for int keys whose value cannot be parsed. Some fields are later multiplied, so the
     * -1 can turn into -60000 or -1000.
     */
    public static final int DEF_INT = -1;
    public static final String KEY_BUSINESS_ID = "business_id";
    private static final String SEMICOLON = ";";
    /**
     * Switch values are compared as strings against ON_STR or OFF_STR, never parsed, so " 1" or
     * "01" count as neither on nor off.
     */
    public static final int ON_INT = 1;
    public static final String ON_STR = "1";
    public static final int OFF_INT = 0;
    public static final String OFF_STR = "0";
    /**
     * Keys are matched with String.equals, so they are case-sensitive and must match exactly; a
     * key with no matching branch is ignored.
     */
    private final String KEY_BUSS_ID = "buss_id";
    private final String KEY_CAROUSEL_MEDIA_ID = "media_asset_id";
    private final String KEY_BACKYARD_CODE = "ott_preview_order";
    private final String KEY_VIDEO_LICENCE = "video_network_licence";
    private final String KEY_CLIENT_CACHE = "client_cache_second";
    private final String KEY_http_retry = "ott_http_retry";
    private final String KEY_FEEDBACK_URL = "userfeedback_qrcode_url";
    private final String KEY_SETTING_ABOUT_MGTV = "about_page_desc";
    private final String KEY_SETTING_CONNECT_US = "about_page_phonenumber";
    private final String KEY_SETTING_CONNECT_QQ = "about_page_qq";
    private final String KEY_SUPPORT = "ott_support_index_value";
    private final String KEY_CONFIG_CHECK_TIME = "ott_config_check_update_minute";
    private final String KEY_UPGRADE_CHECK_TIME = "ott_update_check_update_minute";
    private final String KEY_APP_BLACK_PACKNAMES = "os_app_black_packnames";
    private final String KEY_TURNPLAY_ROUTE_DOMAIN = "turnplay_route_domain";
    private final String KEY_APP_ID = "app_id";
    private final String KEY_CHILD_CHANNEL_ID = "children_app_video_channel_id";
    private final String KEY_MAC_AUTH_FAIL_EXPLAIN = "mac_auth_fail_explain";
    private final String KEY_DRM_ROOT_SWITCH = "ott_drm_rootplay_switch";
    private final String KEY_RECOMMEND_UPGRADE_TIME = "ott_launach_check_update_minute";
    private final String KEY_FTX_H5 = "ftx_activity_h5_url";
    private final String KEY_NEWS_AD_SWITCH = "youliao_ad_switch";
    private final String KEY_PARENT_SETTING_LIMIT_TIME = "children_app_playtime_all";
    private final String KEY_PARENT_SETTING_DESCRIPTION = "children_app_playtime_button_text";
    private final String KEY_OS_SYSSET_TEST_SPEED_URLS = "os_sysset_testspeed_urls";
    private final String KEY_OS_SYSSET_NETWORK_CHECK_SERVER_URLS = "os_sysset_networkcheck_server_urls";
    private final String KEY_OUTPLAY_DETAIL_CHANNELS = "ott_channel_outplaydetail_channels";
    private final String KEY_OS_SYSSET_NETWORK_CHECK__IPS = "os_sysset_networkcheck_ips";
    private final String KEY_JUMPKIND_PLAY_TEMPLATE = "ott_jumpkind_play_template";
    private final String KEY_OTT_APK_AUTO_START = "ott_apk_auto_start";
    private final String KEY_PAY_QRCODE_EXPIRE_SECOND = "ott_pay_qrcode_expire_second";
    private final String KEY_OS_HISTORY_WHITE_LIST = "os_playhistory_add_white_packname";
    private final String KEY_OTT_APP_MESSAGE_SWITCH = "ott_out_open_message_switch";
    private final String KEY_OTT_BARRAGE_SWITCH = "ott_barrage_switch";
    private final String KEY_VIPMSG_DELAY_TIME = "ott_pay_vipmsg_delay_second";
    private final String KEY_OS_CONTENT_REFRESH_TIME = "os_video_channel_refresh_second";
    private final String KEY_OS_PLAYLIST_MODULE_STYLE = "os_playlist_module_style";
    private final String KEY_OTT_MID_AD_SWITCH = "ott_middle_insert_ad_switch";
    private final String KEY_OTT_ABTEST_FIX_ABT = "abtest_fix_abt";
    private final String KEY_OTT_ACTIVITY_H5_STR = "ott_activity_h5_str";
    private final String KEY_OTT_EXTERNAL_POPUP_PLAN = "ott_external_popup_plan";
    private final String KEY_OTT_MAINPAGE_ENTER_TYPE = "ott_mainpage_enter_type";
    private final String KEY_SCREENSAVER_DELAY_TIME = "ott_screen_saver_second";
    private final String KEY_SCREENSAVER_SWITCH = "ott_screen_saver_force_switch";
    private final String KEY_OTT_ANTI_LEECH_SDK_SWITCH = "ott_anti_leech_sdk_switch";
    private final String KEY_PLAY_STOP_MAX_SECOND = "ott_play_stop_max_second";
    private final String KEY_OUTER_JUMP_SHOW_TASK = "ott_apk_outerjump_popmission";
    private final String KEY_OTT_ORIGIN_AD_SWITCH = "ott_ad_original_switch";
    private final String KEY_OTT_APP_MESSAGE_TO_FRONT_AD = "ott_apk_outerjump_isplay_frontad";
    private final String KEY_OTT_H5_DOWNLOAD_SWITCH = "ott_apk_h5_download_switch";
    private final String KEY_REPORT_PV_ON_SERVICE_START = "ott_apk_self_startup_report_pv";
    private final String KEY_REPORT_PV_ON_OUTER_JUMP = "ott_apk_outerjump_report_pv";
    private final String KEY_AUTO_START_ENABLED = "ott_apk_auto_start_switch";
    private final String KEY_SCREEN_SAVER_ENABLED = "ott_screen_saver_ability_switch";
    private final String KEY_OTT_EPG_VIP_SHOW_SINGLE = "ott_apk_playpage_vipmodule_vip_showsingle";
    private final String KEY_OUTJUMP_AD_BLOCKS = "ott_apk_outerjump_pladad_action_blacks";
    private final String KEY_APK_INTEST_BETA_SWITCH = "ott_apk_intest_beta_switch";
    private final String KEY_APK_INTEST_BETA_PARAMS = "ott_apk_intest_beta_params";
    private final String KEY_APP_GLOBAL_AD_SWITCH = "ott_apk_global_ad_switch";
    private final String KEY_OTT_THROWING_SCREEN_SWITCH = "ott_throwing_screen_switch";
    private final String KEY_OTT_THROWING_SCREEN_MODEL_MAP = "ott_throwing_screen_model_mapping";
    private final String KEY_OTT_APK_USER_AGREEMENT_URL = "ott_apk_user_agreement_url";
    private final String KEY_OTT_APK_HISTORY_LOGIN_LIMIT_SWITCH = "ott_apk_login_all_playhistory_switch";
    private final String KEY_OTT_USE_DEFAULT_RANDOM_RESPONSE_MODE = "ott_use_default_random_response_mode";
    private final String KEY_OTT_APK_LIVE_SHOWICON_SECOND = "ott_apk_live_showicon_second";
    private final String KEY_OTT_APP_GRAY_MODE = "ott_apk_gray_switch"; // 运营化灰度模式

    public static final String CONFIG_HOT_ACTIVITY_MODE = "2";
    public static final String CONFIG_NO_NEED_ENCRYPT = "0";
    public static final String CONFIG_NEED_ENCRYPT = "1";
    private final String STATUS_NEWS_AD_OPEN = "1";
    /**
     * 60*12*60 = 43200 seconds, which is twelve hours; the play-stop default below is 3600 seconds
     * and the QR-code default is 600 seconds.
     */
    public static final int DEF_OS_CONTENT_REFRESH_TIME = 60 * 12 * 60;
    public static final int DEF_PLAY_STOP_LIMIT_SECOND = 60 * 60;
    public static final int DEF_QRCODE_EXPIRED_TIME = 10 * 60;
    public static final int DEF_VIPMSG_DELAY_TIME = 1;
    /**
     * The support table always has 15 slots, indexed 0 to 14; the index constants below mark the
     * slots whose default value is 1.
     */
    private final int SUPPRT_SIZE = 15;
    private final int SUPPRT_DRM_VOD_INFO_INDEX = 2;
    private final int SUPPRT_H265_INFO_INDEX = 5;
    private final int SUPPRT_DRM_INFO_INDEX = 9;
    private final int SUPPRT_DRM_LUNBO_INFO_INDEX = 10;
    private final int SUPPRT_PAY_ABILITY_INDEX = 12;
    private final int SUPPRT_H265_LUNBO_INFO_INDEX = 14;
    private String bussId;
    private String businessId;
    private String carouselMediaId;
    private String backYardCode;
    private String videoLicence;
    /**
     * Stays 0 until the client-cache key arrives. getPathInfo uses it when an API gives no
     * positive cache time.
     */
    private int clientCache;
    private int httpRetry;
    /**
     * 反馈界面的二维码地址
     */
    private String feedbackUrl;
    /**
     * 关于界面 信息
     */
    private String settingAboutMgtv;
    /**
     * 关于界面 联系我们联系方式
     */
    private String settingConnectUs;
    /**
     * 关于界面 联系我们qq
     */
    private String settingConnectQQ;

    private String ottJumpkindPlayTemplate;

    private String supportJson;
    private int configCheckTime;
    private int upgradeCheckTime;
    private String ftxH5Url;
    private List<CommonApiElement> commonApiConfig;
    private List<ApiAddressElement> apiAddrConfig;
    private List<String> appBlackPackNames;
    private List<String> turnplayRouteDomains;
    private String appId;
    private String childChannelId;
    private String macAuthFailExplain;
    /**
     * Starts at -1, which reads as off, because isDrmRootOn is true only for exactly 1.
     */
    private int drmRootOn = -1;
    private int recommendUpdateTime;
    private String newsAdSwitch;
    private String osHistoryWhiteList;
    private int parentSettingLimitTime;
    private String parentSettingDescription;
    private String[] speedTestUrls;
    private String[] serverCheckUrls;
    private String outPlayDetailChannels;
    private String[] outnetPingIps;
    private int qrcodeExpireSecond;
    private String appMessageSwitch;
    private String barrageSwitch;
    private String ottStationIconShowTime;
    private String abTestFixAbt;
    private String h5EncryptKeyStr;
    private String appMessagePlan;//应用内贴片投放方案
    private String pianKuOrActivityEntrance; //入口模式，互动活动模式：2；原片库模式是默认模式
    private String autoStartEnabled;
    private String epgShowVipSingle;
    private String grayMode;

    private int vipMsgDelayTime;
    /**
     * Keeps the twelve-hour default when the key is missing; a value that cannot be parsed also
     * falls back to it.
     */
    private int osContentRefreshTime = DEF_OS_CONTENT_REFRESH_TIME;
    private String osPlayHistoryModuleStyle;

    private String playStopLimitTime;
    /**
     * Starts at 1, so the mid-roll ad switch reads as on when no config sets it.
     */
    private int midAdSwitch = 1;
    private long screensaverDelayTime; //screensaver delay time, unit: ms
    private String screensaverSwitch;
    /**
     * Stays null until the block-list key is seen; while it is null, showAdInOutJump returns true
     * for every ad id.
     */
    private Set<String> outerJumpAdBlocks;
    private int mOriginAdSwitch = 1;  //原生广告开关，默认开启
    private int appMessageFrontAdSwitch = 1;  //片头广告开关
    private int h5DownloadSwitch = 1;
    private String reportPVOnServiceStart;
    private String reportPVOnOuterJump;
    private String screenSaverEnabled;
    /**
     * Null until configured; isCdnAuthSwitchOn treats null as on.
     */
    private String cdnAuthSwitch;

    private String apkBetaTestEnable;
    private ApkBetaTestInfo apkBetaTestInfo;

    private String appGlobalAdSwitch;

    private String outerJumpStartDailyTask;

    private SysPlayerInfo mSysPlayerInfo;

    private String ottThrowScreenSwitch;
    private String ottThrowScreenModelMap;

    private String userAgreementUrl;

    private String ottHistoryLoginLimitSwitch;

    private String useRandomResponseMode;

    /**
     * The bundled defaults are applied first so the passed model can override them key by key. A
     * null passed model leaves only the defaults.
     */
    public ApiConfigDataProvider(ApiConfigModel apiConfigModel) {
        try {
            //先使用本地的配置文件
            byte[] aData = IoUtils.readFileBytes("api_config_default.json");
            if (aData != null && aData.length > 0) {
                // isFromDefault is true here, so the auto-start key from the bundled file is never
                // persisted. new String uses the platform charset, which is UTF-8 on Android.
                initData(JSON.parseObject(new String(aData), ApiConfigModel.class), true);
            }
        } catch (Exception e) {
            // Any read or parse failure of the bundled file is swallowed, so the passed model is
            // still applied afterwards.
            e.printStackTrace();
        }
        // 再使用传入的配置
        if (apiConfigModel != null) {
            initData(apiConfigModel);
        }
    }

    private void initData(ApiConfigModel apiConfigModel) {
        initData(apiConfigModel, false);
    }

    /**
     * A null model changes nothing. The three list and object fields are assigned even when the
     * model returns null for them, so the second call can clear what the defaults set.
     */
    private void initData(ApiConfigModel apiConfigModel, boolean isFromDefault) {
        if (apiConfigModel != null) {
            List<SingleConfigElement> singleKeyConfig = apiConfigModel
                    .getSingleKeyConfig();
            if (singleKeyConfig != null) {
                for (SingleConfigElement e : singleKeyConfig) {
                    initSingleConfigElement(e, isFromDefault);
                }
            }

            // Replaced as a whole, not merged: API entries that only the defaults had are lost
            // once the passed model sets its own list.
            commonApiConfig = apiConfigModel.getCommonApiConfig();
            apiAddrConfig = apiConfigModel.getApiAddr();
            mSysPlayerInfo = apiConfigModel.getSysPlayer();
        }
    }

    /**
     * Returns null only when apiType is empty. Otherwise it always returns a new ApiPathInfo: URLs
     * come from the name entry when it has any non-empty one, else from the type's address entry,
     * and retry and cache fall back to the global values.
     */
    public ApiPathInfo getPathInfo(String apiType, String apiName) {
        ApiPathInfo apiPathInfo = null;
        if (!StringUtils.isStringEmpty(apiType)) {
            apiPathInfo = new ApiPathInfo();
            CommonApiElement commonApiElement = null;
            // With an empty apiName, no per-name entry is looked up and the name is left unset, so
            // only the type-level address supplies URLs.
            if (!StringUtils.isStringEmpty(apiName)) {
                commonApiElement = getCommElement(apiType, apiName);
                apiPathInfo.setApiName(apiName);
            }
            ApiAddressElement apiAddressElement = getApiAddrElement(apiType);
            if (commonApiElement != null) {
                List<String> elements = commonApiElement.getUrl();
                List<String> list = new ArrayList<String>();
                if (elements != null && elements.size() > 0) {
                    for (String ur : elements) {
                        if (!StringUtils.isStringEmpty(ur)) {
                            list.add(ur);
                        }
                    }
                }
                // The URL is set only when at least one non-empty entry survived, so an all-blank
                // list still lets the address-level URL fill in below.
                if (elements != null && list.size() > 0) {
                    apiPathInfo.setUrl(list);
                }
                // A missing or unparsable per-API cache time becomes -1, which the check below
                // then replaces with the global value.
                apiPathInfo.setCacheSecond(StringParser.parseIntOrDefault(commonApiElement.getCacheSecond(),
                        DEF_INT));
            }
            if (apiAddressElement != null) {
                // The encryption flag always comes from the type-level address entry; per-name
                // entries do not affect it.
                apiPathInfo.setIsEncrypt(apiAddressElement.getIsEncrypt());
                // The address URL is only a fallback: it applies when no per-name URL was set
                // above.
                if (apiPathInfo.getUrl() == null) {
                    apiPathInfo.setUrl(apiAddressElement.getUrl());
                }
            }

            // Retry count is always the global ott_http_retry value; it cannot be set per API.
            apiPathInfo.setRetryCount(getHttpRetry());
            // Any cache time of zero or less falls back to client_cache_second. For example, a
            // per-API "0" or "abc" (parsed to -1) both take the global value.
            if(apiPathInfo.getCacheSecond() <= 0){
                apiPathInfo.setCacheSecond(getClientCache());
            }
        }
        return apiPathInfo;
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * 获取业务线基本信息
     *
     * @return
     */
    public String getBussId() {
        return bussId;
    }

    /**
     * 获取轮播媒资id
     *
     * @return
     */
    public String getCarouselMediaId() {
        return carouselMediaId;
    }

    public String getBackYardCode() {
        return backYardCode;
    }

    public String getVideoLicence() {
        return videoLicence;
    }

    public int getClientCache() {
        return clientCache;
    }


    public int getHttpRetry() {
        return httpRetry;
    }

    /**
     * 获取 视图反馈图片地址
     *
     * @return
     */
    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    /**
     * 获取 联系我们
     *
     * @return
     */
    public String getSettingConnectUs() {
        return settingConnectUs;
    }

    /**
     * 关于界面
     *
     * @return
     */
    public String getSettingAboutMgtv() {
        return settingAboutMgtv;
    }

    /**
     * 关于界面关注 qq
     *
     * @return
     */
    public String getSettingConnectQQ() {
        return settingConnectQQ;
    }


    /**
     * configCheckTime
     *
     * @return
     */
    public int getConfigCheckTime() {
        return configCheckTime;
    }

    /**
     * upgradeCheckTime
     *
     * @return
     */
    public int getUpgradeCheckTime() {
        return upgradeCheckTime;
    }

    /**
     * ftx h5
     *
     * @return
     */
    public String getFtxH5() {
        return ftxH5Url;
    }


    public int getParentSettingLimitTime() {
        return parentSettingLimitTime;
    }

    public String getParentSettingDescription() {
        return parentSettingDescription;
    }

    public String getOutPlayeDetailChannels() {
        return outPlayDetailChannels;
    }

    public String getOttJumpkindPlayTemplate() {
        return ottJumpkindPlayTemplate;
    }

    /**
     * 获取动态功能参数
     *
     * @return
     */
    public String getSupport() {
        // Builds the result on each call: it joins the V values of all 15 support slots in index
        // order, such as "001001…".
        return getSupportByJs(supportJson);
    }

    public List<SupportBean> getSupportBeans() {
        // Returns a freshly built list on each call, so changing it does not affect later calls.
        return getSupportBeans(supportJson);
    }

    public List<String> getAppBackPackNames() {
        return appBlackPackNames;
    }

    public List<String> getRetryDomainOfCarouselCDN() {
        return turnplayRouteDomains;
    }

    public String getAppId() {
        return appId;
    }

    public String getChildChannelId() {
        return childChannelId;
    }

    public String getMacAuthFailExplain() {
        return macAuthFailExplain;
    }

    public boolean isNewsAdOpen() {
        // Only the exact string "1" opens news ads; null or any other value means closed.
        return STATUS_NEWS_AD_OPEN.equals(newsAdSwitch);
    }

    public boolean isDrmRootOn() {
        // The field stays -1 when the key is missing or cannot be parsed, so the switch reads as
        // off in those cases.
        return drmRootOn == 1;
    }

    public boolean isAppAutoStart() {
        // Reads the value that initSingleConfigElement persisted instead of a field, so it
        // reflects only a passed model's value. It stays -1, and so false, if nothing was ever
        // stored.
        return ConfigUtils.getInt(null,
                KEY_OTT_APK_AUTO_START, DEF_INT) == 1;
    }

    public int getRecommendUpdateTime() {
        // Value is in milliseconds: 0 if the key never arrived, and -60000 if its value could not
        // be parsed.
        return recommendUpdateTime;
    }


    public String getOsHistoryWhiteList() {
        return osHistoryWhiteList;
    }

    public int getOsContentRefreshTime() {
        return osContentRefreshTime;
    }

    public String getOsPlayHistoryModuleStyle() {
        return osPlayHistoryModuleStyle;
    }

    public String[] getSpeedTestUrls() {
        return speedTestUrls;
    }

    public String[] getServerCheckUrls() {
        return serverCheckUrls;
    }

    public String[] getOutnetPingIps() {
        return outnetPingIps;
    }

    public int getQrcodeExpireSecond() {
        return qrcodeExpireSecond;
    }

    public String getAppMessageSwitch() {
        return appMessageSwitch;
    }

    public String getBarrageSwitch() {
        return barrageSwitch;
    }

    public int getMidAdSwitch() {
        return midAdSwitch;
    }

    public int getOriginAdSwitch() {
        return mOriginAdSwitch;
    }

    public int getAppMessageFrontAdSwitch() {
        return appMessageFrontAdSwitch;
    }

    public String getAbTestFixAbt() {
        return abTestFixAbt;
    }

    public int getVipMsgDelayTime() {
        // Clamped to at least one second: a stored 0 or -5 returns 1.
        return vipMsgDelayTime < DEF_VIPMSG_DELAY_TIME ? DEF_VIPMSG_DELAY_TIME : vipMsgDelayTime;
    }

    public SysPlayerInfo getSysPlayerInfo() {
        // Never returns null; when no player info was configured, a new empty instance is built on
        // each call.
        return mSysPlayerInfo == null ? new SysPlayerInfo() : mSysPlayerInfo;
    }

    public String getH5EncryptKeyStr() {
        return h5EncryptKeyStr;
    }

    public boolean getH5DownloadSwitch() {
        // True only when the stored int is 1, and it defaults to 1 when the key is absent.
        return 1 == h5DownloadSwitch;
    }

    public int getPlayStopLimitTime() {
        // Parsed on each call; a missing or unparsable value gives 3600 seconds.
        return StringParser.parseIntOrDefault(playStopLimitTime, DEF_PLAY_STOP_LIMIT_SECOND);
    }

    public boolean isApkBetaTestEnable() {
        return ON_STR.equals(apkBetaTestEnable);
    }

    public ApkBetaTestInfo getApkBetaTestInfo() {
        return apkBetaTestInfo;
    }

    public boolean isAppMessagePlanWM() {
        // Only the exact value "1" selects this plan; null or any other value does not.
        return "1".equals(appMessagePlan);
    }

    public boolean isHotActivityEntranceMode() {
        // True only when the entrance type is exactly "2"; any other value keeps the default
        // library entrance.
        return CONFIG_HOT_ACTIVITY_MODE.equals(pianKuOrActivityEntrance);
    }

    public long getScreensaverDelayTime() {
        return screensaverDelayTime;
    }

    public boolean isScreenSaverOn() {
        return "1".equals(screensaverSwitch);
    }

    public boolean isCdnAuthSwitchOn() {
        // On unless the value is exactly "0": null, empty, or "2" all count as on.
        return !OFF_STR.equals(cdnAuthSwitch);
    }

    public boolean isOuterJumpTaskOn() {
        return "1".equals(outerJumpStartDailyTask);
    }

    public boolean reportPVInAutoService() {
        // Same default-on rule: PV reporting is skipped only when the value is exactly "0".
        return !OFF_STR.equals(reportPVOnServiceStart);
    }

    public boolean reportPVInAppMessage() {
        // Also default-on; only an exact "0" turns it off.
        return !OFF_STR.equals(reportPVOnOuterJump);
    }

    public boolean autoStartEnabled() {
        // Default-on, and separate from isAppAutoStart, which reads persisted storage.
        return !OFF_STR.equals(autoStartEnabled);
    }

    public boolean screenSaverAbilityEnabled() {
        // Default-on; only "0" disables the screen-saver ability, while isScreenSaverOn needs an
        // explicit "1".
        return !OFF_STR.equals(screenSaverEnabled);
    }

    public boolean epgShowVipSingle() {
        return "1".equals(epgShowVipSingle);
    }

    public boolean showAdInOutJump(String aid) {
        // Membership is an exact string match, so entries keep any spaces left by the comma split.
        return outerJumpAdBlocks == null || !outerJumpAdBlocks.contains(aid);
    }

    public String getOttStationIconShowTime() {
        return ottStationIconShowTime;
    }

    public boolean appAdDisabled() {
        // Ads are disabled only when the value is exactly "0"; a missing key leaves ads enabled.
        return OFF_STR.equals(appGlobalAdSwitch);
    }

    public boolean ottThrowScreenEnable() {
        // Default-off switch: only an exact "1" enables it.
        return ON_STR.equals(ottThrowScreenSwitch);
    }

    public String getThrowScreenModelMap() {
        return ottThrowScreenModelMap;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public boolean isHistoryLoginLimited() {
        // Default-off switch: only an exact "1" turns the limit on.
        return ON_STR.equals(ottHistoryLoginLimitSwitch);
    }

    public boolean useRandomResponseMode() {
        // Default-off switch: only an exact "1" enables random response mode.
        return ON_STR.equals(useRandomResponseMode);
    }

    public boolean isGrayMode() {
        // Default-off switch: only an exact "1" enables gray mode.
        return ON_STR.equals(grayMode);
    }

    /**
     * e must not be null, because its key is read at once. A null or unknown key matches no branch
     * and is ignored. Each branch overwrites its field, so later calls win. isLocalFile only
     * affects the auto-start key.
     */
    public void initSingleConfigElement(SingleConfigElement e, boolean isLocalFile) {
        String key = e.getConfigKey();
        String value = e.getConfigValue();
        if (isMatch(key, KEY_BUSS_ID)) {
            // 获取业务线基本信息
            bussId = value;
        } else if (isMatch(key, KEY_BUSINESS_ID)) {
            // 经营id
            businessId = value;
        } else if (isMatch(key, KEY_CAROUSEL_MEDIA_ID)) {
            // 轮播媒资id
            carouselMediaId = value;
        } else if (isMatch(key, KEY_BACKYARD_CODE)) {
            // Preview backyardCode
            backYardCode = value;
        } else if (isMatch(key, KEY_VIDEO_LICENCE)) {
            videoLicence = value;
        } else if (isMatch(key, KEY_CLIENT_CACHE)) {
            // 客户端缓存时间
            clientCache = StringParser.parseInt(value);
        } else if (isMatch(key, KEY_http_retry)) {
            // api地址超时重试次数
            httpRetry = StringParser.parseInt(value);
        } else if (isMatch(key, KEY_FEEDBACK_URL)) {
            // 反馈界面的二维码地址
            feedbackUrl = value;
        } else if (isMatch(key, KEY_SETTING_ABOUT_MGTV)) {
            // 关于界面 信息
            settingAboutMgtv = value;
        } else if (isMatch(key, KEY_SETTING_CONNECT_US)) {
            // 关于界面 联系我们联系方式
            settingConnectUs = value;
        } else if (isMatch(key, KEY_SETTING_CONNECT_QQ)) {
            // 关于界面 联系我们qq
            settingConnectQQ = value;
        } else if (isMatch(key, KEY_SUPPORT)) {
            // 动态功能参数
            supportJson = value;
        } else if (isMatch(key, KEY_CONFIG_CHECK_TIME)) {
            // 配置拉取更新阀值
            configCheckTime = StringParser.parseInt(value);
        } else if (isMatch(key, KEY_FTX_H5)) {
            ftxH5Url = value;
        } else if (isMatch(key, KEY_UPGRADE_CHECK_TIME)) {
            // 升级接口拉取更新阀值
            upgradeCheckTime = StringParser.parseInt(value);
        } else if (isMatch(key, KEY_APP_BLACK_PACKNAMES)) {
            // Replaces the list as a whole; how the string is split is left to StringParser.
            appBlackPackNames = StringParser.parseStringList(value);
        } else if (isMatch(key, KEY_TURNPLAY_ROUTE_DOMAIN)) {
            turnplayRouteDomains = StringParser.parseStringList(value);
        } else if (isMatch(key, KEY_APP_ID)) {
            appId = value;
        } else if (isMatch(key, KEY_CHILD_CHANNEL_ID)) {
            childChannelId = value;
        } else if (isMatch(key, KEY_MAC_AUTH_FAIL_EXPLAIN)) {
            macAuthFailExplain = value;
        } else if (isMatch(key, KEY_DRM_ROOT_SWITCH)) {
            drmRootOn = StringParser.parseIntOrDefault(value, DEF_INT);
        } else if (isMatch(key, KEY_RECOMMEND_UPGRADE_TIME)) {
            // Converts minutes to milliseconds: "5" becomes 5*1000*60 = 300000, and an unparsable
            // value becomes -60000.
            recommendUpdateTime = StringParser
                    .parseIntOrDefault(value, DEF_INT) * 1000 * 60; // config 配置单位是分钟，轮训更新方法入参是毫秒
        } else if (isMatch(key, KEY_NEWS_AD_SWITCH)) {
            newsAdSwitch = value;
        } else if (isMatch(key, KEY_OS_HISTORY_WHITE_LIST)) {
            osHistoryWhiteList = value;
        } else if (isMatch(key, KEY_PARENT_SETTING_LIMIT_TIME)) {
            parentSettingLimitTime = StringParser.parseIntOrDefault(value,
                    DEF_INT);
        } else if (isMatch(key, KEY_PARENT_SETTING_DESCRIPTION)) {
            parentSettingDescription =value;
        } else if (isMatch(key, KEY_OS_SYSSET_TEST_SPEED_URLS)) {
            // An empty value leaves the earlier array in place, so a blank remote value does not
            // clear a bundled default. "a;b" becomes ["a","b"].
            if (!StringUtils.isStringEmpty(value)) {
                speedTestUrls = value.split(SEMICOLON);
            }
        } else if (isMatch(key, KEY_OS_SYSSET_NETWORK_CHECK_SERVER_URLS)) {
            if (!StringUtils.isStringEmpty(value)) {
                // Same rule as the speed-test URLs: blank input keeps the earlier array, and other
                // input is split on ";".
                serverCheckUrls = value.split(SEMICOLON);
            }
        } else if (isMatch(key, KEY_OUTPLAY_DETAIL_CHANNELS)) {
            outPlayDetailChannels = value;
        } else if (isMatch(key, KEY_OS_SYSSET_NETWORK_CHECK__IPS)) {
            if (!StringUtils.isStringEmpty(value)) {
                // Same rule: blank input keeps the earlier array, and other input is split on ";".
                outnetPingIps = value.split(SEMICOLON);
            }
        } else if (isMatch(key, KEY_JUMPKIND_PLAY_TEMPLATE)) {
            ottJumpkindPlayTemplate = value;
        } else if (isMatch(key, KEY_OTT_APK_AUTO_START)) {
            // Only a value from a passed model is persisted to ConfigUtils; the bundled default
            // file never writes auto-start.
            if(!isLocalFile) {
                ConfigUtils.putValue(null, KEY_OTT_APK_AUTO_START, StringParser.parseIntOrDefault(value, DEF_INT));
            }
        } else if (isMatch(key, KEY_PAY_QRCODE_EXPIRE_SECOND)) {
            // Missing or unparsable values give 600 seconds.
            qrcodeExpireSecond = StringParser.parseIntOrDefault(value, DEF_QRCODE_EXPIRED_TIME);
        } else if (isMatch(key, KEY_OTT_APP_MESSAGE_SWITCH)) {
            appMessageSwitch = value;
        } else if (isMatch(key, KEY_OTT_BARRAGE_SWITCH)) {
            barrageSwitch = value;
        } else if (isMatch(key, KEY_VIPMSG_DELAY_TIME)) {
            // Parsed with a default of 1, and getVipMsgDelayTime also clamps values below 1 up to
            // 1.
            vipMsgDelayTime = StringParser.parseIntOrDefault(value,
                    DEF_VIPMSG_DELAY_TIME);
        } else if (isMatch(key, KEY_OS_CONTENT_REFRESH_TIME)) {
            osContentRefreshTime = StringParser.parseIntOrDefault(value,
                    DEF_OS_CONTENT_REFRESH_TIME);
        } else if (isMatch(key, KEY_OTT_MID_AD_SWITCH)) {
            // Unparsable values keep ads on (1) rather than falling back to -1.
            midAdSwitch = StringParser.parseIntOrDefault(value, 1);
        } else if (isMatch(key, KEY_OTT_ABTEST_FIX_ABT)) {
            abTestFixAbt = value;
        } else if (isMatch(key, KEY_OTT_ACTIVITY_H5_STR)) {
            h5EncryptKeyStr = value;
        } else if (isMatch(key, KEY_OTT_EXTERNAL_POPUP_PLAN)) {
            appMessagePlan = value;
        } else if (isMatch(key, KEY_OTT_MAINPAGE_ENTER_TYPE)) {
            pianKuOrActivityEntrance = value;
        } else if (isMatch(key, KEY_SCREENSAVER_DELAY_TIME)) {
            // Seconds are converted to milliseconds: "30" becomes 30000, and an unparsable value
            // becomes -1000.
            screensaverDelayTime = StringParser.parseIntOrDefault(value, DEF_INT) * 1000;
        } else if (isMatch(key, KEY_SCREENSAVER_SWITCH)) {
            screensaverSwitch = value;
        } else if (isMatch(key, KEY_OTT_ANTI_LEECH_SDK_SWITCH)) {
            cdnAuthSwitch = value;
        } else if (isMatch(key, KEY_PLAY_STOP_MAX_SECOND)) {
            playStopLimitTime = value;
        } else if (isMatch(key, KEY_OUTER_JUMP_SHOW_TASK)) {
            outerJumpStartDailyTask = value;
        } else if (isMatch(key, KEY_OS_PLAYLIST_MODULE_STYLE)) {
            osPlayHistoryModuleStyle = value;
        } else if (isMatch(key, KEY_OTT_ORIGIN_AD_SWITCH)) {
            mOriginAdSwitch = StringParser.parseIntOrDefault(value, 1);
        } else if (isMatch(key, KEY_OTT_APP_MESSAGE_TO_FRONT_AD)) {
            appMessageFrontAdSwitch = StringParser.parseIntOrDefault(value, 1);
        } else if (KEY_OTT_H5_DOWNLOAD_SWITCH.equals(key)) {
            h5DownloadSwitch = StringParser.parseIntOrDefault(value, 1);
        } else if (KEY_REPORT_PV_ON_SERVICE_START.equals(key)) {
            reportPVOnServiceStart = value;
        } else if (KEY_REPORT_PV_ON_OUTER_JUMP.equals(key)) {
            reportPVOnOuterJump = value;
        } else if (KEY_SCREEN_SAVER_ENABLED.equals(key)) {
            screenSaverEnabled = value;
        } else if (KEY_AUTO_START_ENABLED.equals(key)) {
            autoStartEnabled = value;
        } else if (KEY_OTT_EPG_VIP_SHOW_SINGLE.equals(key)) {
            epgShowVipSingle = value;
        } else if (KEY_OUTJUMP_AD_BLOCKS.equals(key)) {
            // Builds a new set from the comma list, so each update replaces the earlier block list
            // instead of adding to it.
            outerJumpAdBlocks = getOutJumpAdBlocks(value);
        } else if (KEY_APK_INTEST_BETA_SWITCH.equals(key)) {
            apkBetaTestEnable = value;
        } else if (KEY_APK_INTEST_BETA_PARAMS.equals(key)) {
            // If the JSON fails to parse, the exception is caught and the earlier beta-test info
            // is kept.
            try {
                apkBetaTestInfo = JSON.parseObject(value, ApkBetaTestInfo.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (KEY_APP_GLOBAL_AD_SWITCH.equals(key)) {
            appGlobalAdSwitch = value;
        } else if(KEY_OTT_THROWING_SCREEN_SWITCH.equals(key)) {
            ottThrowScreenSwitch = value;
        } else if (KEY_OTT_THROWING_SCREEN_MODEL_MAP.equals(key)) {
            ottThrowScreenModelMap = value;
        } else if (KEY_OTT_APK_USER_AGREEMENT_URL.equals(key)){
            userAgreementUrl = value;
        } else if (KEY_OTT_APK_HISTORY_LOGIN_LIMIT_SWITCH.equals(key)){
            ottHistoryLoginLimitSwitch = value;
        } else if (KEY_OTT_USE_DEFAULT_RANDOM_RESPONSE_MODE.equals(key)) {
            useRandomResponseMode = value;
        } else if (KEY_OTT_APK_LIVE_SHOWICON_SECOND.equals(key)){
            ottStationIconShowTime = value;
        } else if (KEY_OTT_APP_GRAY_MODE.equals(key)) // 运营化灰度模式
        {
            grayMode = value;
        }
    }

    /**
     * Returns the first entry in list order whose type and name both match exactly, or null if
     * none does or no list was configured.
     */
    private CommonApiElement getCommElement(@NonNull String apiType, @NonNull String apiName) {
        if (commonApiConfig != null) {
            for (CommonApiElement ce : commonApiConfig) {
                String apName = ce.getApiName();
                String apType = ce.getApiType();
                if (apiName.equals(apName) && apiType.equals(apType)){
                    return ce;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first address entry with an exactly matching type; later entries with the same
     * type are never used.
     */
    private ApiAddressElement getApiAddrElement(@NonNull String apiType) {

        if (apiAddrConfig != null) {
            for (ApiAddressElement ae : apiAddrConfig) {
                String apType = ae.getApiType();
                if (apiType.equals(apType)) {
                    return ae;
                }
            }
        }

        return null;
    }


    /**
     * Calls equals on the constant, so a null key simply returns false.
     */
    private boolean isMatch(String key, @NonNull String destKey) {
        return destKey.equals(key);
    }

    /**
     * The order of the V values follows the list indexes 0 to 14, so the result always has one
     * value per slot.
     */
    private String getSupportByJs(String supportJson) {
        List<SupportBean> supportBeans = getSupportBeans(supportJson);
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < supportBeans.size(); i++) {
            values.append(supportBeans.get(i).getV());
        }
        return values.toString();
    }
    private List<SupportBean> getSupportBeans(String supportJson){
        List<SupportBean> supportBeans = new ArrayList<>(SUPPRT_SIZE);
        for (int i = 0; i < SUPPRT_SIZE; i++) {
            SupportBean bean = new SupportBean();
            bean.setI(i);
            // The three DRM slots (2, 9, 10) get 1 only when the build flavor supports DRM;
            // otherwise they stay as constructed and skip the explicit 0 in the else branch.
            if (i == SUPPRT_DRM_INFO_INDEX) {
                if (FlavorFilter.isSupportDrm()) {
                    bean.setUseDefaultVaule(true);
                    bean.setV(1);
                }
            } else if (i == SUPPRT_H265_INFO_INDEX || i == SUPPRT_H265_LUNBO_INFO_INDEX) {
                bean.setUseDefaultVaule(true);
                bean.setV(1);
            } else if (i == SUPPRT_DRM_VOD_INFO_INDEX) {
                if (FlavorFilter.isSupportDrm()) {
                    bean.setUseDefaultVaule(true);
                    bean.setV(1);
                }
            } else if (i == SUPPRT_DRM_LUNBO_INFO_INDEX) {
                if (FlavorFilter.isSupportDrm()) {
                    bean.setUseDefaultVaule(true);
                    bean.setV(1);
                }
            } else if (i == SUPPRT_PAY_ABILITY_INDEX) {
                bean.setUseDefaultVaule(true);
                bean.setV(1);
            } else {
                bean.setUseDefaultVaule(false);
                bean.setV(0);
            }
            supportBeans.add(bean);
        }
        try {
            // A missing or malformed value leaves all defaults, either through a null result or
            // through the caught exception.
            List<SupportBean> newbeans = JSON
                    .parseArray(supportJson, SupportBean.class);
            if (newbeans != null) {
                for (int i = 0; i < newbeans.size(); i++) {
                    SupportBean bean = newbeans.get(i);
                    if (bean == null) {
                        continue;
                    }
                    if (bean.getI() < supportBeans.size()) {
                        // An override is marked the same way as the built-in defaults before it
                        // replaces its slot.
                        bean.setUseDefaultVaule(true);
                        supportBeans.set(bean.getI(), bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supportBeans;
    }

    /**
     * Always returns a non-null set, which is empty for null or empty input.
     */
    private Set<String> getOutJumpAdBlocks(String adBlocks) {
        Set<String> blocks = new HashSet<>();
        if (adBlocks != null && adBlocks.length() > 0) {
            // Splits on "," without trimming: "a, b" gives {"a", " b"}. A value of only commas
            // yields no entries.
            String[] adBlockArr = adBlocks.split(",");
            if (adBlockArr.length > 0) {
                Collections.addAll(blocks, adBlockArr);
            }
        }
        return blocks;
    }
}

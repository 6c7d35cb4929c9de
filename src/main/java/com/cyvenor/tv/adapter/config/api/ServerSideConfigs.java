/*
 * Static facade that hands out server-delivered and locally known configuration, all read from the
 * ConfigManager singleton on each call. Most methods forward one value from one of three objects
 * (app config info, sys config info and the API config data provider) or from ConfigManager's own
 * fields. A few methods combine sources with a fixed precedence. The barrage switch and the
 * default player view type override sys defaults, and local settings are ORed with server
 * switches. getSupport merges two capability strings and keeps the merged string in a static cache
 * until clearData is called. A/B test matching works either synchronously against the current abt
 * or asynchronously once ConfigManager delivers one.
 */
package com.cyvenor.tv.adapter.config.api;

import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.config.AdapterUtils;
import com.cyvenor.tv.adapter.config.bean.ApkBetaTestInfo;
import com.cyvenor.tv.adapter.config.bean.AppConfigInfo;
import com.cyvenor.tv.adapter.config.bean.SysConfigInfo;
import com.cyvenor.tv.adapter.config.bean.SysPlayerInfo;
import com.cyvenor.tv.adapter.config.net.ApiConfigDataProvider;
import com.cyvenor.tv.adapter.config.net.model.ApiPathInfo;
import com.cyvenor.tv.adapter.config.net.model.SupportBean;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.List;

/**
 * 服务端下发配置接口
 *
 */
public class ServerSideConfigs {
    /**
     * Log tag used by getSupport when it reports how the capability string was merged.
     */
    private static final String TAG = "ServerSideConfigs";

    /**
     * Drops the cached merged capability string, so the next getSupport call that finds both
     * sources non-empty rebuilds the merge from current data.
     */
    public static void clearData() {
        sSupport = null;
    }

    private static final char VALUE_YES = '1';

    private static final String CH_NUNAI = "NUNAI";

    /**
     * Merged capability string, null until the first merge and again after clearData. Only
     * getSupport's branch where both sources are non-empty reads or writes it.
     */
    private static String sSupport;

    public static List<String> getRetryDomainOfCarouselCDN() {
        return getData().getRetryDomainOfCarouselCDN();
    }

    /**
     * This getter and the ones up to getSessionId read ConfigManager's own fields, not any of the
     * three config objects.
     */
    public static String getOuterIp() {
        return ConfigManager.getInstance().getOuterIp();
    }

    public static String getLicense() {
        return ConfigManager.getInstance().getLicense();
    }

    public static String getBootChannelId() {
        return ConfigManager.getInstance().getBootChannelId();
    }

    public static String getActionSourceId() {
        return ConfigManager.getInstance().getAsid();
    }

    public static String getSessionId() {
        return ConfigManager.getInstance().getGuid();
    }

    public static String getAppType() {
        return getAppInfo().getAppType();
    }

    public static String getCdnReportVerName() {
        return getAppInfo().getCdnReportVerName();
    }

    public static int getDefaultPlayerType() {
        return getAppInfo().getDefaultPlayerType();
    }

    public static boolean isDefaultAutoStartApp() {
        return getAppInfo().isAutoStartApp();
    }

    public static String getAppVerName() {
        return getAppInfo().getAppVerName();
    }

    public static String getHotfixPatchVersion() {
        return getAppInfo().getPatchVersion();
    }

    public static String getChannelName() {
        return getAppInfo().getChannelName();
    }

    public static boolean isMgtvOsApp() {
        // Decided by AppUtils' build-flavor check, not by any delivered config.
        return AppUtils.isNunaiFlavor();
    }

    public static String getBussId() {
        return getData().getBussId();
    }

    public static String getBusinessId() {
        return getData().getBusinessId();
    }

    public static int getPlatform() {
        return getAppInfo().getPlatform();
    }

    /**
     * 设备号
     */
    public static String getDeviceId() {
        return getAppInfo().getDeviceId();
    }

    /**
     * 获取能力集
     * <p>
     * 能力集以字符串的形式返回，里面用0和1来表示能力集是否启用。返回格式 1010001。
     * 意味着1、3、7位有能力，其余没有能力。 如果配置的能力比代码里面定义的多，则已配置的为准。
     * 如果配置的能力比代码里面定义的少，则以代码里定义的为准。
     * </p>
     */
    public static String getSupport() {
        // If ConfigManager's string is empty, the provider string is returned as is, even if it is
        // empty too. If only the provider string is empty, ConfigManager's string is returned.
        // Neither of these results is cached. Only when both are non-empty is the cache used or a
        // merge built.
        String settingSupport = null;
        if (StringUtils.isEmpty(ConfigManager.getInstance().getSupport())) {
            settingSupport = getData().getSupport();
        } else if (StringUtils.isEmpty(getData().getSupport())) {
            settingSupport = ConfigManager.getInstance().getSupport();
        } else if (!StringUtils.isEmpty(sSupport)) {
            return sSupport;
        } else {
            // The provider exposes the same capabilities as a list of beans, one per position, and
            // the merge walks this list against ConfigManager's string.
            List<SupportBean> configSupport = getData().getSupportBeans();
            if (configSupport != null && configSupport.size() > 0) {

                settingSupport = ConfigManager.getInstance().getSupport();
                StringBuilder builder = new StringBuilder();
                // Positions covered by both sources are decided bean by bean. Any surplus beyond
                // the shorter one is copied from the longer source afterwards.
                int minLength = Math.min(configSupport.size(), settingSupport.length());
                for (int i = 0; i < minLength; i++) {
                    // When the bean's flag is true, the bean's own value wins; otherwise the
                    // character from ConfigManager's string is kept. Example: the string is
                    // 1010001 and the beans are (true, 0) and (false, 1). The loop yields 0 then
                    // 0, and the tail 10001 is appended, giving 0010001.
                    boolean isConfigEnable = configSupport.get(i).getUseDefaultVaule();
                    if (isConfigEnable) {
                        builder.append(configSupport.get(i).getV());
                    } else {
                        builder.append(settingSupport.charAt(i));
                    }
                }

                // The longer source supplies the remaining positions, so the result length always
                // equals the longer of the two.
                if (configSupport.size() < settingSupport.length()) {
                    builder.append(settingSupport.substring(minLength));
                } else if (configSupport.size() > settingSupport.length()) {
                    for (int i = minLength; i < configSupport.size(); i++) {
                        builder.append(configSupport.get(i).getV());
                    }
                } else {
                    Logger.info(TAG, "The length of settingSupport equals the length of configSupport.");
                }

                // Cached so later calls skip the merge. It stays cached until clearData, even if
                // either source changes.
                sSupport = builder.toString();
                Logger.info(TAG, "终端能力集接口下发settingSupport=" + settingSupport
                        + ",配置下发接口下发configSupport=" + getData().getSupport()
                        + ",客户端处理后support=" + sSupport);
                return sSupport;
            } else {
                // With no beans to merge, ConfigManager's string is cached and returned unchanged.
                sSupport = ConfigManager.getInstance().getSupport();
                return sSupport;
            }
        }

        return settingSupport;
    }


    /**
     * 获取APP黑名单列表
     */
    public static List<String> getAppBlackPackNames() {
        return getData().getAppBackPackNames();
    }

    public static String getNetId() {
        return ConfigManager.getInstance().getNetId();
    }

    /**
     * 判断是否是测试用户
     */
    public static boolean isTestUser() {
        return ConfigManager.getInstance().isTestUser();
    }

    /**
     * 轮播视频MediaId
     */
    public static String getCarouselMediaId() {
        return getData().getCarouselMediaId();
    }

    public static String getBackYardCode() {
        return getData().getBackYardCode();
    }

    public static String getVideoLicence() {
        return getData().getVideoLicence();
    }

    public static String getFeedbackUrl() {
        return getData().getFeedbackUrl();
    }

    public static String getSettingConnectUs() {
        return getData().getSettingConnectUs();
    }


    public static String getSettingAboutMgtv() {
        return getData().getSettingAboutMgtv();
    }

    public static String getSettingConnectQQ() {
        return getData().getSettingConnectQQ();
    }

    public static int getConfigCheckTime() {
        return getData().getConfigCheckTime();
    }

    public static int getUpgradeCheckInterval() {
        return getData().getUpgradeCheckTime();
    }

    //青少年模式下时长
    public static int getParentSettingLimitTime() {
        return getData().getParentSettingLimitTime();
    }

    public static String getParentSettingDescription() {
        return getData().getParentSettingDescription();
    }

    public static String getOutPlayDetailChannels() {
        return getData().getOutPlayeDetailChannels();
    }

    public static String getOutPlayTemplate() {
        return getData().getOttJumpkindPlayTemplate();
    }

    public static int getQrcodeExpireSecond() {
        return getData().getQrcodeExpireSecond();
    }

    public static int getVipMsgDelayTime() {
        return getData().getVipMsgDelayTime();
    }

    public static SysPlayerInfo getSysPlayerInfo() {
        return ConfigManager.getInstance().getSysPlayerInfo();
    }

    public static String getAppId() {
        return getData().getAppId();
    }

    public static int getRecommendUpdateTime() {
        return getData().getRecommendUpdateTime();
    }

    public static String getMacAuthFailExplain() {
        return getData().getMacAuthFailExplain();
    }

    public static boolean isNewsAdOpen() {
        return getData().isNewsAdOpen();
    }

    public static String getOsHistoryWhiteList() {
        return getData().getOsHistoryWhiteList();
    }

    public static int getOsContentRefreshTime() {
        return getData().getOsContentRefreshTime();
    }

    public static String getOsPlayHistoryModuleStyle() {
        return getData().getOsPlayHistoryModuleStyle();
    }

    public static String[] getSpeedTestUrls() {
        return getData().getSpeedTestUrls();
    }

    public static String[] getServerCheckUrls() {
        return getData().getServerCheckUrls();
    }

    public static String[] getOutnetPingIps() {
        return getData().getOutnetPingIps();
    }

    public static String getChildChannelId() {
        return getData().getChildChannelId();
    }

    @Deprecated
    public static boolean isDrmRootEnable() {
        return getData().isDrmRootOn();
    }

    public static boolean isAppAutoStart() {
        return getData().isAppAutoStart();
    }

    public static boolean isCdnAuthOn() {
        return getData().isCdnAuthSwitchOn();
    }

    public static boolean isVodP2PEnable() {
        return getSysConfigInfo().isVodP2PEnable();
    }

    public static boolean isCarouselP2PEnable() {
        return getSysConfigInfo().isCarouselP2PEnable();
    }

    public static boolean isBarrageEnable() {
        // A provider switch of exactly 1 or 0 overrides the sys default. Any other value, null
        // included, falls through to the sys config.
        if ("1".equals(getData().getBarrageSwitch())) {
            return true;
        } else if ("0".equals(getData().getBarrageSwitch())) {
            return false;
        }
        return getSysConfigInfo().isBarrageEnable();
    }

    public static boolean isOriginAdEnable() {
        // Any non-zero value counts as enabled, not just 1.
        return getData().getOriginAdSwitch() != 0;
    }

    public static boolean isMidAdEnable() {
        return getData().getMidAdSwitch() != 0;
    }

    public static boolean isAppMessageFrontAdSkip() {
        // Inverted: the front ad is skipped only when the switch is exactly 0.
        return getData().getAppMessageFrontAdSwitch() == 0;
    }

    public static boolean isShowMessageSwitch() {
        return getAppInfo().isShowMessageSwitch();
    }

    public static boolean isShowExternalMessage() {
        // Either the server switch being 1 or the local push setting allows external messages. In
        // both cases the auto-play feature flag must also be on.
        return ("1".equals(getData().getAppMessageSwitch()) || SettingConfigManager.getInstance().isSettingPush())
                && FeatureFlags.isAutoPlay();
    }

    public static String getForcePlayer() {
        return getSysPlayerInfo().getForcePlayer();
    }

    public static boolean isSelfPlayerEnable() {
        return getSysPlayerInfo().isSelfPlayerEnable();
    }

    public static boolean isSoftPlayEnable() {
        return getSysPlayerInfo().isSoftPlayEnable();
    }

    public static boolean isTextureViewEnable() {
        // The initial true is overwritten in every branch.
        boolean result = true;
        int viewType = getAppInfo().getDefaultPlayerViewType();
        // App view type 1 forces the texture view off and 2 forces it on. Any other value defers
        // to the sys player info.
        if (viewType == 1) {
            result = false;
        } else if (viewType == 2) {
            result = true;
        } else {
            result = getSysPlayerInfo().isTextureViewEnable();
        }

        return result;
    }

    public static boolean isSpeedPlayEnable() {
        return getSysPlayerInfo().isSpeedPlayEnable();
    }

    public static boolean isSmallWindowsPlayEnable() {
        return getSysPlayerInfo().isSmallWindowsPlayEnable();
    }

    @NonNull
    public static List<Float> getSpeedPlayList() {
        return getSysPlayerInfo().getSpeedPlayList();
    }

    public static float getP2PCachePercent() {
        return getSysConfigInfo().getCachePercent();
    }

    public static int getP2PCacheSize() {
        return getSysConfigInfo().getCacheSize();
    }

    /**
     * Looks up an API path by parent key name and child key name in the provider data.
     */
    public static ApiPathInfo getPathInfo(String patentKeyName, String childKeyName) {
        return getData().getPathInfo(patentKeyName, childKeyName);
    }

    public static String getAbt() {
        return ConfigManager.getInstance().getAbt();
    }

    public static void getAbtSync(SyncResultCallback<String> cb) {
        // The abt value is delivered to cb once ConfigManager has one, instead of being returned.
        ConfigManager.getInstance().getAbtSync(cb);
    }


    public static boolean isMatchAbt(String abCode, String abValue) {
        // Defaults to counting a missing condition as a match.
        return isMatchAbt(abCode, abValue, true);
    }

    public static boolean isMatchAbt(String abCode, String abValue, boolean isDefaultEnable) {
        // Compares against the provider's fixed abt together with the current abt from
        // ConfigManager. isDefaultEnable is the answer used when no condition applies.
        return AdapterUtils.isMatchAbt(abCode, abValue, getData().getAbTestFixAbt(), getAbt(), isDefaultEnable);
    }

    /**
     * 异步判断是否命中实验，未命中判断条件时默认返回命中
     *
     * @param abCode
     * @param abValue
     * @param onResultCb
     */
    public static void getIsMatchAbtSync(String abCode, String abValue, final SyncResultCallback<String> onResultCb) {
        getIsMatchAbtSync(abCode, abValue, onResultCb, true);
    }

    public static void getIsMatchAbtSync(final String abCode, final String abValue, final SyncResultCallback<String> onResultCb, final boolean isDefaultEnable) {
        // The match check waits for the asynchronous abt before comparing.
        getAbtSync(new SyncResultCallback<String>() {
            @Override
            public void onResult(boolean isSuccess, String scReportInfo) {
                // Provider data is read when the callback fires, not when this method was called.
                boolean isMatchAbt = AdapterUtils.isMatchAbt(abCode, abValue, getData().getAbTestFixAbt(), scReportInfo, isDefaultEnable);
                if (onResultCb != null) {
                    // The first argument passed on is the match result, not whether the abt fetch
                    // succeeded. The fetch's own success flag is discarded. With a null callback
                    // the result is computed and dropped.
                    onResultCb.onResult(isMatchAbt, scReportInfo);
                }
            }
        });
    }

    public static String getH5EncryptKeyStr() {
        return getData().getH5EncryptKeyStr();
    }

    public static boolean getH5ApkDownEnable() {
        return getData().getH5DownloadSwitch();
    }

    /**
     * 播放器暂停的上限时间
     */
    public static int getPlayStopLimitTime() {
        return getData().getPlayStopLimitTime();
    }

    public static boolean isApkBetaTestEnable() {
        return getData().isApkBetaTestEnable();
    }

    public static ApkBetaTestInfo getApkBetaTestInfo() {
        return getData().getApkBetaTestInfo();
    }

    public static boolean isAppMessagePlanWM() {
        return getData().isAppMessagePlanWM();
    }


    public static boolean isHotActivityEntranceMode() {
        return getData().isHotActivityEntranceMode();
    }


    public static boolean isScreenSaverEnable() {
        // Local setting or server switch: either one enables the screen saver, so the server
        // cannot turn off a locally enabled one.
        return SettingConfigManager.getInstance().isScreenSaverEnable() || getData().isScreenSaverOn();
    }

    public static long getScreenSaverDelayTime() {
        return getData().getScreensaverDelayTime();
    }

    public static boolean isOuterJumpShowTask() {
        return getData().isOuterJumpTaskOn();
    }

    public static boolean isChannelVideoPlayOpen() {
        return getSysPlayerInfo().isChannelVideoPlayOpen();
    }

    /**
     * 启动服务时，是否上报pv
     */
    public static boolean reportPVOnServiceStart() {
        return getData().reportPVInAutoService();
    }

    public static boolean reportPVOnAppMessage() {
        return getData().reportPVInAppMessage();
    }

    public static boolean autoStartEnabled() {
        return getData().autoStartEnabled();
    }

    public static boolean screenSaverAbilityEnabled() {
        return getData().screenSaverAbilityEnabled();
    }

    public static boolean showAdInOutJump() {
        // Passes the current action source id so the provider can answer per source.
        return getData().showAdInOutJump(getActionSourceId());
    }

    public static boolean appAdDisabled() {
        return getData().appAdDisabled();
    }

    /**
     * 灰度模式标记
     *
     * @return 是否是灰度
     */
    public static boolean isGrayMode() {
        return getData().isGrayMode();
    }

    public static boolean ottThrowScreenEnable() {
        return getData().ottThrowScreenEnable();
    }

    public static String getThrowScreenModelMap() {
        return getData().getThrowScreenModelMap();
    }

    public static String getUserAgreementUrl() {
        return getData().getUserAgreementUrl();
    }

    public static boolean isHistoryLoginLimited() {
        return getData().isHistoryLoginLimited();
    }

    public static boolean useRandomResponseMode() {
        return getData().useRandomResponseMode();
    }

    public static String getOttStationIconShowTime() {
        return getData().getOttStationIconShowTime();
    }

    public static boolean epgShowVipSingle() {
        return getData().epgShowVipSingle();
    }

    /**
     * This helper and the two below fetch from ConfigManager on every call and keep nothing here.
     * Callers therefore always see whatever config ConfigManager currently holds; only the
     * getSupport merge is cached.
     */
    private static AppConfigInfo getAppInfo() {
        return ConfigManager.getInstance().getAppConfigInfo();
    }

    private static SysConfigInfo getSysConfigInfo() {
        return ConfigManager.getInstance().getSysConfigInfo();
    }

    /**
     * Source for most server-delivered switches and values in this class.
     */
    private static ApiConfigDataProvider getData() {
        return ConfigManager.getInstance().getApiConfigInfo();
    }
}

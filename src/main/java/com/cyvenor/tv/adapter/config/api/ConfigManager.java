/*
 * A single shared configuration store. Init calls push in app, player, system, auth and
 * API-address config plus guid, ABT and other values, and package-private getters hand them back.
 * Net id, license and boot channel id are also written to ConfigUtils storage when set, and their
 * getters fall back to the stored value when the in-memory one is missing. The info-object getters
 * never return null and create empty defaults on demand. Values fetched asynchronously go through
 * getSync, which delegates to the callback set by initReqCallback. Without that callback every
 * request fails at once.
 */
package com.cyvenor.tv.adapter.config.api;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.bean.AppConfigInfo;
import com.cyvenor.tv.adapter.config.bean.NetAuthConfigInfo;
import com.cyvenor.tv.adapter.config.bean.SysConfigInfo;
import com.cyvenor.tv.adapter.config.bean.SysPlayerInfo;
import com.cyvenor.tv.adapter.config.bean.TerminalSettingsInfo;
import com.cyvenor.tv.adapter.config.net.ApiConfigDataProvider;
import com.cyvenor.tv.adapter.config.net.model.ApiConfigModel;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;

/**
 * 配置管理器
 */
public class ConfigManager {

    private static final String NET_ID_KEY = "netId";

    private static final String LICENSE_KEY = "license";

    private static final String BOOT_CHANNEL_ID_KEY = "bootChannelId";

    private static final String DEFAULT_UNKNOWN = "unKnown";

    /**
     * Created lazily in getInstance while holding the class lock.
     */
    private static ConfigManager sAppConfigManager;
    private AppConfigInfo mAppConfigInfo;
    private SysPlayerInfo mSysPlayerInfo;
    private SysConfigInfo mSysConfigInfo;
    private ApiConfigDataProvider mApiConfigProvider;

    private String mAbt;//ABTEST值

    private String mOuterIp;//外网IP
    private String mGuid;
    private String mNetId;
    private String mLicense;
    private boolean mIsTestUser;//是否是测试用户
    private String mAsid;
    private String mSupport;

    private String mBootChannelId;//启动频道id
    private ConfigRequestCallback mReqCallback;


    /**
     * Seeds a default system config with fixed string settings through initNetSysConfig. Any later
     * initNetSysConfig call replaces it wholesale.
     */
    private ConfigManager() {
        SysConfigInfo info = new SysConfigInfo();
        info.setCachePercent("0.2");
        info.setDibblep2p("1");
        info.setHttpdns("1");
        info.setTurnp2p("1");
        info.setShowBarrage("0");
        initNetSysConfig(info);
    }

    /**
     * Because the method is synchronized, concurrent first calls still share one instance.
     */
    public static synchronized ConfigManager getInstance() {
        if (sAppConfigManager == null) {
            sAppConfigManager = new ConfigManager();
        }

        return sAppConfigManager;
    }

    public void initAppConfig(AppConfigInfo info) {
        this.mAppConfigInfo = info;
    }

    /**
     * Null or empty json leaves the current provider in place. A parse failure is printed and also
     * leaves it unchanged, so earlier API addresses stay in effect.
     */
    public void initNetCommConfig(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                ApiConfigModel config = JSON.parseObject(json, ApiConfigModel.class);
                mApiConfigProvider = new ApiConfigDataProvider(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initNetSysPlayerConfig(SysPlayerInfo info) {
        this.mSysPlayerInfo = info;
    }

    /**
     * Null info clears the system config, and getSysConfigInfo then rebuilds an empty one. The
     * boot channel id field keeps its old value in that case.
     */
    public void initNetSysConfig(SysConfigInfo info) {
        this.mSysConfigInfo = info;
        if (this.mSysConfigInfo != null) {
            mBootChannelId = this.mSysConfigInfo.getBootChannelId();
            // Only a non-empty id is stored, so an empty one never overwrites a stored value.
            if (!StringUtils.isStringEmpty(mBootChannelId)) {
                ConfigUtils.putValue(null, BOOT_CHANNEL_ID_KEY, mBootChannelId);//缓存开机频道ID
            }
        }
    }

    public void initNetGuid(String guid) {
        this.mGuid = guid;
    }

    public void initAbt(String abt) {
        this.mAbt = abt;
    }

    /**
     * Null info changes nothing. Otherwise all four fields are replaced, even with empty values,
     * but only a non-empty license or net id is written to storage.
     */
    public void initNetAuthConfig(NetAuthConfigInfo info) {
        if (info != null) {
            mNetId = info.getNetId();
            mLicense = info.getLicense();
            mOuterIp = info.getIp();
            mIsTestUser = info.isTestUser();
            if (!StringUtils.isStringEmpty(mLicense)) {
                ConfigUtils.putValue(null, LICENSE_KEY, (Object) mLicense);//缓存license
            }
            if (!StringUtils.isStringEmpty(mNetId)) {
                ConfigUtils.putValue(null, NET_ID_KEY, mNetId);//缓存netId
            }
        }
    }

    public String getFtxH5() {
        String ret = null;
        if (mApiConfigProvider != null) {
            ret = mApiConfigProvider.getFtxH5();
        }
        return ret;
    }

    public void initActionSourceId(String asid) {
        this.mAsid = asid;
    }

    public void initTerminalSettingsInfo(TerminalSettingsInfo info) {
        if (info != null) {
            mSupport = info.getSupport();
        }
    }

    public void initReqCallback(ConfigRequestCallback callback){
        this.mReqCallback = callback;
    }

    String getGuid() {
        return mGuid;
    }

    String getNetId() {
        // An empty in-memory id is reloaded from storage, defaulting to "". The result is kept in
        // the field, so later calls skip the lookup once it is non-empty.
        if (StringUtils.isStringEmpty(mNetId)) {
            mNetId = ConfigUtils.getString(null, NET_ID_KEY, "");
        }

        return mNetId;
    }

    String getLicense() {
        if (StringUtils.isStringEmpty(mLicense)) {
            // With nothing stored the result is "unKnown", never an empty string.
            mLicense = ConfigUtils.getString(null, LICENSE_KEY, DEFAULT_UNKNOWN);
        }
        return mLicense;
    }

    String getOuterIp() {
        return mOuterIp;
    }

    String getAsid() {
        return mAsid;
    }

    String getSupport() {
        return mSupport;
    }

    boolean isTestUser() {
        return mIsTestUser;
    }

    String getBootChannelId() {
        // Only null triggers the storage lookup, unlike the net id and license getters. So an
        // empty id taken from the system config is returned as is, and a missing stored value
        // gives null.
        if (mBootChannelId== null) {
            mBootChannelId = ConfigUtils.getString(null, BOOT_CHANNEL_ID_KEY, null);
        }

        return mBootChannelId;
    }

    @NonNull
    SysConfigInfo getSysConfigInfo() {
        if (mSysConfigInfo == null) {
            mSysConfigInfo = new SysConfigInfo();
        }
        return mSysConfigInfo;
    }

    @NonNull
    SysPlayerInfo getSysPlayerInfo() {
        if (mSysPlayerInfo == null) {
            mSysPlayerInfo = new SysPlayerInfo();
        }
        return mSysPlayerInfo;
    }

    @NonNull
    AppConfigInfo getAppConfigInfo() {
        if (mAppConfigInfo == null) {
            mAppConfigInfo = new AppConfigInfo();
        }
        return mAppConfigInfo;
    }

    @NonNull
    public ApiConfigDataProvider getApiConfigInfo() {
        // Before any valid json has been parsed, a provider over null is created and kept. A later
        // successful initNetCommConfig replaces it.
        if (mApiConfigProvider == null) {
            mApiConfigProvider = new ApiConfigDataProvider(null);
        }
        return mApiConfigProvider;
    }

    String getAbt() {
        return mAbt;
    }

    /**
     * A cached value answers at once. Otherwise the value is fetched with TAG_AB_TEST. On success,
     * a null or empty result is stored and passed on as "", which counts as cached next time. On
     * failure mAbt stays null, so the next call fetches again.
     */
    void getAbtSync(final SyncResultCallback<String> callback) {
        if (mAbt != null) {
            if (callback != null) {
                callback.onResult(true, mAbt);
            }
        } else {
            getSync(ConfigSyncReqTag.TAG_AB_TEST, new SyncResultCallback<String>() {
                @Override
                public void onResult(boolean success, String abt) {
                    if (success) {
                        if (StringUtils.isStringEmpty(abt)) {
                            abt = "";
                        }
                        mAbt = abt;
                    }
                    if (callback != null) {
                        callback.onResult(success, abt);
                    }
                }
            });
        }
    }

    <V> void getSync(ConfigSyncReqTag tag, SyncResultCallback<V> callback) {
        // A null callback makes the call a no-op. With no request callback registered, failure is
        // reported synchronously with a null value.
        if (callback != null) {
            if (mReqCallback == null) {
                callback.onResult(false, null);
            } else {
                mReqCallback.request(tag, callback);
            }
        }
    }
}

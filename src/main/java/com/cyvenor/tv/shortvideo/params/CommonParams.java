/*
 * Common parameters shared by short video requests, extended by VideoIdParam and VideoListParams.
 * The constructor generates one session id, so every combineParams call and getSid on the same
 * instance share it. Account uuid and token, OS and device data, support flags and a fixed source
 * tag are read fresh each time combineParams runs.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;

/**
 * <p>公共参数
 */
public class CommonParams extends RequestParameter {
    private static final String UUID = "uuid";
    private static final String TOKEN = "token";
    private static final String OS_TYPE = "osType";
    private static final String VALUE_OS_TYPE = "android";
    private static final String OS_VERSION = "osVersion";
    private static final String APP_VERSION = "appVersion";
    private static final String PHONE_TYPE = "phoneType";
    private static final String DEVICE = "device";
    private static final String DID = "did";
    private static final String SUPPORT = "_support";
    private static final String SID = "sid";
    private static final String SRC = "src";
    private static final String VALUE_SRC = "noah";
    /**
     * vid, pageSize and pageNum are not written here; subclasses declare and put their own keys.
     */
    private static final String VID = "vid";
    private static final String VERSION_CODE = "versionCode";
    private static final String PAGE_SIZE = "pageSize";
    private static final String PAGE_NUM = "pageNum";
    private String mSid;

    public CommonParams() {
        mSid = ShortVideoUtils.generateUuid();
    }

    /**
     * Gets sid
     *
     * @return sid
     */
    public String getSid() {
        return mSid;
    }

    @Override
    public RequestParameter combineParams() {
        put(UUID, AdapterUserPayManager.getInstance().getUuid());
        put(TOKEN, AdapterUserPayManager.getInstance().getTicket());
        put(OS_TYPE, VALUE_OS_TYPE);
        put(OS_VERSION, SystemUtil.getOsVersion());
        // appVersion takes its value from SystemUtil.getRomVersion, and versionCode below takes
        // the Android SDK version.
        put(APP_VERSION, SystemUtil.getRomVersion(AppContext.getContext()));
        put(PHONE_TYPE, SystemUtil.getManufacturer());
        put(DEVICE, SystemUtil.getModel());
        put(DID, SystemUtil.getDeviceId());
        put(SUPPORT, ServerSideConfigs.getSupport());
        put(SID, mSid);
        put(SRC, VALUE_SRC);
        put(VERSION_CODE, SystemUtil.getAndroidSdkVersion());
        return super.combineParams();
    }
}

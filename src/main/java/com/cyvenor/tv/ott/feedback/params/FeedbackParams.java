/*
 * Builds the multipart form for a feedback submission. The constructor only stores the type,
 * feedback id, subtype id and log file path. combineParams then puts device, app and user fields,
 * a random guid, the log file part and the question fields into this object and returns it.
 */
package com.cyvenor.tv.ott.feedback.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.multipart.MultipartParams;

/**
 * 用户反馈接口的参数类
 */
public class FeedbackParams extends MultipartParams {
    /**
     * 问题子类别
     */
    private static final String SUB_TYPE = "subType";
    /**
     * 反馈问题
     */
    private static final String QUESTION_INFO = "questionInfo";
    /**
     * 用户的播放历史
     */
    private static final String PLAY_HISTORY = "playHistory";
    /**
     * 日志文件
     */
    private static final String APP_LOG = "appLog";
    /**
     * 设备厂商
     */
    private static final String MF = "company";
    /**
     * 机型
     */
    private static final String MOD = "model";
    /**
     * 账号
     */
    private static final String ACCOUNT = "account";
    /**
     * Filled with a fresh six-digit number from getGUID on every combineParams call.
     */
    private static final String GUID = "guid";
    private static final String LOG = "log";
    /**
     * 用户的uid
     */
    private static final String UID = "uid";

    /**
     * cpu信息
     */
    private static final String CPU_INFO = "cpuInfo";

    /**
     * 平台类型---Android
     */
    private static final String PLATFORM="platformType";

    /**
     * 平台版本
     */
    private static final String PLATFORM_VER="platformVersion";

    /**
     * 网络类型---NetworkType
     */
    private static final String NETWORK_TYPE="networkType";

    /**
     * 设备id
     */
    private static final String DEVICE_ID="deviceId";

    /**
     * 应用版本号
     */
    private static final String VERSION="appVersion";

    private String mMainType;
    private String mFeedbackId;
    private String mSubTypeId;
    private String mFilePath;

    /**
     * Arguments come in the order type, feedback id, subtype id, log file path, and are read only
     * when combineParams runs.
     */
    public FeedbackParams(String mainType, String feedbackId, String subTypeId,String filePath) {
        mMainType = mainType;
        mFeedbackId = feedbackId;
        mSubTypeId = subTypeId;
        mFilePath = filePath;
    }

    @Override
    public RequestParameter combineParams() {
        put(DEVICE_ID, SystemUtil.getMac());
        // The server-side configured version name is preferred, and the app's own version name is
        // used when that one is empty.
        if(!StringUtils.isEmpty(ServerSideConfigs.getAppVerName())){
            put(VERSION, ServerSideConfigs.getAppVerName());
        }else{
            put(VERSION, AppUtils.getVersionName(AppContext.getContext(), true));
        }
        put(MF, SystemUtil.getManufacturer());
        put(MOD, SystemUtil.getModel());
        put(UID, AdapterUserPayManager.getInstance().getUuid());
        put(CPU_INFO, SystemUtil.getCpuApi());
        put(PLATFORM,"Android");
        put(PLATFORM_VER,SystemUtil.getOsVersion());
        // The numeric network type from NetworkUtils is sent as its decimal string.
        put(NETWORK_TYPE,String.valueOf(NetworkUtils.getNetworkType(AppContext.getContext())));
        // Play history and account are always sent as empty strings.
        put(PLAY_HISTORY, "");
        put(ACCOUNT, "");
        put(GUID, getGUID());
        // Attaches the file at mFilePath as a file part named "appLog".
        putFile(APP_LOG, mFilePath);
        put(QUESTION_INFO, mFeedbackId);
        put(SUB_TYPE, mSubTypeId);
        return this;
    }

    private String getGUID(){
        // Math.random() lies in [0, 1), so the value is in [100000, 1000000) and always has six
        // digits, for example 0.5 gives 5.5 × 100000 = 550000.
        int x = (int)((Math.random() * 9 + 1) * 100000);
        return String.valueOf(x);
    }
}

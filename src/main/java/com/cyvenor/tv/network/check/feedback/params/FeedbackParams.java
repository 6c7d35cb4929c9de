/*
 * Builds the multipart form for a feedback report: device and app details, the chosen question and
 * sub-type ids, and one log file attached as a file part under appLog. The constructor only stores
 * its four values. combineParams then reads them together with the system helpers, so every device
 * field reflects the state when the request is assembled, not when the object was created.
 */
package com.cyvenor.tv.network.check.feedback.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.multipart.MultipartParams;

public class FeedbackParams extends MultipartParams {
    private static final String CPU_INFO = "cpuInfo";
    private static final String PLATFORM_VER = "platformVersion";
    /**
     * 用户信息
     */
    private static final String DEVICE_ID = "deviceId";//MAC地址
    private static final String UID = "uid";//uuid
    private static final String GUID = "guid";
    private static final String MF = "company";//厂家号
    private static final String MOD = "model"; //设备型号
    private static final String PLATFORM = "platformType";
    private static final String NETWORK_TYPE = "networkType"; //网络类型
    private static final String PLAY_HISTORY = "playHistory"; //历史播放记录
    private static final String VERSION = "appVersion";
    /**
     * 反馈信息
     */
    private static final String QUESTION_INFO = "questionInfo";
    private static final String SUB_TYPE = "subType";
    private static final String ACCOUNT = "account"; //账户信息
    private static final String LOG = "log";
    private static final String APP_LOG = "appLog";
    private String mMainType;
    private String mSubTypeId;//反馈问题子类型id
    private String mFeedbackId;
    private String mFilePath;

    /**
     * The values are kept until combineParams runs; filePath names the file that is sent as the
     * appLog part.
     */
    public FeedbackParams(String mainType, String feedbackId, String subTypeId, String filePath) {
        mMainType = mainType;
        mFeedbackId = feedbackId;
        mSubTypeId = subTypeId;
        mFilePath = filePath;
    }

    @Override
    public RequestParameter combineParams() {

        put(DEVICE_ID, SystemUtil.getMac());
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(MF, SystemUtil.getManufacturer());
        put(MOD, SystemUtil.getModel());
        put(UID, AdapterUserPayManager.getInstance().getUuid());
        put(CPU_INFO, SystemUtil.getCpuApi());
        put(PLATFORM, "Android");
        put(PLATFORM_VER, SystemUtil.getOsVersion());
        // The network helper returns a number, and it is sent as its decimal string.
        put(NETWORK_TYPE, String.valueOf(NetworkUtils.getNetworkType(AppContext.getContext())));
        // Play history and account are sent as empty strings, so their keys are still present in
        // the form.
        put(PLAY_HISTORY, "");
        put(ACCOUNT, "");
        // A new random id is drawn on each call, so calling combineParams twice sends two
        // different guid values.
        put(GUID, getGUID());
        putFile(APP_LOG, mFilePath);
        put(QUESTION_INFO, mFeedbackId);
        put(SUB_TYPE, mSubTypeId);
        // Returns the params object itself, which serves as the request parameter.
        return this;
    }

    /**
     * Gives a six-digit number: random in [0,1) times 9 plus 1 lies in [1,10), and times 100000
     * truncated gives 100000 to 999999. For example, 0.5 gives 5.5 and then 550000.
     */
    private String getGUID() {
        return String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
    }
}

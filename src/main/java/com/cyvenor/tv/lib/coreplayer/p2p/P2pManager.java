/*
 * Wraps the native Yfnet P2P acceleration SDK in a lazily created singleton that the player uses
 * to turn a source URL into a locally served URL. initSdk sets up the cache and config directories
 * and the SDK. createTask then creates and runs a task on a serial executor and hands the
 * rewritten URL to a P2pCallback, while pauseTask, setVideoDuration and the notify methods act on
 * the current task or SDK. SDK return codes go through checkTaskResult, which turns failure codes
 * into a P2pException that callers report through PlayerEventReporter. Traffic statistics arrive
 * through the SDK callback, are summed into flowInfo under the class lock, and are drained by
 * takeFlowInfo.
 */
package com.cyvenor.tv.lib.coreplayer.p2p;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StorageUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.p2p.model.P2pErrInfo;
import com.cyvenor.tv.lib.coreplayer.p2p.model.P2pFlowInfo;
import com.cyvenor.tv.lib.coreplayer.report.PlayerEventReporter;
import com.cyvenor.tv.lib.coreplayer.util.PlayerReportUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.yunfan.net.IYfCallBack;
import com.yunfan.net.Yfnet;

/**
 * p2p 加速管理类
 *
 * @property taskId p2p任务id，未创建任务或任务结束需要置为null
 * @property initialized p2p SDK是否初始化完成
 */

public class P2pManager {
    private final String logTag = "YfP2pManager";
    private Yfnet yfnet;
    /**
     * Set by the executor task in createTask and read on the caller's thread by pauseTask and
     * setVideoDuration; only a successful pause clears it.
     */
    private String taskId;
    /**
     * True only after JInit passes checkTaskResult; release resets it, so the next createTask or
     * setVideoDuration initializes again.
     */
    private boolean initialized;

    private static P2pManager instance = null;
    /**
     * Traffic totals summed by the SDK callback since the last takeFlowInfo; every access holds
     * the P2pManager.class lock.
     */
    private P2pFlowInfo flowInfo;
    /**
     * 标记版本号是否准备好过,true表示已经取过了,false表示还未取过
     */
    private boolean sdkVersionReady;

    private P2pManager() {
    }

    /**
     * Static synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static P2pManager getInstance() {
        if (instance == null) {
            instance = new P2pManager();
        }
        return instance;
    }

    /**
     * 初始化p2p SDK
     */
    public int initSdk() {
        // ret stays -1 when setup is skipped, and totalSize (free megabytes) and cacheSize stay 0
        // unless a cache directory is found; all three go into the load report.
        int ret = -1;
        int cacheSize = 0;
        long totalSize = 0;
        // Setup runs only once a successful getSdkVersion has set sdkVersionReady. A first call
        // made before that skips setup, but the report at the end calls getSdkVersion, so a
        // following call can proceed.
        if (sdkVersionReady) {
            Context context = AppContext.getContext();
            String configDirPath;
            String cacheDirPath;
            Yfnet.JSetAppVersion(ServerSideConfigs.getAppVerName());
            Yfnet.JSetAppContext(context);
            yfnet = new Yfnet();

            // 设置缓存目录
            cacheDirPath = PlayerUtils.getExternalCachePath("/yfnet/cache/", 0);
            // External storage is preferred, and the config directory and the free space used for
            // sizing come from the same storage as the cache directory.
            if (cacheDirPath != null) {
                // Converts bytes to whole megabytes, e.g. 5,368,709,120 free bytes give 5120.
                totalSize = StorageUtils.getExternalFreeSize() / (1024 * 1024);
                cacheSize = PlayerUtils.computeP2pCacheSize(totalSize);
                configDirPath = PlayerUtils.getExternalCachePath("/yfnet/config/", 0);
            } else {
                cacheDirPath = PlayerUtils.getInternalCachePath("/yfnet/cache/", 0);
                if (cacheDirPath != null) {
                    totalSize = StorageUtils.getInternalFreeSize() / (1024 * 1024);
                    cacheSize = PlayerUtils.computeP2pCacheSize(totalSize);
                    configDirPath = PlayerUtils.getInternalCachePath("/yfnet/config/", 0);
                } else {
                    configDirPath = null;
                }
            }

            // With neither storage available, JInit is never called and ret stays -1.
            if (cacheDirPath != null && configDirPath != null) {
                ret = yfnet.JInit(configDirPath, cacheDirPath, "YOUR_YUNFAN_APP_KEY", callBack);
                Logger.info(logTag, "p2p cache path:" + cacheDirPath + ",ret:" + ret);
                try {
                    // Throws for the listed failure codes, so initialized and the cache size are
                    // set only after an accepted JInit result.
                    checkTaskResult("JInit", ret);
                    initialized = true;
                    Logger.info(logTag, "p2p cache size is " + cacheSize + " M");
                    yfnet.JSetCacheSize(cacheSize);
                } catch (P2pException e) {
                    reportError(e.getMessage());
                    Logger.error(logTag, e.getMessage());
                }
            }
        }
        // Reported on every call, including skipped setup, with openP2p reflecting initialized.
        PlayerEventReporter.reportSdkLoadDetail(String.valueOf(ret), getSdkVersion(), initialized, totalSize, cacheSize);
        return ret;
    }

    /**
     * 获取sdk版本号
     */
    public String getSdkVersion() {

        // Returns null if the SDK call throws; catching Throwable as well covers Errors, not only
        // Exceptions.
        String ver = null;
        try {
            ver = Yfnet.JGetP2pSdkVersion();
            // The only place sdkVersionReady turns true, which unlocks initSdk.
            sdkVersionReady = true;
        } catch (Exception e) {
            reportErrorDetail("", "getVerError,detail:" + PlayerUtils.getCauseMessage(e));
            e.printStackTrace();
        } catch (Throwable throwable) {
            reportErrorDetail("", "getVerThrowable,detail:" + PlayerUtils.getCauseMessage(throwable));
            throwable.printStackTrace();
        }
        return ver;
    }

    /**
     * Results arrive asynchronously from the serial executor, except the not-initialized error,
     * which calls onError on the caller's thread.
     */
    public void createTask(final String url, final P2pCallback callback) {

        // Makes one initialization attempt; if it still fails, the caller gets onError and no task
        // is queued.
        if (!initialized) {
            initSdk();
        }

        if (!initialized) {
            callback.onError("P2P not init!");
            return;
        }

        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                // One-element arrays act as out parameters that JCreateTask fills with the task id
                // and the rewritten URL.
                String[] taskIdResult = new String[1];
                String[] newUrl = new String[1];
                int ret;
                // A local copy keeps one SDK instance for the whole task. If release runs
                // meanwhile and nulls yfnet, the check below stops before JRunTask and no callback
                // is made.
                Yfnet net = yfnet;
                try {
                    if (null != net) {
                        ret = net.JCreateTask(url, taskIdResult, newUrl);
                        checkTaskResult("JCreateTask", ret);
                        // Codes 0 and 1 run the task. Any other code that checkTaskResult does not
                        // throw for skips JRunTask but still reaches onSuccess with whatever
                        // newUrl holds.
                        if (ret == 0 || 1 == ret) {
                            taskId = taskIdResult[0];
                            if (yfnet == null) {
                                return;
                            }
                            ret = net.JRunTask(taskId);
                            checkTaskResult("JRunTask", ret);
                        }
                        Logger.info(logTag, String.format("[p2p创建在线视频任务] 原始url: %s，转换后url: %s", url, newUrl[0]));
                        // The player should open newUrl[0], not the original url.
                        callback.onSuccess(newUrl[0]);
                    }
                } catch (P2pException e) {
                    reportError(e.getMessage());
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing without an initialized SDK and a current task; on a failing code, taskId is
     * kept and the error is only reported.
     */
    public void pauseTask() {

        if (!initialized || StringUtils.isEmpty(taskId) || null == yfnet) {
            return;
        }
        int ret = yfnet.JPauseTask(taskId);

        try {
            checkTaskResult("JPauseTask", ret);
            taskId = null;
        } catch (P2pException e) {
            reportError(e.getMessage());
            e.printStackTrace();
        }
    }

    public void setVideoDuration(String playUrl, int duration) {
        if (!initialized) {
            initSdk();
        }
        // Without a current taskId the duration is dropped, so this must run after createTask has
        // stored one.
        if (!initialized || StringUtils.isEmpty(taskId) || StringUtils.isEmpty(playUrl)) {
            return;
        }

        // m3u8视频不需要传时长
        if (PlayerReportUtils.isM3u8Url(playUrl)) {
            Logger.debug(logTag, "[p2p设置影片时长] 视频格式为m3u8，不需要设置时长");
        } else {
            Logger.debug(logTag, "[p2p设置影片时长] duration:" + duration);
            if (null != yfnet) {
                yfnet.JSetVideoDuration(taskId, duration);
            }
        }
    }

    /**
     * Swaps out and returns the totals under the lock, so each callback's sizes appear in exactly
     * one taken result; returns null if nothing arrived since the last take.
     */
    public P2pFlowInfo takeFlowInfo() {
        P2pFlowInfo info;
        synchronized (P2pManager.class) {
            info = flowInfo;
            flowInfo = null;
        }
        return info;
    }

    /**
     * Acts only when initialized; taskId is left as it is, and JClear runs before yfnet is nulled.
     */
    public void release() {
        if (initialized) {
            initialized = false;
            if (null != yfnet) {
                yfnet.JClear();
                yfnet = null;
            }
            synchronized (P2pManager.class) {
                flowInfo = null;
            }
        }
    }

    /**
     * onSuccess receives the URL the player should open; onError receives a readable reason.
     */
    public interface P2pCallback {
        void onSuccess(String url);

        void onError(String errorInfo);
    }

    /**
     * Invoked by the SDK, possibly off the main thread; only ids 18117 and 19212 are handled, and
     * others are just logged.
     */
    private IYfCallBack callBack = new IYfCallBack() {
        @Override
        public void CallBack(int id, String buf) {
            Logger.info(logTag, "CallBack id=" + id +
                    " buf=" + buf);
            switch (id) {
                case 18117:
                    P2pErrInfo info = null;
                    try {
                        info = JSON.parseObject(buf, P2pErrInfo.class);
                    } catch (Exception e) {
                        info = null;
                        e.printStackTrace();
                    }
                    if (null != info) {
                        // Maps error types into the 100000 range, e.g. an error_type of -3 becomes
                        // 100003; unparsable JSON is dropped without a report.
                        int errorCode = 100000 + Math.abs(info.getError_type());
                        String detail = info.getError_code();
                        PlayerEventReporter.reportP2pError(getSdkVersion(), errorCode, detail);
                    }
                    break;
                case 19212:
                    P2pFlowInfo newFlowInfo = null;
                    try {
                        newFlowInfo = JSON.parseObject(buf, P2pFlowInfo.class);
                    } catch (Exception e) {
                        newFlowInfo = null;
                        e.printStackTrace();
                    }
                    // The first parsed object becomes the running total and later ones add their
                    // CDN and P2P sizes to it, e.g. CDN sizes of 100 then 50 leave 150 until
                    // takeFlowInfo.
                    synchronized (P2pManager.class) {
                        if (null != newFlowInfo) {
                            if (null == flowInfo) {
                                flowInfo = newFlowInfo;
                            } else {
                                flowInfo.addCdnDownSize(newFlowInfo.getCdn_down_size());
                                flowInfo.addP2pDownSize(newFlowInfo.getP2p_down_size());
                            }
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Every error sent here uses the fixed code 100100, separate from the 100000-plus codes of SDK
     * error events.
     */
    private void reportErrorDetail(String sdkver, String errorDetail) {
        PlayerEventReporter.reportP2pError(sdkver, 100100, errorDetail);
    }

    /**
     * Looks up the SDK version on each report, which also sets sdkVersionReady when the lookup
     * succeeds.
     */
    private void reportError(String errorDetail) {
        reportErrorDetail(getSdkVersion(), errorDetail);
    }

    /**
     * 检查p2p创建task、启动task的结果为否正常
     *
     * @param apiName p2p sdk API名称
     * @param ret     api在返回的int值
     * @return 正常返回值直接返回，异常直接抛出
     * @throws P2pException
     */
    private int checkTaskResult(String apiName, int ret) throws P2pException {

        // Codes 0 and 1 are logged as success and the listed negatives throw with a reason; any
        // other code is returned unchanged without logging or throwing.
        switch (ret) {
            case 0:
                Logger.info(logTag, apiName + " 设置成功!");
                break;
            case 1:
                Logger.info(logTag, apiName + " 创建任务成功，且已经缓存完成!");
                break;

            case -1:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret + ", reason: 创建任务失败，其他原因");
            case -5:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret + ", reason: 参数不合法，参数为空");
            case -12:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret + ", reason: 没有hash对应的任务");
            case -13:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret + ", reason: 配置目录或缓存目录无法创建，app需要申请访问磁盘权限");
            case -14:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret + ", reason: sdk未初始化");
            case -17:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret +
                        ", reason: 启用本地http代理时绑定端口失败，需要app申请访问网络权限");
            case -19:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret +
                        ", reason: 认证失败，无法创建任务");
            case -20:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret +
                        ", reason: 认证失败，当前用户数已经超过购买套餐的上限，无法创建任务");
            case -21:
                throw new P2pException("异常位置：" + apiName + ", ret: " + ret +
                        ", reason: orgUrlStr中的域名不在白名单中，无法创建任务，白名单由客户在云帆加速提供的页面添加");
        }
        return ret;
    }

    public void notifyPlayerError(int errorType, int what, String extra) {
        // A null yfnet raises a NullPointerException here, which the catch absorbs, so the error
        // is still reported below.
        try {
            yfnet.JNotifyPlayerErrorCode(errorType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportError("p2p播放出错,code:"+errorType+",what:"+what+",extra:"+extra);
    }

    /**
     * Uses the same guard as notifyPlayerError: failures, including a null yfnet, are only
     * printed.
     */
    public void notifyPlayerBuffering() {
        try {
            yfnet.JNotifyPlayerBuffering();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the formatted reason from checkTaskResult; its message is what gets reported and
     * passed to onError.
     */
    private class P2pException extends Exception {
        P2pException(String message) {
            super(message);
        }
    }

}

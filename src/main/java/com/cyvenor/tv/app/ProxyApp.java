/*
 * Application-level delegate running under the hotfix framework that sets up shared services when
 * the process starts and tears them down at termination. onCreate initialises AppContext,
 * registers this instance with AppContextHolder and calls initApp, whose first steps run in every
 * process while the rest runs once, in the main process only. onTerminate picks the teardown:
 * release() clears main-process services and kills the process (also used by the crash listener),
 * while releaseWithoutKillProcess() only resets data and UI state and keeps the process alive.
 */
package com.cyvenor.tv.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.nunai.hotfix.app.ApplicationHelper;
import com.cyvenor.nunai.hotfix.app.HotFixApplicationLike;
import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.bean.AppConfigInfo;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.appsetup.AppFlags;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.pianku.util.FocusHelper;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.base.core.log.LogService;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.core.receiver.HomeWatcherReceiver;
import com.cyvenor.tv.channel.data.provider.ChannelDataProvider;
import com.cyvenor.tv.channel.data.provider.ChannelTitleProvider;
import com.cyvenor.tv.hotfix.HotfixManager;
import com.cyvenor.tv.jump.exit.AppExitHandler;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.coreplayer.p2p.P2pManager;
import com.cyvenor.tv.lib.jumper.util.InstallUserPayUtil;
import com.cyvenor.tv.lib.network.NetworkInitialTools;
import com.cyvenor.tv.lib.network.TimeHandler;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.screensaver.ScreenSaverManager;
import com.cyvenor.tv.ott.feedback.activity.CrashFeedbackActivity;
import com.cyvenor.tv.sdk.ad.report.BannerAdTracker;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayRouter;
import com.cyvenor.tv.sdk.history.PlayHistoryReporter;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.sdk.reporter.CrashReporter;
import com.cyvenor.tv.sdk.reporter.coreplay.CorePlayReportTools;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;
import com.cyvenor.tv.sdk.usercenter.system.util.LocalUserInfoLoader;
import com.cyvenor.tv.sdk.voice.manager.VoiceServiceManager;

public class ProxyApp extends HotFixApplicationLike {

    private static final String TAG = "ProxyApp";
    private static final int PLATFORM_TVAPP = 3;
    private static final String APP_NAME = "TVAPP";
    private static final String APP_TYPE_TVAPP_OTT = "1";
    private static final String APP_CONFIG_ID = "1";
    private static final int BUILD_CONFIG_TRUE = 1;
    /**
     * Prefix joined with AppUtils.getMainVersion() in initAppConfig to build the CDN report
     * version name.
     */
    private static final String CDN_REPORT_VERNAME_PRE = "imgotv-ott-";
    /**
     * Action of the broadcast that exitThirdPartSDK sends to ask the third-party package to exit.
     */
    private static final String ALL_CHAMPION_EXIT_BROADCAST = "COM.JSKJ.ALLCHAMPION.EXIT";

    /**
     * Created and registered only by registerHomeWatcherReceiver in the main process; release()
     * unregisters it.
     */
    private HomeWatcherReceiver mHomeWatcherReceiver;

    /**
     * Set only at the end of initApp, so the main-process setup runs at most once per instance; an
     * exception thrown midway leaves it false.
     */
    private boolean mIsInited;

    public ProxyApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                    long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化上下文
        AppContext.init(ApplicationHelper.application);
        // The holder is filled before initApp so that code reached from initApp can call
        // AppContextHolder.getApplication without hitting its uninitialized exception.
        AppContextHolder.initApplication(this);
        initApp();
        Logger.info(TAG, "application is created");
    }

    @Override
    public void onTerminate() {
        Logger.info(TAG, "===onTerminate killProcess=false,needInstallHotfixPatch=" + HotfixManager.getInstance().isPatchEffective()
                + ",isNeedRollBackToBase=" + HotfixManager.getInstance().isNeedRollBack());
        // 补丁需生效时，按需回滚补丁并杀进程
        if (HotfixManager.getInstance().isPatchEffective()) {
            // Rollback is only considered when a patch is in effect, and it happens before
            // release() because release() ends by killing the process.
            if (HotfixManager.getInstance().isNeedRollBack()) {
                HotfixManager.getInstance().rollBackToBaseVersion();
            }
            // Because release() calls Process.killProcess on its own pid, super.onTerminate below
            // is in practice reached only through the else branch.
            release();
        } else {
            //否则只释放业务，不杀进程
            releaseWithoutKillProcess();
        }
        super.onTerminate();
    }

    /**
     * The steps before the mIsInited check run in every process and on every call; the steps after
     * it need the main process.
     */
    public void initApp() {
        initMGLog();
        initScaleMode();
        initTouchModelState();
        initAppUtils();
        initCommonConfigs();
        AdapterUserPayManager.getInstance().setChannel(0);
        // Registered for all processes so crashes anywhere are handled.
        CrashReporter.getInstance().initWithListener(ApplicationHelper.application, new CrashReporter.OnCrashListener() {
            @Override
            public void onCrash() {
                try {
                    boolean isMainProcess = AppUtils.isMainProcess(ApplicationHelper.application);
                    Logger.info(TAG, "isMainProcess = " + isMainProcess);
                    // Only the main process shows the crash feedback screen; other processes just
                    // close their activities.
                    if (isMainProcess) {
                        Intent intent = new Intent(ApplicationHelper.context, CrashFeedbackActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationHelper.context.startActivity(intent);
                    } else {
                        ActivityLifecycleLogic.finishAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after either branch, even if the try block threw, so every crash ends with
                // main-process cleanup where applicable and a killed process.
                release();
            }
        });
        // Secondary processes and repeated calls stop here, so the services, receiver and
        // listeners below are set up once, in the main process only.
        if (!AppUtils.isMainProcess(ApplicationHelper.application) || mIsInited) {
            return;
        }

        CorePlayReportTools.register();
        initSystemUtils();
        initAppConfig();
        JumperConfig.configure(0, false);
        initUserPay();
        registerHomeWatcherReceiver();
        try {
            // Android 8.0 (API 26) and later require startForegroundService for starting a service
            // from the background; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApplicationHelper.application.startForegroundService(new Intent(ApplicationHelper.application, LogService.class));
            } else {
                ApplicationHelper.application.startService(new Intent(ApplicationHelper.application, LogService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoiceServiceManager.init();
        ImageLoader.setThumbnailEnabled(false);
        initPageBackLogicManager();
        // Sign-in events are forwarded to the screen saver manager through this listener.
        TvSignInManager.INSTANCE.setListener(ScreenSaverManager.INSTANCE);
        HotfixManager.getInstance().registerListener();
        mIsInited = true;
    }

    private void initTouchModelState() {
        // Applies the touch-mode flags from AppFlags, with the third argument fixed to true.
        FeatureFlags.setFeatureFlags(AppFlags.touchModeEnabled, AppFlags.touchModeActive, true);
    }

    private void initMGLog() {
        Logger.setDebug(false);
    }

    private void initScaleMode() {
        ScaleManager.setMode(0);
    }

    private void initAppUtils() {
        AppUtils.setFlavor(AppFlags.brandName, APP_NAME);
    }

    private void initSystemUtils() {
        SystemUtil.setBackendWithFlag(AppFlags.brandName, false);
    }

    /**
     * The config id is handed to NetworkInitialTools before the AppConfigInfo is built and passed
     * to ConfigManager; the info combines device id, version names, patch version from
     * HotfixManager and player defaults from AppFlags.
     */
    private void initAppConfig() {
        NetworkInitialTools.setAppConfigId(APP_CONFIG_ID);
        AppConfigInfo appConfigInfo = new AppConfigInfo();
        appConfigInfo.setDeviceId(SystemUtil.getDeviceId());
        appConfigInfo.setPlatform(PLATFORM_TVAPP);
        appConfigInfo.setAppVerName(AppUtils.getVersionName(ApplicationHelper.application, true));
        appConfigInfo.setAppType(APP_TYPE_TVAPP_OTT);
        appConfigInfo.setChannelName(AppFlags.brandName);
        appConfigInfo.setPatchVersion(HotfixManager.getInstance().getPatchVersion());
        appConfigInfo.setCdnReportVerName(CDN_REPORT_VERNAME_PRE + AppUtils.getMainVersion());
        appConfigInfo.setDefaultPlayerType(AppFlags.defaultPlayerType);
        appConfigInfo.setDefaultPlayerViewType(AppFlags.defaultPlayerViewType);
        appConfigInfo.setShowMessageSwitch(true);
        appConfigInfo.setAutoStartApp(BUILD_CONFIG_TRUE);
        ConfigManager.getInstance().initAppConfig(appConfigInfo);
        PlayHistoryReporter.setForceSend(true);
    }

    private void initPageBackLogicManager() {
        ActivityStateManager.getInstance().setStateListener(new AppExitHandler());
    }

    /**
     * Configures the user-pay adapter (channel 0, status 1, agreement not required), migrates
     * stored user info and sets fixed PayManager values; the adapter calls are made in this order
     * before PayManager is touched.
     */
    private void initUserPay() {
        AdapterUserPayManager.getInstance().setEnabled(false);
        AdapterUserPayManager.getInstance().setInitialized(false);
        AdapterUserPayManager.getInstance().setAccepted(true);
        AdapterUserPayManager.getInstance().initChannel(0);
        AdapterUserPayManager.getInstance().setStatus(1);
        UserPayRouter.setAgreementRequired(false);
        LocalUserInfoLoader.migrateLegacyUserInfo();
        PayManager.getInstance().onPause();
        PayManager.getInstance().setQrCode("YOUR_PAY_APP_KEY");
        PayManager.getInstance().setOrderNo("SHARP_PAY");
        PayManager.getInstance().setLoggedIn(true);
        PayManager.getInstance().setPayType(1);
        PayManager.getInstance().setUserId("SharpCashier_V1.0");
        InstallUserPayUtil.setValueInstallUserPay(AppFlags.channelType);
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS in the main process.
     */
    private void registerHomeWatcherReceiver() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        mHomeWatcherReceiver.setEnabled(true);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            ApplicationHelper.application.registerReceiver(mHomeWatcherReceiver, filter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void initCommonConfigs() {
        // Fixed feature flags applied in every process: test mode on, ads off, auto play on, zero
        // retries.
        FeatureFlags.setTestMode(true);
        FeatureFlags.setAdEnabled(false);
        FeatureFlags.setAutoPlay(true);
        FeatureFlags.setRetryCount(0);
    }

    /**
     * Full teardown: in the main process it stops third-party exit, focus, reporting, time, P2P,
     * settings, history store, voice, thread pools, receiver, log service, activities, banner
     * tracking and sticky events; every process is then killed.
     */
    private void release() {
        Logger.info(TAG, "====release====");
        if (AppUtils.isMainProcess(ApplicationHelper.application)) {
            //退出第三方渠道应用
            exitThirdPartSDK();
            //释放全局焦点
            FocusHelper.getInstance().release();
            //解除注册数据上报监听
            CorePlayReportTools.unregister();
            //释放系统时间
            TimeHandler.getInstance().destroy();
            //销毁P2P上传下载功能
            P2pManager.getInstance().release();
            //释放更新配置
            SettingConfigManager.getInstance().clear();
            //断开数据库
            PlayHistoryManager.getInstance().closeStore();
            VoiceServiceManager.unbindVoiceService();
            //释放线程池
            ThreadUtil.releaseExecutors();
            PayManager.getInstance().onResume();
            //注销广播监听
            try {
                // Wrapped so a receiver that was never registered does not stop the remaining
                // steps or the process kill.
                ApplicationHelper.application.unregisterReceiver(mHomeWatcherReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApplicationHelper.application.stopService(new Intent(ApplicationHelper.application, LogService.class));
            //结束所有Activity
            ActivityLifecycleLogic.finishAll();
            BannerAdTracker.getInstance().release();
            EventBusUtils.removeAllStickyEvents();
        }
        //杀死当前进程
        Process.killProcess(Process.myPid());
    }

    /**
     * Lighter teardown that keeps the process: it resets live, channel and title data, clears the
     * image memory cache and finishes activities, but leaves the receiver, services and thread
     * pools running, and mIsInited stays true.
     */
    private void releaseWithoutKillProcess() {
        Logger.info(TAG, "=====releaseWithoutKillProcess====");
        if (AppUtils.isMainProcess(ApplicationHelper.application)) {
            //退出第三方渠道应用
            exitThirdPartSDK();
            FocusHelper.getInstance().release();
            P2pManager.getInstance().release();
            //释放更新配置
            SettingConfigManager.getInstance().clear();
            //重置直播数据
            LiveDataProvider.getInstance().reset();
            //清空频道缓存信息
            ChannelDataProvider.getInstance().clearCache();
            //重置频道标题数据
            ChannelTitleProvider.getInstance().reset();
            PayManager.getInstance().onDestroy();
            //结束所有Activity
            ActivityLifecycleLogic.finishAll();
            //清空内存缓存
            ImageLoader.getInstance().clearMemoryCache(ApplicationHelper.application);
            // Flags that user info must be fetched again when the app is used next in this same
            // process.
            ErrorMapper.setNeedFetchUserInfo(true);
            BannerAdTracker.getInstance().release();
            EventBusUtils.removeAllStickyEvents();
        }
    }

    // 向第三方 allChampion 应用发送退出广播，让其退出
    private void exitThirdPartSDK() {
        // Does nothing if the context is null; otherwise sends the exit broadcast only when
        // AppUtils finds a running process for the package, which it reports with pid -1 when none
        // exists.
        Context context = ApplicationHelper.context;
        if (context != null) {
            String allChampionPackageName = "com.altavio.allchampion";
            int pid = AppUtils.getProcessPid(context, allChampionPackageName);
            if (pid == -1) {
                //进程不存在
                Logger.info(TAG, "exitThirdPartSDK allChampion Process not exist");
                return;
            }
            Intent exitIntent = new Intent(ALL_CHAMPION_EXIT_BROADCAST);
            ApplicationHelper.context.sendBroadcast(exitIntent);
            Logger.info(TAG, "exitThirdPartSDK  sendBroadcast>>>ALL_CHAMPION_EXIT_BROADCAST");
        }
    }
}

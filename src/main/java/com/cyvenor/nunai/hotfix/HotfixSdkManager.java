/*
 * Wraps Tinker patching behind one shared instance: the install methods store the ApplicationLike,
 * set a default uncaught exception handler, enable upgrade retry, set the log implementation and
 * pass reporters to Tinker, then schedule a clean-up task. Patch requests run QueryPathsTask on a
 * worker thread at most once per 60 seconds. Download results enter through onDownloadSuccess and
 * onDownloadFailure, which hand the local file to applyPatch and notify the HotfixListener; apply
 * results enter through onApplySuccess and onApplyFailure, which also report through
 * HotFixReportDelegate. Rollback runs doRollbackPatch either at once on a worker thread or after
 * screen off. Most static queries read the Application stored by an install call, so they see null
 * until one runs.
 */
package com.cyvenor.nunai.hotfix;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.app.ApplicationHelper;
import com.cyvenor.nunai.hotfix.app.HotfixSharePref;
import com.cyvenor.nunai.hotfix.crash.BaseUncaughtExceptionHandler;
import com.cyvenor.nunai.hotfix.listener.IClearStorageListener;
import com.cyvenor.nunai.hotfix.model.PatchVersionUtil;
import com.cyvenor.nunai.hotfix.model.UpdateNotes;
import com.cyvenor.nunai.hotfix.network.IReqConfig;
import com.cyvenor.nunai.hotfix.network.IReqPatchParams;
import com.cyvenor.nunai.hotfix.network.IReqPublicParams;
import com.cyvenor.nunai.hotfix.reporter.BaseLoadReporter;
import com.cyvenor.nunai.hotfix.reporter.BasePatchListener;
import com.cyvenor.nunai.hotfix.reporter.BasePatchReporter;
import com.cyvenor.nunai.hotfix.reporter.HotFixReportDelegate;
import com.cyvenor.nunai.hotfix.reporter.IHotFixReporter;
import com.cyvenor.nunai.hotfix.service.PatchResultService;
import com.cyvenor.nunai.hotfix.task.CleanInvalidPatchTask;
import com.cyvenor.nunai.hotfix.task.QueryPathsTask;
import com.cyvenor.nunai.hotfix.task.Task;
import com.cyvenor.nunai.hotfix.task.TaskManager;
import com.cyvenor.nunai.hotfix.util.FileUtil;
import com.cyvenor.nunai.hotfix.util.MyLogImp;
import com.cyvenor.nunai.hotfix.util.Utils;
import com.tencent.tinker.lib.b.b;
import com.tencent.tinker.lib.c.a;
import com.tencent.tinker.lib.c.f;
import com.tencent.tinker.lib.d.c;
import com.tencent.tinker.lib.d.d;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 热修复SDK管理类
 */
public class HotfixSdkManager {

    private static final String TAG = "Tinker.HotfixSdkManager";
    /**
     * Set by applyPatch just before a patch is started and read by onApplySuccess to look up that
     * patch's UpdateNotes, so it always holds the id of the most recently started patch.
     */
    private String applyPatchId = "";
    /**
     * Static, so it is shared across the process; this class never resets it to false.
     * installDefaultTinker and sampleInstallTinker skip installing when it is true, and the
     * private applyPatch only logs when it is false.
     */
    private static boolean isInstalled = false;
    private ApplicationLike applicationLike;
    private Application application;
    private HotfixListener tinkerListener;
    /**
     * Created when the class loads, so getInstance needs no lazy creation or locking.
     */
    public static HotfixSdkManager mInstance = new HotfixSdkManager();
    public static String apkOriginalBuildNum = "";
    public static String patchCurBuildNum = "";
    /**
     * Read by onPatchRollback only when deleteNow is false; when it is false as well, no deletion
     * is scheduled.
     */
    public static boolean sRollBackOnScreenOff = false;
    public static boolean sRestatOnScreenOff = false;
    /**
     * Static so that repeated install calls create and register the handler only once.
     */
    private static BaseUncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * Shared by all three updateNewPatchs overloads, so an accepted call through any of them
     * blocks the others for the next 60 seconds. Starting at 0 lets the first call pass, since the
     * current time minus 0 is far above 60000.
     */
    private long mLasetReqestTime = 0;
    private IClearStorageListener mClearStorageListener;


    public static HotfixSdkManager getInstance() {
        return mInstance;
    }

    /**
     * A null argument clears applicationLike but leaves the previously stored application in
     * place.
     */
    private void setTinkerApplicationLike(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        if (applicationLike != null) {
            this.application = applicationLike.getApplication();
        }
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return getInstance().applicationLike;
    }

    public static Application getApplication() {
        return getInstance().application;
    }

    /**
     * 初始化java crash时的系统钩子
     */
    private static void intiJavaCrashHandler() {
        // Thread.setDefaultUncaughtExceptionHandler replaces the process-wide default handler; the
        // null check means later install calls leave the first BaseUncaughtExceptionHandler in
        // place.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new BaseUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    /**
     * 设置补丁升级重试开关
     */
    public static void setUpgradeRetryEnable(boolean failOpen) {
        // Goes through getApplication(), so it reads whatever the last install call stored; both
        // full install methods call it only after setTinkerApplicationLike.
        com.tencent.tinker.lib.f.c.a(getApplication()).a(failOpen);
    }

    /**
     * Installs with this package's default load reporter, patch reporter, patch listener and
     * PatchResultService. The setup order matters because setUpgradeRetryEnable reads the
     * Application that setTinkerApplicationLike has just stored.
     */
    public static void installDefaultTinker(ApplicationLike applicationLike) {
        // 只允许初始化一次
        if (isInstalled) {
            com.tencent.tinker.lib.f.a.c(TAG, "install tinker, but has installed, ignore");
        } else {
            // A null ApplicationLike returns before anything is stored and before the clean-up
            // task is scheduled.
            if (applicationLike == null) {
                com.tencent.tinker.lib.f.a.b(TAG, "Tinker ApplicationLike is null");
                return;
            }
            getInstance().setTinkerApplicationLike(applicationLike);
            intiJavaCrashHandler();
            setUpgradeRetryEnable(true);
            com.tencent.tinker.lib.f.a.a(new MyLogImp());
            // isInstalled becomes true only when this call returns non-null; on a null result the
            // crash handler and log setup above stay in effect and a later call may try again.
            if (com.tencent.tinker.lib.e.c.a(applicationLike,
                    new BaseLoadReporter(applicationLike.getApplication()),
                    new BasePatchReporter(applicationLike.getApplication()),
                    new BasePatchListener(applicationLike.getApplication()),
                    PatchResultService.class,
                    new f()) != null) {
                isInstalled = true;
            }
        }
        // Sits outside the else, so it also runs on repeat calls after installation succeeded; it
        // takes ApplicationHelper.context rather than the Application just stored.
        clearInvalidPatch(ApplicationHelper.context);
    }

    public IClearStorageListener getClearStorageListener() {
        return mClearStorageListener;
    }

    public void setClearStorageListener(IClearStorageListener clearStorageListener) {
        this.mClearStorageListener = clearStorageListener;
    }

    /**
     * These four statics hold the objects from the five-argument installTinker; an argument passed
     * as null leaves the value from an earlier call in place.
     */
    static c userLoadReporter;
    static d userPatchReporter;
    static b userPatchListener;
    static a userUpgradePatchProcessor;

    /**
     * Uses the same setter the install methods call with a new MyLogImp, so a log implementation
     * set before an install call is replaced; set it afterwards to keep it.
     */
    public void setLogImp(com.tencent.tinker.lib.f.a.a_2 logImp) {
        com.tencent.tinker.lib.f.a.a(logImp);
    }

    /**
     * Accepts plain Objects and checks each type in turn; a mismatch logs and returns, but fields
     * assigned by earlier checks keep their new values, for example a valid loadReporter stays in
     * userLoadReporter when patchReporter has the wrong type. It does not consult isInstalled, so
     * every call that passes the checks repeats the setup and install call.
     */
    public static void installTinker(Object applicationLike, Object loadReporter, Object patchReporter, Object patchListener, Object upgradePatchProcessor) {


        if (applicationLike == null) {
            com.tencent.tinker.lib.f.a.b(TAG, "Tinker ApplicationLike is null");
            return;
        }
        ApplicationLike applicationLikeInstance = null;
        if (applicationLike != null) {
            if (!(applicationLike instanceof ApplicationLike)) {
                com.tencent.tinker.lib.f.a.b(TAG, "NOT applicationLike object");
                return;
            }
            applicationLikeInstance = (ApplicationLike) applicationLike;
        }

        // Null is allowed for each reporter, listener and processor; in that case the static field
        // keeps its earlier value, which may itself be null.
        if (loadReporter != null) {
            if (!(loadReporter instanceof c)) {
                com.tencent.tinker.lib.f.a.b(TAG, "NOT LoadReporter object");
                return;
            }
            userLoadReporter = (c) loadReporter;
        }

        if (patchReporter != null) {
            if (!(patchReporter instanceof d)) {
                com.tencent.tinker.lib.f.a.b(TAG, "NOT PatchReporter object");
                return;
            }
            userPatchReporter = (d) patchReporter;
        }

        if (patchListener != null) {
            if (!(patchListener instanceof b)) {
                com.tencent.tinker.lib.f.a.b(TAG, "NOT PatchListener object");
                return;
            }
            userPatchListener = (b) patchListener;
        }

        if (upgradePatchProcessor != null) {
            if (!(upgradePatchProcessor instanceof a)) {
                com.tencent.tinker.lib.f.a.b(TAG, "NOT AbstractPatch object");
                return;
            }
            userUpgradePatchProcessor = (a) upgradePatchProcessor;
        }

        // Same setup order as installDefaultTinker, so getApplication() is ready before
        // setUpgradeRetryEnable reads it.
        getInstance().setTinkerApplicationLike(applicationLikeInstance);
        intiJavaCrashHandler();
        setUpgradeRetryEnable(true);
        com.tencent.tinker.lib.f.a.a(new MyLogImp());

        // The user fields are passed as they stand, including any still null.
        com.tencent.tinker.lib.e.c patchKitInstance = com.tencent.tinker.lib.e.c.a(applicationLikeInstance,
                userLoadReporter,
                userPatchReporter,
                userPatchListener,
                PatchResultService.class,
                userUpgradePatchProcessor);
        if (patchKitInstance != null) {
            isInstalled = true;
        }

        clearInvalidPatch(ApplicationHelper.context);

    }

    /**
     * Runs CleanInvalidPatchTask on a worker thread 1500 ms after the call instead of on the
     * caller's thread.
     */
    private static void clearInvalidPatch(Context context) {
        Task task = new CleanInvalidPatchTask(context);
        TaskManager.runOnWorkerThread(task, 1500);
    }

    /**
     * 请求新补丁，60秒内只允许请求一次
     */
    public void updateNewPatchs(Context ctx, IReqPatchParams reqPatchParams) {

        // The stamp moves only when a request is accepted, so rejected calls do not extend the
        // window. Example: an accepted call at 1,000,000 ms blocks a call at 1,050,000 ms (50,000
        // elapsed) and lets one at 1,060,001 ms pass (60,001 elapsed).
        if (System.currentTimeMillis() - mLasetReqestTime > 60 * 1000) {
            mLasetReqestTime = System.currentTimeMillis();
            // The task keeps the application context, not a short-lived caller context such as an
            // Activity, while it waits its 3000 ms delay.
            Context appCtx = ctx.getApplicationContext();
            Task task = new QueryPathsTask(appCtx, reqPatchParams);
            TaskManager.runOnWorkerThread(task, 3000);
        } else {
            com.tencent.tinker.lib.f.a.c(TAG, "request to frequently!!");
        }
    }

    /**
     * 请求新补丁，60秒内只允许请求一次
     */
    public void updateNewPatchs(Context ctx, IReqPatchParams reqPatchParams, IReqConfig publicReqConfig) {

        // Same throttle and delay as the two-argument overload; only the extra IReqConfig is
        // passed to QueryPathsTask.
        if (System.currentTimeMillis() - mLasetReqestTime > 60 * 1000) {
            mLasetReqestTime = System.currentTimeMillis();
            Context appCtx = ctx.getApplicationContext();
            Task task = new QueryPathsTask(appCtx, reqPatchParams, publicReqConfig);
            TaskManager.runOnWorkerThread(task, 3000);
        } else {
            com.tencent.tinker.lib.f.a.c(TAG, "request to frequently!!");
        }
    }

    /**
     * 请求新补丁，60秒内只允许请求一次
     */
    public void updateNewPatchs(Context ctx, IReqPatchParams reqPatchParams, IReqPublicParams reqPublicParams, IReqConfig reqConfig) {

        // Same throttle and delay again, passing both IReqPublicParams and IReqConfig to the task.
        if (System.currentTimeMillis() - mLasetReqestTime > 60 * 1000) {
            mLasetReqestTime = System.currentTimeMillis();

            Context appCtx = ctx.getApplicationContext();
            Task task = new QueryPathsTask(appCtx, reqPatchParams, reqPublicParams, reqConfig);
            TaskManager.runOnWorkerThread(task, 3000);
        } else {
            com.tencent.tinker.lib.f.a.c(TAG, "request to frequently!!");
        }
    }

    /**
     * Delegates to installDefaultTinker, so unlike the five-argument version it honours
     * isInstalled and uses the default reporters.
     */
    public static void installTinker(Object applicationLike) {
        if (applicationLike == null) {
            com.tencent.tinker.lib.f.a.b(TAG, "Tinker ApplicationLike is null");
            return;
        }
        if (applicationLike instanceof ApplicationLike) {
            installDefaultTinker((ApplicationLike) applicationLike);
        } else {
            com.tencent.tinker.lib.f.a.b(TAG, "NOT tinker ApplicationLike object");
        }
    }

    /**
     * Sets no crash handler, upgrade retry, log implementation or clean-up task, unlike the other
     * install methods.
     */
    public static void sampleInstallTinker(ApplicationLike applicationLike) {
        // 只允许初始化一次
        if (isInstalled) {
            com.tencent.tinker.lib.f.a.c(TAG, "install tinker, but has installed, ignore");
        } else {
            // isInstalled becomes true whatever the call returns. applicationLike is stored first,
            // so getApplication() and getTinkerApplicationLike() return it.
            getInstance().setTinkerApplicationLike(applicationLike);
            com.tencent.tinker.lib.e.c.a(applicationLike);
            isInstalled = true;
        }
    }

    public static void loadArmLibrary(Context context, String relativePath) {
        com.tencent.tinker.lib.a.a.a(context, relativePath);
    }

    public static void loadArmV7Library(Context context, String relativePath) {
        com.tencent.tinker.lib.a.a.b(context, relativePath);
    }

    public static void loadLibraryFromTinker(Context context, String relativePath, String sourceName) {
        com.tencent.tinker.lib.a.a.a(context, relativePath, sourceName);
    }

    /**
     * 应用补丁入口
     *
     * @param context       上下文
     * @param patchFilePath 补丁包路径
     */
    private void applyPatch(Context context, String patchFilePath) {
        // Only the three-argument applyPatch reaches this; when nothing is installed it logs and
        // returns without notifying the listener.
        if (!isInstalled) {
            com.tencent.tinker.lib.f.a.c(TAG, "Tinker has not been installed.");
        } else {
            if (tinkerListener != null) {
                // onPatchStart runs on the caller's thread before the patch path is handed on.
                tinkerListener.onPatchStart();
            }
            com.tencent.tinker.lib.e.c.a(context, patchFilePath);
        }
    }

    /**
     * @return 获取基准包tinkerid
     */
    public static String getTinkerId() {
        String tinkerId = "";
        // Uses the same check as isTinkerLoad to choose a source: the TINKER_ID entry from the
        // ApplicationLike's meta map, or else the manifest's Tinker id.
        if (com.tencent.tinker.lib.e.a.a(getApplication()).i()) {
            HashMap<String, String> metaContentMap = com.tencent.tinker.lib.e.b.b(getTinkerApplicationLike());
            if (metaContentMap != null) {
                // replace removes every "tinker_id_" occurrence, for example "tinker_id_1024"
                // becomes "1024"; String.valueOf turns a missing key into the text "null", which
                // is returned as the id.
                tinkerId = String.valueOf(metaContentMap.get("TINKER_ID")).replace("tinker_id_", "");
            }
        } else {
            String baseTinkerID = ShareTinkerInternals.getManifestTinkerID(getApplication());
            // An empty or null manifest id gives "" rather than null.
            tinkerId = !TextUtils.isEmpty(baseTinkerID) ? baseTinkerID.replace("tinker_id_", "") : "";
        }
        return tinkerId;
    }

    /**
     * @return 获取补丁包新tinkerid
     */
    public static String getNewTinkerId() {
        String tinkerId = "";
        // Reads NEW_TINKER_ID whatever the loaded state, unlike getTinkerId; "" comes back only
        // when the meta map is null.
        HashMap<String, String> metaContentMap = com.tencent.tinker.lib.e.b.b(getTinkerApplicationLike());
        if (metaContentMap != null) {
            tinkerId = String.valueOf(metaContentMap.get("NEW_TINKER_ID")).replace("tinker_id_", "");
        }
        return tinkerId;
    }

    /**
     * @return 获取当前补丁包版本
     */
    public static int getCurPatchVersion() {
        String patchVersionCode = "";
        // -1 is returned when the map is null or the value is not an integer.
        int patchVersion = -1;
        HashMap<String, String> metaContentMap = com.tencent.tinker.lib.e.b.b(getTinkerApplicationLike());
        if (metaContentMap != null) {
            patchVersionCode = String.valueOf(metaContentMap.get("patchVersion"));
            try {
                // "12" parses to 12; a missing key gives the text "null", and that or "1.5" throws
                // NumberFormatException, which is logged and leaves -1.
                patchVersion = Integer.valueOf(patchVersionCode);
            } catch (Exception e) {
                com.tencent.tinker.lib.f.a.e(TAG, e.getMessage());
            }
        }
        return patchVersion;
    }

    /**
     * @return 获取当前补丁包描述
     */
    public static String getCurPatchMessage() {
        String patchMsg = "";
        HashMap<String, String> metaContentMap = com.tencent.tinker.lib.e.b.b(getTinkerApplicationLike());
        if (metaContentMap != null) {
            // A missing key gives the text "null"; "" comes back only when the map is null.
            patchMsg = String.valueOf(metaContentMap.get("patchMessage"));
        }
        return patchMsg;
    }

    /**
     * @return 获取补丁包文件名字
     */
    public static String getCurPatchName() {
        String patchName = "";
        // Chains through getNewTinkerId and PatchVersionUtil.getUpdateNote; "" results when the id
        // is empty or no notes are found.
        String patchTinkerId = getNewTinkerId();
        if (!TextUtils.isEmpty(patchTinkerId)) {
            UpdateNotes updateNotes = PatchVersionUtil.getUpdateNote(getApplication(), patchTinkerId);
            if (updateNotes != null) {
                patchName = updateNotes.patchName;
            }
        }
        return patchName;
    }

    /**
     * 清除已有的patch
     *
     * @param deleteNow 是否立即删除
     */
    public void cleanPatch(boolean deleteNow) {
        // A null version reaches doRollbackPatch, where TextUtils.isEmpty treats it as "remove
        // every patch".
        onPatchRollback(null, deleteNow);
    }

    /**
     * @return 是否已初始化
     */
    public static boolean isTinkerManagerInstalled() {
        return isInstalled;
    }

    /**
     * 在工作线程中删除补丁包文件路径
     *
     * @param patchVersion 补丁标识，为空时清除全部补丁
     * @param context      上下文
     */
    private static void rollbackPatch(final String patchVersion, final Context context) {
        // Uses the runOnWorkerThread overload without a delay, so deletion starts as soon as the
        // worker picks it up.
        Task task = new Task() {
            @Override
            protected void onExecute() throws Exception {
                doRollbackPatch(patchVersion, context);
            }
        };
        TaskManager.runOnWorkerThread(task);
    }

    /**
     * 具体删除补丁包文件路径
     */
    private static void doRollbackPatch(final String patchVersion, Context context) {
        // The manager comes from the context argument, while isTinkerLoad and the single-version
        // path below use getApplication().
        final com.tencent.tinker.lib.e.a manager = com.tencent.tinker.lib.e.a.a(context);
        // Nothing is removed, and the rollback flag stays set, when no patch is loaded.
        if (!isTinkerLoad()) {
            com.tencent.tinker.lib.f.a.c(TAG, "rollbackPatch: tinker is not loaded, just return");
        } else {
            // The flag is cleared before any deletion, so it stays cleared even if a later step
            // fails.
            HotfixSharePref.setNeedRollBack(context, false);
            // Other processes of the app are ended before their patch files are removed.
            ShareTinkerInternals.killAllOtherProcess(context);
            String patchDirPath = "";
            // An empty or null version removes the whole directory from FileUtil.getPatchsDir and
            // then calls manager.r().
            if (TextUtils.isEmpty(patchVersion)) {
                File patchsDir = new File(FileUtil.getPatchsDir(context).getAbsolutePath());
                if (patchsDir != null && patchsDir.isDirectory()) {
                    com.tencent.tinker.lib.f.a.c(TAG, "clear app_patchs ");
                    SharePatchFileUtil.deleteDir(patchsDir);
                }
                manager.r();
            } else {
                // Turns the version into a directory name; an empty result stops here with nothing
                // removed.
                patchDirPath = SharePatchFileUtil.getPatchVersionDirectory(patchVersion);
                if (TextUtils.isEmpty(patchDirPath)) {
                    com.tencent.tinker.lib.f.a.c(TAG, "patchVersion == null, just return");
                } else {
                    // Only an existing directory under n() is passed to manager.a; a missing one
                    // logs and returns.
                    File patchFullPath = new File(com.tencent.tinker.lib.e.a.a(getApplication()).n() + "/" + patchDirPath);
                    if (!patchFullPath.exists()) {
                        com.tencent.tinker.lib.f.a.c(TAG, "patch path " + patchFullPath + " not exist , just return");
                    } else {
                        manager.a(patchDirPath);
                    }
                }
            }
        }
    }

    /**
     * Finds the launcher activity by querying MAIN/LAUNCHER activities and taking the first whose
     * package matches; if none matches, nothing is scheduled and the process is not killed.
     */
    private static void restartApp(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent();
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        mainIntent.setAction("android.intent.action.MAIN");
        String lanucherActivity = "";
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : apps) {
            if (packageName.equals(info.activityInfo.packageName)) {
                lanucherActivity = info.activityInfo.name;
                break;
            }
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(lanucherActivity)) {
            // 通过闹钟延时拉起启动页，然后结束当前进程
            ComponentName restartAPP = new ComponentName(packageName, lanucherActivity);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(restartAPP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A fixed request code means repeated calls with an equal intent match the same
            // PendingIntent instead of adding new ones.
            final int restartMainId = 723456;
            PendingIntent restartIntent = PendingIntent.getActivity(
                    context, restartMainId, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; the alarm fires 100 ms later, after the current
            // process has been killed below.
            mgr.set(AlarmManager.RTC,
                    System.currentTimeMillis() + 100, restartIntent);
            com.tencent.tinker.lib.f.a.b(TAG, "----killProcess------");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 回滚到基准版本
     *
     * @param needReload 是否回滚
     */
    public static void rollBackToBaseVersion(boolean needReload) {
        // Runs doRollbackPatch on the caller's thread, unlike cleanPatch, with "" meaning every
        // patch; false does nothing.
        if (needReload) {
            doRollbackPatch("", getApplication());
        }
    }

    /**
     * @return 是否需要回滚到基准版本
     */
    public boolean isNeedRollBackToBase() {
        // Reads the flag that doRollbackPatch clears, through ApplicationHelper.context.
        return HotfixSharePref.isNeedRollBack(ApplicationHelper.context);
    }

    /**
     * 设置灭屏时是否回滚补丁包
     */
    public void setPatchRollbackOnScreenOff(boolean enable) {
        HotfixSdkManager.sRollBackOnScreenOff = enable;
    }

    public void setPatchRestartOnSrceenOff(boolean enable) {
        HotfixSdkManager.sRestatOnScreenOff = enable;
    }

    /**
     * 回滚补丁包
     *
     * @param patchVersion 补丁标识，为空时清除全部补丁
     * @param deleteNow    是否立即删除，否则在灭屏时删除
     */
    private void onPatchRollback(final String patchVersion, final boolean deleteNow) {
        // When no patch is loaded it returns without deleting and without notifying the listener.
        if (!com.tencent.tinker.lib.e.a.a(getApplication()).i()) {
            com.tencent.tinker.lib.f.a.c(TAG, "TinkerPatchRequestCallback: onPatchRollback, tinker is not loaded, just return");
        } else {
            if (deleteNow) {
                com.tencent.tinker.lib.f.a.d(TAG, "delete patch now");
                rollbackPatch(patchVersion, getApplication());
            } else if (sRollBackOnScreenOff) {
                com.tencent.tinker.lib.f.a.d(TAG, "tinker wait screen to restart process");
                // Deletion is deferred to a screen-off callback; with both deleteNow and
                // sRollBackOnScreenOff false nothing is scheduled, yet the listener below is still
                // notified.
                new Utils.ScreenState(getApplication(), new Utils.ScreenState.IOnScreenOff() {

                    @Override
                    public void onScreenOff() {
                        rollbackPatch(patchVersion, getApplication());
                    }
                });
            }

            // Posted to the main thread, and tinkerListener is read when the Runnable runs, so a
            // listener changed after posting is the one called.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (tinkerListener != null) {
                        tinkerListener.onPatchRollback();
                    }
                }
            });

        }
    }

    /**
     * 热修复状态监听器设置
     */
    public void setHotFixListener(HotfixListener tinkerListener) {
        this.tinkerListener = tinkerListener;
    }

    public HotfixListener getHotFixListener() {
        return this.tinkerListener;
    }

    public void setHotfixReporter(IHotFixReporter iHotFixReporter) {
        HotFixReportDelegate.getInstance().setIHotFixReport(iHotFixReporter);
    }

    /**
     * 补丁包下载成功
     *
     * @param patchFileLocPath 补丁本地路径
     * @param newPatchId       补丁id
     * @param needApply        是否应用该补丁
     */
    public void onDownloadSuccess(String patchFileLocPath, String newPatchId, boolean needApply) {
        try {
            // The catch covers the listener as well as applyPatch, so any exception from either,
            // including a NullPointerException from applicationLike.getApplication() when no
            // install stored an ApplicationLike, is reduced to a log line.
            com.tencent.tinker.lib.f.a.e(TAG, "onDownloadSuccess. " + patchFileLocPath);
            if (tinkerListener != null) {
                tinkerListener.onDownloadSuccess(patchFileLocPath);
            }

            this.applyPatch(patchFileLocPath, newPatchId, needApply);
        } catch (Exception e) {
            com.tencent.tinker.lib.f.a.b(TAG, "apply patch failed");
        }
    }

    public File getPatchDirectory(Context context) {
        return SharePatchFileUtil.getPatchDirectory(context);
    }

    /**
     * 补丁包下载失败
     *
     * @param errorMessage 错误信息
     */
    public void onDownloadFailure(String errorMessage) {
        if (tinkerListener != null) {
            tinkerListener.onDownloadFailure(errorMessage);
        }
    }

    /**
     * 应用补丁包成功
     */
    public void onApplySuccess(com.tencent.tinker.lib.service.a serviceResult) {
        // "0" marks success and "1" failure in the load-result event. The notes are looked up by
        // applyPatchId, the id of the latest started patch, even if an earlier patch produced this
        // result.
        HotFixReportDelegate.getInstance().onPatchLoadResultEvent("0", "");
        if (tinkerListener != null) {
            UpdateNotes updateNotes = PatchVersionUtil.getUpdateNote(getApplication(), applyPatchId);
            tinkerListener.onApplySuccess(updateNotes);
        }
    }

    /**
     * 应用补丁包失败
     *
     * @param errorMessage 错误信息
     */
    public void onApplyFailure(String errorMessage) {
        // Reported before the listener is called, so it happens even with no listener set.
        HotFixReportDelegate.getInstance().onPatchLoadResultEvent("1", errorMessage);
        if (tinkerListener != null) {
            tinkerListener.onApplyFailure(errorMessage);
        }
    }

    /**
     * @return 是否已加载补丁包
     */
    public static boolean isTinkerLoad() {
        // Same check that getTinkerId and onPatchRollback use to decide whether a patch is loaded.
        if (com.tencent.tinker.lib.e.a.a(getApplication()).i()) {
            return true;
        }
        return false;
    }

    /**
     * @param patchFilePath 补丁包本地路径
     * @param newPatchId    补丁包新id
     * @param needApply     是否应用补丁包
     */
    private void applyPatch(String patchFilePath, String newPatchId, boolean needApply) {
        File patchFile = new File(patchFilePath);
        // Either a missing file or needApply false skips applying and reports "1" with one shared
        // reason text.
        if (patchFile.exists() && needApply) {
            // Stored before the patch is started so that onApplySuccess can find this patch's
            // notes.
            applyPatchId = newPatchId;
            com.tencent.tinker.lib.f.a.e(TAG, "starting patch. applyPatchId = " + applyPatchId);
            applyPatch(applicationLike.getApplication(), patchFile.getAbsolutePath());
            // Reported right after the hand-off returns, so "0" here means the apply was started;
            // the outcome is reported separately through onApplySuccess or onApplyFailure.
            HotFixReportDelegate.getInstance().onApplyEvent("0", newPatchId, "");
        } else {
            com.tencent.tinker.lib.f.a.e(TAG, "patchFilePath not exist or AutoPatch = false");
            HotFixReportDelegate.getInstance().onApplyEvent("1", newPatchId, "patchFilePath not exist or AutoPatch = false");
        }
    }

    /**
     * 判断当前补丁包是否为新补丁包
     *
     * @param newApkPath 新apk地址
     * @param newPatchId 补丁包新id
     * @return 是否为新补丁包
     */
    public boolean checkNewPatch(String newApkPath, String newPatchId) {
        // Returns false unless the APK exists, its assets/package_meta.txt parses, both ids are
        // non-empty, and both match case-insensitively. Example: if getTinkerId gives "1024" and
        // the meta ids reduce to "1024" and "1025", newPatchId "1025" gives true and "1026" gives
        // false.
        boolean hasNewPatch = false;
        com.tencent.tinker.lib.f.a.e(TAG, "check if has new patch.");
        String orignTinkerId = getTinkerId();
        ByteArrayInputStream is;
        // 读取待patch包的id
        File newApkFile = null;
        boolean isNewApkFilePathExist = false;
        // A null or empty path leaves the file unset, so the method returns false.
        if (!TextUtils.isEmpty(newApkPath)) {
            newApkFile = new File(newApkPath);
            isNewApkFilePathExist = newApkFile.exists();
        }
        if (isNewApkFilePathExist) {
            // The meta file is read as a jar entry of the APK; a null result returns false.
            byte[] apkBytes = FileUtil.readJarEntry(newApkFile, "assets/package_meta.txt");
            if (apkBytes == null) {
                return hasNewPatch;
            }
            com.tencent.tinker.lib.f.a.e(TAG, "######### package_meta.txt =" + new String(apkBytes));
            is = new ByteArrayInputStream(apkBytes);
            try {
                Properties properties = new Properties();
                properties.load(is);
                // This local shadows the static apkOriginalBuildNum, which stays unchanged.
                String apkOriginalBuildNum = PatchVersionUtil.getSubTinkerIdStr(properties.getProperty("TINKER_ID"));
                String newApkBuildNum = PatchVersionUtil.getSubTinkerIdStr(properties.getProperty("NEW_TINKER_ID"));
                if (TextUtils.isEmpty(apkOriginalBuildNum) || TextUtils.isEmpty(newApkBuildNum)) {
                    com.tencent.tinker.lib.f.a.b(TAG, "TINKER_ID/NEW_TINKER_ID is null");
                    return hasNewPatch;
                }
                if (orignTinkerId == null) {
                    com.tencent.tinker.lib.f.a.b(TAG, "patchCurBuildNum is null");
                    return hasNewPatch;
                }
                if (orignTinkerId.equalsIgnoreCase(apkOriginalBuildNum)) {
                    // A null newPatchId throws NullPointerException here, which the catch below
                    // turns into a false result.
                    if (newPatchId.equalsIgnoreCase(newApkBuildNum)) {
                        hasNewPatch = true;
                    } else {
                        hasNewPatch = false;
                        com.tencent.tinker.lib.f.a.b(TAG, "newPatchId buildno invalid");
                    }
                } else {
                    hasNewPatch = false;
                    com.tencent.tinker.lib.f.a.b(TAG, "orign buildno invalid");
                }
            } catch (Exception e) {
                com.tencent.tinker.lib.f.a.b(TAG, "get properties failed");
            }
        }
        return hasNewPatch;
    }

}

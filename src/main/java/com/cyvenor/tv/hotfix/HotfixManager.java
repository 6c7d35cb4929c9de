/*
 * Singleton that links the hotfix SDK to the TV app. It supplies device and app details and a
 * retry host list for patch requests, and records when a patch is applied or rolled back. It also
 * routes SDK events and errors to the app's reporters. When a patch is applied with update notes,
 * the notes are saved as JSON under the "hotfix_cache" config. On a later start, loadUpdateNotes
 * reads them back and opens the intro page only if the running patch version matches. The intro
 * page gets the notes through getUpdateNotes, and deletePicPaths removes its images afterwards on
 * a serial background thread.
 */
package com.cyvenor.tv.hotfix;

import com.alibaba.fastjson.JSON;
import com.cyvenor.nunai.hotfix.HotfixListener;
import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.app.ApplicationHelper;
import com.cyvenor.nunai.hotfix.app.HotfixSharePref;
import com.cyvenor.nunai.hotfix.model.UpdateNotes;
import com.cyvenor.nunai.hotfix.network.IReqConfig;
import com.cyvenor.nunai.hotfix.network.IReqPatchParams;
import com.cyvenor.nunai.hotfix.reporter.IHotFixReporter;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.net.model.ApiPathInfo;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.bean.HotfixErrorObject;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热修复管理类
 */
public class HotfixManager {
    private static final String TAG = "HotfixModule";
    /**
     * Static and set to true by the listener when a patch is applied with notes or rolled back;
     * nothing in this class resets it, so it stays true for the rest of the process.
     */
    private static boolean patchApplied;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static HotfixManager instance;
    /**
     * Set only by loadUpdateNotes; it is null until that runs, or when the cache is empty.
     */
    private UpdateNotes updateNotes;

    /**
     * Private so getInstance is the only way to get an instance; registering the reporter here
     * means SDK reports are routed from the first access on.
     */
    private HotfixManager() {
        registerReporter();
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads cannot build two
     * instances and register the reporter twice.
     */
    public synchronized static HotfixManager getInstance() {
        if (instance == null) {
            instance = new HotfixManager();
        }
        return instance;
    }

    /**
     * 先读缓存数据
     */
    public void loadUpdateNotes() {
        // Any failure, such as a bad JSON string or a patchVersion that is not a number for
        // Integer.valueOf, is caught and printed, so startup goes on without the intro page.
        try {
            String notes = ConfigUtils.getString("hotfix_cache", "update_notes", null);
            // The field is assigned even when the page is not opened, so getUpdateNotes returns
            // the parsed notes either way.
            updateNotes = JSON.parseObject(notes, UpdateNotes.class);
            //本地应用的补丁版本和缓存中的补丁版本相同，才要展示热修复补丁的引导页
            if (null != updateNotes && HotfixSdkManager.getCurPatchVersion() == Integer.valueOf(updateNotes.patchVersion) && updateNotes.picPaths != null
                    && updateNotes.picPaths.size() > 0) {
                Logger.i(TAG, "curPatchVersion=" + HotfixSdkManager.getCurPatchVersion() + ",updatePatchVersion=" + updateNotes.patchVersion
                        + ",update image for patch size=" + updateNotes.picPaths.size());
                // The intro page reads updateNotes from this singleton, so the assignment above
                // must come before the jump. For example, cached patchVersion "3" with two images
                // and running patch version 3 opens the page; running version 2 does not.
                PageJumper.openHotfixIntro(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerListener() {
        // Every callback only logs, except that a successful apply stores the notes and a rollback
        // sets the flag that isPatchEffective reads.
        HotfixSdkManager.getInstance().setHotFixListener(new HotfixListener() {
            @Override
            public void onDownloadSuccess(String patchPath) {
                Logger.i(TAG, "hotfix onDownloadSuccess");
            }

            @Override
            public void onDownloadFailure(String error) {
                Logger.e(TAG, "hotfix onDownloadFailure");
            }

            @Override
            public void onPatchStart() {
                Logger.i(TAG, "hotfix onPatchStart");
            }

            @Override
            public void onApplySuccess(final UpdateNotes notes) {
                Logger.i(TAG, "hotfix onApplySuccess");
                if (null == notes) {
                    com.tencent.tinker.lib.f.a.b(TAG, "hotfix notes==null");
                } else {
                    // Saving the notes as JSON lets loadUpdateNotes show the intro page on a later
                    // start, once the running patch version equals the notes' version.
                    ConfigUtils.put("hotfix_cache", "update_notes", JSON.toJSONString(notes));
                    // Set only when notes are present; an apply without notes leaves the flag as
                    // it was.
                    patchApplied = true;
                }
            }

            @Override
            public void onApplyFailure(String error) {
                Logger.e(TAG, "hotfix onApplyFailure");
            }

            @Override
            public void onPatchRollback() {
                Logger.i(TAG, "hotfix onPatchRollback");
                //补丁回退后同样做标记
                patchApplied = true;
            }
        });
    }

    /**
     * Asks the SDK to check for and fetch new patches, passing the application, the device
     * parameters from PatchParams and a request config whose retry hosts come from server side
     * config.
     */
    public void updatePatches() {
        HotfixSdkManager.getInstance().updateNewPatchs(ApplicationHelper.application, new PatchParams(), new IReqConfig() {
            @Override
            public List<String> getRetryDomainNameList() {
                // When server side config has an "appupdate_api_addr" entry, its URL list becomes
                // the retry host list; otherwise the inherited list is used.
                ApiPathInfo appUpdateInfo = ServerSideConfigs.getPathInfo("appupdate_api_addr", null);
                if (null != appUpdateInfo) {
                    return appUpdateInfo.getUrl();
                } else {
                    return super.getRetryDomainNameList();
                }
            }
        });
    }

    /**
     * Each getter reads its value at call time from config and system helpers, so the SDK sees
     * current values on every request.
     */
    private class PatchParams implements IReqPatchParams {
        @Override
        public String getMacId() {
            return SystemUtil.getMac();
        }

        @Override
        public String getNetId() {
            return ServerSideConfigs.getNetId();
        }

        @Override
        public String getDevice() {
            return ServerSideConfigs.getDeviceId();
        }

        @Override
        public String getUUid() {
            return AdapterUserPayManager.getInstance().getUuid();
        }

        @Override
        public String getVersion() {
            return ServerSideConfigs.getAppVerName();
        }

        @Override
        public String getBaseVersion() {
            // Returns the same app version name as getVersion.
            return ServerSideConfigs.getAppVerName();
        }

        @Override
        public String getCode() {
            return AppUtils.getFlavor();
        }

        @Override
        public String getPackage() {
            return AppUtils.getPackageName(AppContext.getContext());
        }
    }

    /**
     * True once a patch was applied or rolled back in this process, or when the SDK's shared
     * preferences say a rollback to the base version is needed.
     */
    public boolean isPatchEffective() {
        return patchApplied || isNeedRollBack();
    }

    public UpdateNotes getUpdateNotes() {
        return updateNotes;
    }

    /**
     * Prefers the new tinker id and falls back to the current tinker id when the new one is null
     * or empty.
     */
    public String getPatchVersion() {
        String patchVersion = HotfixSdkManager.getNewTinkerId();
        if (StringUtils.isEmpty(patchVersion)) {
            patchVersion = HotfixSdkManager.getTinkerId();
        }
        Logger.i(TAG, "getPatchVersion patchVersion = " + patchVersion);
        return patchVersion;
    }

    public boolean isNeedRollBack() {
        boolean isNeedRollBackToBase = HotfixSharePref.isNeedRollBack(ApplicationHelper.context);
        Logger.i(TAG, "isNeedRollBackToBase = " +isNeedRollBackToBase);
        return isNeedRollBackToBase;
    }

    public void rollBackToBaseVersion() {
        Logger.i(TAG, "=======rollBackToBaseVersion====== ");
        HotfixSdkManager.rollBackToBaseVersion(true);
    }

    /**
     * Events are sent as request parameters through ReportManager, string errors are wrapped in a
     * HotfixErrorObject for ErrorReporter, and map errors are passed on as they are.
     */
    public void registerReporter() {
        HotfixSdkManager.getInstance().setHotfixReporter(new IHotFixReporter() {
            @Override
            public void onEventReport(String url, Map<String, String> params) {
                BaseParams baseParams = new BaseParams();
                baseParams.putAll(params);
                ReportManager.getInstance().get("http://data.example/dispatcher.do", baseParams);
            }

            @Override
            public void onErrorReport(String err, String msg) {
                HotfixErrorObject hotfixErrorObject = new HotfixErrorObject();
                hotfixErrorObject.setErrorCode(err);
                hotfixErrorObject.setErrorMsg(msg);
                ErrorReporter.getInstance().reportHotfixError(hotfixErrorObject);
                Logger.e(TAG, "onErrorReport hotfix error，errorObject=" + hotfixErrorObject);
            }

            @Override
            public void onErrorReport(String err, Map<String, String> params) {
                // reportErrorMap takes a HashMap, so params of any other Map type are dropped
                // without being reported or logged.
                if (params instanceof HashMap) {
                    ErrorReporter.getInstance().reportErrorMap((HashMap<String, String>) params);
                    Logger.e(TAG, "onErrorReport hotfix network or server error， params=" + params);
                }
            }
        });
    }

    /**
     * Deletes every non-empty path on the serial executor, keeping file I/O off the caller's
     * thread. If the list behind the weak reference has been collected before the task runs,
     * nothing is deleted.
     */
    public void deletePicPaths(final WeakReference<List<String>> picPaths) {
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                if (null != picPaths) {
                    List<String> list = picPaths.get();
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (!StringUtils.isEmpty(list.get(i))) {
                                FileUtils.deleteFile(list.get(i));
                            }
                        }
                    }
                }
            }
        });
    }
}

/*
 * Parses a strategy JSON into a PatchsBean, decides between rollback and upgrade, and queues at
 * most one patch download. A rollback applies only when rollBackBaseId matches the running Tinker
 * id. With an empty rollBackToId it resets to the base version; with a target that
 * PatchVersionUtil resolves, it downloads that patch. Otherwise the latest patch is downloaded
 * unless its id equals getNewTinkerId. Outcomes go to HotFixReportDelegate, and DownloadListener
 * passes finished files to HotfixSdkManager.checkNewPatch and then queues ReleaseNoteTask.
 */
package com.cyvenor.nunai.hotfix.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.app.HotfixSharePref;
import com.cyvenor.nunai.hotfix.download.DownloadCallback;
import com.cyvenor.nunai.hotfix.download.DownloadRequest;
import com.cyvenor.nunai.hotfix.download.DownloadResponse;
import com.cyvenor.nunai.hotfix.download.DownloadTask;
import com.cyvenor.nunai.hotfix.download.Md5Util;
import com.cyvenor.nunai.hotfix.model.PatchBean;
import com.cyvenor.nunai.hotfix.model.PatchVersionUtil;
import com.cyvenor.nunai.hotfix.model.PatchsBean;
import com.cyvenor.nunai.hotfix.model.PatchsJsonParseUtil;
import com.cyvenor.nunai.hotfix.reporter.HotFixReportDelegate;
import com.tencent.tinker.lib.f.a;

import java.io.File;

/**
 * 1.解析json策略文件
 * 2.下载最新策略版本 （保证策略只存在一个版本）
 */
public class ExcuteStrategyTask extends Task {

    public static final String TAG = "Tinker.Strategy";
    private Context mContext;
    private String mJsonStr;

    public ExcuteStrategyTask(Context context, String jsonStr) {
        this.mContext = context;
        this.mJsonStr = jsonStr;
    }

    @Override
    protected void onExecute() throws Exception {
        PatchsBean patchsBean = PatchsJsonParseUtil.parseJsonStr(mJsonStr);
        if (patchsBean == null) {
            a.e(TAG, "PatchsBean is null !!!");
            return;
        }

        // The flag ends up true in only two cases: rollBackToId is empty (findRollBackBean stays
        // null, meaning reset to base), or rollBackToId resolves to a PatchBean. An unresolvable
        // rollBackToId falls through to the upgrade path.
        boolean neeRollBack = false;
        PatchBean findRollBackBean = null;
        //查看是否需要回滚
        if (!TextUtils.isEmpty(patchsBean.rollBackBaseId)) {
            // The rollback rule applies only when getTinkerId equals rollBackBaseId, ignoring
            // case.
            if (patchsBean.rollBackBaseId.equalsIgnoreCase(HotfixSdkManager.getTinkerId())) {
                if (!TextUtils.isEmpty(patchsBean.rollBackToId)) {
                    //查找回滚对应的版本
                    findRollBackBean = PatchVersionUtil.getPatchBeanByRollBackId(patchsBean);
                    if (findRollBackBean != null) {
                        neeRollBack = true;
                    } else {
                        neeRollBack = false;
                    }
                } else {
                    a.e(TAG, "rollBackBaseId == null  !!!");
                    neeRollBack = true;
                }
            } else {
                neeRollBack = false;
            }
        } else {
            neeRollBack = false;
        }

        if (neeRollBack) {
            //降级
            a.e(TAG, "start rollBack Patch!!! ");
            // A null target here means rollBackToId was empty, so the client goes back to the
            // unpatched base.
            if (findRollBackBean == null) {
                //重置到基准版本
                if (HotfixSdkManager.getInstance().isTinkerLoad()) {
                    // The rollback flag is stored before rollBackToBaseVersion(false) is called,
                    // so it is already persisted when that call runs.
                    HotfixSharePref.setNeedRollBack(mContext, true);
                    HotfixSdkManager.getInstance().rollBackToBaseVersion(false);
                    a.e(TAG, "Rollback To Base version & return !!!");
                    HotFixReportDelegate.getInstance().onNewPatchEvent(null, "Rollback To Base version & return !!!");
                } else {
                    a.e(TAG, "already Base version !!! & return ");
                    HotFixReportDelegate.getInstance().onNewPatchEvent(null, "already Base version !!! & return ");
                }
            } else {
                //重置到指定版本
                if (!HotfixSdkManager.getNewTinkerId().equals(findRollBackBean.curPatchId)) {
                    a.e(TAG, "start Rollback To  version = " + findRollBackBean.curPatchId);
                    DownloadListener downloadListener = new DownloadListener(findRollBackBean);
                    creatDownloadTask(mContext, findRollBackBean, downloadListener);
                    // The rollback target id is stored as soon as the download is queued, not
                    // after it succeeds.
                    HotfixSharePref.setRollBackPatchId(mContext, findRollBackBean.curPatchId);
                    HotFixReportDelegate.getInstance().onNewPatchEvent(findRollBackBean, "");
                } else {
                    a.e(TAG, "already rollBase To assign version = " + findRollBackBean.curPatchId + " !!! & return ");
                    HotFixReportDelegate.getInstance().onNewPatchEvent(null, "already rollBase To assign version");
                }
            }

        } else {
            //升级
            a.e(TAG, "Get laster Patch!!! ");
            PatchBean lasterPatchBean = PatchVersionUtil.getLasterPatchBean(patchsBean);
            if (lasterPatchBean != null) {
                // When the ids match ignoring case, nothing is downloaded and no event is
                // reported.
                if (!HotfixSdkManager.getNewTinkerId().equalsIgnoreCase(lasterPatchBean.curPatchId)) {
                    creatDownloadTask(mContext, lasterPatchBean, new DownloadListener(lasterPatchBean));
                    HotFixReportDelegate.getInstance().onNewPatchEvent(lasterPatchBean, "");
                }
            } else {
                //上报当前无更新
                HotFixReportDelegate.getInstance().onNewPatchEvent(null, "");
                a.e(TAG, "No updates detected. Patch is already up to date ");
            }
        }
    }

    /**
     * Builds a type-0 request from the bean and queues it on the download thread; the callback
     * fires later from that task. A non-empty fileSize must parse as a long, or Long.valueOf
     * throws NumberFormatException out of this method.
     */
    public void creatDownloadTask(Context context, PatchBean patchBean, DownloadCallback callback) {

        a.e(TAG, "creatDownloadTask patch id  =  " + patchBean.curPatchId);
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.downloadType = 0;
        downloadRequest.md5 = patchBean.md5;
        downloadRequest.downloadUrl = patchBean.downloadUrl;
        if (!TextUtils.isEmpty(patchBean.fileSize)) {
            downloadRequest.size = Long.valueOf(patchBean.fileSize);
        }
        downloadRequest.patchId = patchBean.curPatchId;
        DownloadTask downloadTask = new DownloadTask(context, downloadRequest);
        downloadTask.addDownloadCallback(callback);
        TaskManager.runOnDownloadThread(downloadTask);
    }

    /**
     * Handles one patch download and keeps its bean, so every event can be reported against that
     * patch.
     */
    private class DownloadListener implements DownloadCallback {
        private PatchBean mPatchBean;

        public DownloadListener(PatchBean patchBean) {
            this.mPatchBean = patchBean;
        }

        @Override
        public void onSuccess(DownloadResponse downloadResponse) {
            if (downloadResponse == null) {
                a.b(TAG, "onSuccess ： downloadResponse == null");
            } else {
                a.e(TAG, "onSuccess ： downloadResponse ==" + downloadResponse.toString());
                HotFixReportDelegate.getInstance().onDownedPatchEvent(mPatchBean, "0", "");
                // Release notes and the file md5 follow only when checkNewPatch accepts the file.
                // Otherwise a second download event with code "1" follows the "0" event already
                // sent.
                boolean isNewPatchFile = HotfixSdkManager.getInstance().checkNewPatch(downloadResponse.filePath, downloadResponse.patchId);
                if (isNewPatchFile) {
                    TaskManager.runOnWorkerThread(new ReleaseNoteTask(mContext, mPatchBean));
                    File file = new File(downloadResponse.filePath);
                    String md5Id = Md5Util.getFileMD5(file);
                    HotFixReportDelegate.getInstance().onMd5Event(mPatchBean, md5Id);
                } else {
                    HotFixReportDelegate.getInstance().onDownedPatchEvent(mPatchBean, "1", "checkNewPatch failed");
                }

            }
        }

        @Override
        public void onFail(DownloadResponse downloadResponse) {
            if (downloadResponse == null) {
                a.e(TAG, "onError ： + downloadResponse == null");
            } else {
                a.e(TAG, "onError ： downloadResponse == " + downloadResponse.toString());
                if (downloadResponse != null && downloadResponse.resultInfo != null) {

                    // The manager is told about every failure that has resultInfo, before the
                    // classification below.
                    HotfixSdkManager.getInstance().onDownloadFailure(downloadResponse.resultInfo.message);
                    String cusMsg = downloadResponse.resultInfo.message;
                    int cusCode = downloadResponse.resultInfo.status;
                    //网络请求失败上报
                    if (cusCode == 8880047 || (downloadResponse.downloadCode >= 400 && downloadResponse.downloadCode <= 599)) {
                        HotFixReportDelegate.getInstance().onNetworkCommuniError("2010203", downloadResponse.downloadUrl,
                                "" + cusMsg, "" + cusCode, "");
                    }

                    //补丁文件md5校验失败
                    if (cusCode == 8880043) {
                        HotFixReportDelegate.getInstance().onMd5Event(mPatchBean, downloadResponse.resultInfo.fileMd5);
                    } else {
                        HotFixReportDelegate.getInstance().onDownedPatchEvent(mPatchBean, "1", cusMsg);
                    }

                }
            }
        }
    }
}

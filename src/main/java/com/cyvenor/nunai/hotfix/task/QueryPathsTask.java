/*
 * Fetches the patch strategy JSON and passes it to ExcuteStrategyTask. With request parameters, it
 * queries the patch-info endpoint through HttpUtil, reads data.url from the reply and downloads
 * that file. Without them, it downloads jsonDownLoadUrl directly if that is set. The download is
 * type 2 with md5 checking off, a same-named file on disk is deleted first, and on success the
 * file's text runs as an ExcuteStrategyTask on a worker thread. Failed requests, unreadable
 * replies and download errors are reported through HotFixReportDelegate under codes 2010203 to
 * 2010205.
 */
package com.cyvenor.nunai.hotfix.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.download.DownloadCallback;
import com.cyvenor.nunai.hotfix.download.DownloadRequest;
import com.cyvenor.nunai.hotfix.download.DownloadResponse;
import com.cyvenor.nunai.hotfix.download.DownloadTask;
import com.cyvenor.nunai.hotfix.network.HttpResultInfo;
import com.cyvenor.nunai.hotfix.network.HttpUtil;
import com.cyvenor.nunai.hotfix.network.IReqConfig;
import com.cyvenor.nunai.hotfix.network.IReqPatchParams;
import com.cyvenor.nunai.hotfix.network.IReqPublicParams;
import com.cyvenor.nunai.hotfix.network.UrlConstants;
import com.cyvenor.nunai.hotfix.reporter.HotFixReportDelegate;
import com.cyvenor.nunai.hotfix.util.FileUtil;
import com.tencent.tinker.lib.f.a;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 1.请求json策略文件网络接口
 * 2.下载策略文件 （保证策略只存在一个版本）
 * 3.进入ExcuteStrategyTask处理策略文件
 */
public class QueryPathsTask extends Task {

    public static final String TAG = "Tinker.QueryPathsTask";
    private Context mContext;
    private IReqPatchParams mRequsetParms;
    private IReqPublicParams mPublicReqParams;
    /**
     * Optional; supplies the fallback domain list used by getPatchsInfo.
     */
    private IReqConfig mIReqConfig;

    /**
     * The number of attempts per domain, or for the default URL, before moving on.
     */
    private static final int API_RETRY_COUNT = 3;

    /**
     * Set from a successful patch-info reply and reported when the strategy download succeeds; it
     * stays "" on the direct-URL path.
     */
    private String requestUrl = "";
    /**
     * Set only by the URL-only constructor and used when mRequsetParms is null.
     */
    private String jsonDownLoadUrl;

    /**
     * Leaves mIReqConfig null, so getPatchsInfo uses the default endpoint only.
     */
    public QueryPathsTask(Context context, IReqPatchParams params) {
        this.mContext = context;
        this.mRequsetParms = params;
    }

    public QueryPathsTask(Context context, IReqPatchParams params, IReqConfig iReqConfig) {
        this.mContext = context;
        this.mRequsetParms = params;
        this.mIReqConfig = iReqConfig;
    }

    public QueryPathsTask(Context context, IReqPatchParams params, IReqPublicParams publicReqParams, IReqConfig iReqConfig) {
        this.mContext = context;
        this.mRequsetParms = params;
        this.mIReqConfig = iReqConfig;
        this.mPublicReqParams = publicReqParams;
    }

    /**
     * Direct-download mode: with no request parameters, onExecute skips the HTTP query.
     */
    public QueryPathsTask(Context context, String downLoadUrl) {
        this.mContext = context;
        this.jsonDownLoadUrl = downLoadUrl;
    }

    @Override
    protected void onExecute() throws Exception {
        if (mRequsetParms == null) {
            a.e(TAG, "IReqPatchParams is Null ,please init it");
            if (!TextUtils.isEmpty(jsonDownLoadUrl)) {
                downloadStategyFile(jsonDownLoadUrl);
            }

            return;
        }

        HttpResultInfo patchsInfo = getPatchsInfo(mContext, mRequsetParms, mIReqConfig);
        a.e(TAG, "getPatchsInfo  ：" + patchsInfo);
        // A resultCode of 0 with an empty resultMsg does nothing and reports nothing.
        if (patchsInfo != null && patchsInfo.resultCode == 0) {
            if (!TextUtils.isEmpty(patchsInfo.resultMsg)) {
                this.requestUrl = patchsInfo.requestUrl;
                try {
                    JSONObject jsonObject = new JSONObject(patchsInfo.resultMsg);
                    // getString throws when "data" is missing, and the catch reports that as
                    // 2010205. A non-empty data value is parsed again as an object that holds
                    // "url".
                    String jsonValue = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(jsonValue)) {
                        jsonValue = new JSONObject(jsonValue).getString("url");
                        a.e(TAG, "jsonUrl = " + jsonValue);
                        //下载Json策略文件
                        if (!TextUtils.isEmpty(jsonValue)) {
                            downloadStategyFile(jsonValue);
                        }
                    } else {
                        // An empty data value is reported as 2010204; errno and msg must both be
                        // present, or getString throws into the catch.
                        String errno = jsonObject.getString("errno");
                        String msg = jsonObject.getString("msg");
                        HotFixReportDelegate.getInstance().onNetworkCommuniError("2010204", patchsInfo.requestUrl,
                                "" + msg, "" + patchsInfo.httpCode, "" + errno);
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                    a.e(TAG, msg);
                    HotFixReportDelegate.getInstance().onNetworkCommuniError("2010205", patchsInfo.requestUrl,
                            msg, "" + patchsInfo.httpCode, "");
                    HotFixReportDelegate.getInstance().onReqEvent(patchsInfo.requestUrl, patchsInfo.httpCode, msg);
                }
            }
        } else {
            // patchsInfo can be null here only when every configured domain name was empty, so no
            // request was made; nothing is reported then.
            if (patchsInfo != null) {
                HotFixReportDelegate.getInstance().onNetworkCommuniError("2010203", patchsInfo.requestUrl,
                        patchsInfo.resultMsg, "" + patchsInfo.httpCode, "");
                HotFixReportDelegate.getInstance().onReqEvent(patchsInfo.requestUrl, patchsInfo.httpCode, patchsInfo.resultMsg);
            }
        }
    }

    /**
     * Builds the query from the device and app parameters, then adds the public parameters last,
     * so they override keys with the same name. It tries up to API_RETRY_COUNT GETs per endpoint
     * and returns the first reply with resultCode 0. With two fallback domains that is at most six
     * requests, after which the last failed reply is returned.
     */
    private HttpResultInfo getPatchsInfo(Context context, IReqPatchParams params, IReqConfig iReqConfig) {

        Map<String, String> reqParmsMap = new HashMap<>();
        reqParmsMap.put("mac_id", params.getMacId());
        reqParmsMap.put("uuid", params.getUUid());
        reqParmsMap.put("version", params.getVersion());
        reqParmsMap.put("device_id", params.getDevice());
        reqParmsMap.put("code", params.getCode());
        reqParmsMap.put("b_version", params.getBaseVersion());
        reqParmsMap.put("package", params.getPackage());
        reqParmsMap.put("android_sdk_ver", Build.VERSION.SDK_INT + "");
        if (mPublicReqParams != null && mPublicReqParams.getPublicReqParamsMap() != null) {
            reqParmsMap.putAll(mPublicReqParams.getPublicReqParamsMap());
        }

        //多域名备份重试
        HttpResultInfo httpResultInfo = null;
        // Domains are tried in list order, and empty entries are skipped without sending a
        // request.
        if (iReqConfig != null && iReqConfig.getRetryDomainNameList() != null && iReqConfig.getRetryDomainNameList().size() > 0) {
            List<String> retryDomainNameList = iReqConfig.getRetryDomainNameList();
            for (int i = 0; i < retryDomainNameList.size(); i++) {
                String domainName = retryDomainNameList.get(i);
                if (!TextUtils.isEmpty(domainName)) {
                    for (int j = 0; j < API_RETRY_COUNT; j++) {
                        httpResultInfo = HttpUtil.doGetRequest(UrlConstants.getPatchInfoAddUrl(domainName), reqParmsMap);
                        if (httpResultInfo.resultCode == 0) {
                            return httpResultInfo;
                        }
                    }
                }
            }
        } else {
            // Without a domain list, the default endpoint from UrlConstants is retried the same
            // number of times.
            for (int i = 0; i < API_RETRY_COUNT; i++) {
                httpResultInfo = HttpUtil.doGetRequest(UrlConstants.getPatchInfoAddUrl(), reqParmsMap);
                if (httpResultInfo.resultCode == 0) {
                    return httpResultInfo;
                }
            }
        }

        return httpResultInfo;
    }

    /**
     * Does nothing for an empty URL. The callback is attached before the task is queued, so it is
     * in place when the download finishes.
     */
    private void downloadStategyFile(String jsonValue) {
        if (!TextUtils.isEmpty(jsonValue)) {
            //全删 全下载
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.downloadUrl = jsonValue;
            downloadRequest.downloadType = 2;
            downloadRequest.verifyMd5 = false;
            DownloadTask downloadTask = new DownloadTask(mContext, downloadRequest);

            downloadTask.addDownloadCallback(new DownloadCallback() {
                @Override
                public void onSuccess(DownloadResponse downloadResponse) {
                    if (downloadResponse != null) {
                        a.e(TAG, "onSuccess response ==  " + downloadResponse.toString());
                        //read Json
                        String readString = FileUtil.readString(downloadResponse.filePath, "UTF-8");
                        a.e(TAG, "jsonValue ：" + readString);
                        //处理json数据
                        if (!TextUtils.isEmpty(readString)) {
                            // Success is reported with the patch-info URL saved earlier, not the
                            // file URL, and with a fixed code of 200.
                            HotFixReportDelegate.getInstance().onReqEvent(requestUrl, 200, "");
                            TaskManager.runOnWorkerThread(new ExcuteStrategyTask(mContext, readString));
                        }
                    }
                }

                @Override
                public void onFail(DownloadResponse downloadResponse) {
                    if (downloadResponse != null) {
                        a.e(TAG, "onFail response ==  " + downloadResponse.toString());
                        //netWork error
                        int httpCode = 0;
                        String errorMsg = "download Josn file error";
                        if (downloadResponse.resultInfo != null) {
                            httpCode = downloadResponse.resultInfo.status;
                            errorMsg = downloadResponse.resultInfo.toString();
                        }

                        int downloadCode = downloadResponse.downloadCode;
                        if (httpCode == 8880047 || (downloadCode >= 400 && downloadCode <= 599)) {
                            HotFixReportDelegate.getInstance().onNetworkCommuniError("2010203", downloadResponse.downloadUrl, ""
                                    + errorMsg, "" + httpCode, "");
                        }

                        // Every failure with a non-null response is also reported as a request
                        // event, whether or not it counted as a network error above.
                        HotFixReportDelegate.getInstance().onReqEvent(downloadResponse.downloadUrl, httpCode, errorMsg);
                    }
                }
            });

            // The path is the type-2 store directory plus the file name DownloadTask derives from
            // the URL. Any file already there is deleted before the download is queued, so an
            // earlier strategy file of that name is not left in place.
            String saveFilePath = FileUtil.getFileStorePath(mContext, 2, "") + downloadTask.getFileName(jsonValue);
            File file = new File(saveFilePath);
            a.e(TAG, "json path ：" + saveFilePath + " File.exist = " + file.exists());
            if (file.exists()) {
                file.delete();
            }
            TaskManager.runOnDownloadThread(downloadTask);
        }
    }
}

/*
 * Collects error reports from request failures, VOD and live playback, hotfix, pay and map-based
 * callers, turns them into ErrorParams, and queues the sends on one serial executor. report posts
 * when NetworkChecker says the network is up. Otherwise it keeps only code "2010202" reports,
 * serialized into a reportCache folder under the app files directory, and reportCache later
 * replays and deletes them. postReport skips builds whose version name contains "Debug" and moves
 * the send to the main thread. The three reportXxxError families share one shape: a
 * RequestError-only case that usually waits for a network check, and a ServerErrorObject case;
 * both flatten fields into a comma-separated key=value error message.
 */
package com.cyvenor.tv.sdk.reporter;

import android.os.Looper;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.MainHandler;
import com.cyvenor.tv.base.core.Md5Utils;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ReportJsonHttpUtil;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.bean.HotfixErrorObject;
import com.cyvenor.tv.sdk.reporter.bean.LiveErrorObject;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.sdk.reporter.callback.ResultCallback;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.sdk.reporter.params.ErrorParams;
import com.cyvenor.tv.sdk.reporter.keys.ReportKeys;

import java.io.File;
import java.util.HashMap;

public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    /**
     * Set lazily by getInstance; because getInstance is synchronized, concurrent first calls still
     * create a single object.
     */
    public static ErrorReporter instance;
    /**
     * Guards the reportCache directory so that a replay and a cache write never list, read or
     * delete files at the same time.
     */
    private final Object lock = new Object();

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /**
     * 补报上次应该报未报成功的数据
     */
    public void reportCache() {
        Logger.d(TAG, "reportReportCache");
        // Runs on the same serial executor as report and writeReportCache, so it is queued behind
        // any pending sends or writes.
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String dirPath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator
                            + "reportCache";
                    File dir = new File(dirPath);
                    // A missing directory means nothing was ever cached, and the task ends
                    // quietly.
                    if (!dir.exists() || !dir.isDirectory()) {
                        return;
                    }
                    File[] files = dir.listFiles();
                    if (files != null && files.length > 0) {
                        Logger.d(TAG, "reportReportCache files size = " + files.length);
                        // Walks the list from last to first. Network availability and a ping to
                        // the configured hosts are checked again for each file, so if the
                        // connection drops midway the remaining files stay on disk for a later
                        // call.
                        for (int i = files.length - 1; i >= 0; i--) {
                            try {
                                if (files[i] != null && files[i].exists()
                                        && (NetworkUtils.isNetworkAvailable(AppContext.getContext()) && NetworkUtils.pingHosts(ServerSideConfigs.getOutnetPingIps()))) {
                                    Logger.d(TAG, "reportReportCache files path = " + files[i].getAbsolutePath());
                                    // The cast expects each file to hold a serialized ErrorParams.
                                    // If a read or cast throws, the catch below skips that file
                                    // before the delete, so it stays cached.
                                    ErrorParams errorParams = (ErrorParams) FileUtils.readObject(files[i].getAbsolutePath());
                                    // The file is removed before the re-send. report only queues a
                                    // task behind this one, and if the network is gone by then a
                                    // "2010202" report is written back into the cache.
                                    files[i].delete();
                                    report(errorParams);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void writeReportCache(final ErrorParams errorParams) {
        if (errorParams == null) {
            return;
        }
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        String dirPath =
                                AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator
                                        + "reportCache";
                        // Example: with 12 files the loop deletes indexes 0 to 2, so nine remain
                        // and the new write makes ten. With 10 files only index 0 is deleted. With
                        // 9 files nothing is deleted.
                        int maxCacheFile = 10;
                        File[] files = FileUtils.listFiles(dirPath);
                        if (files != null) {
                            int length = files.length;
                            Logger.d(TAG, "writeReportCache cache file count:" + length);
                            if (length >= maxCacheFile) {
                                for (int i = 0; i <= length - maxCacheFile; i++) {
                                    files[i].delete();
                                }
                            }
                        }
                        // The name is a short MD5 of the error code plus message, so identical
                        // reports map to one file and the existence check below keeps a single
                        // copy.
                        String fileName = Md5Utils.getShortMd5(errorParams.getErrorCode() + errorParams.getErrorMessage());
                        if (FileUtils.isFileExist(dirPath + File.separator + fileName)) {
                            Logger.d(TAG, "writeReportCache fileName:" + fileName + "is exist.");
                        } else {
                            // The path given here is relative, while the existence check above
                            // uses the absolute files-directory path.
                            FileUtils.writeObject(errorParams, "reportCache" + File.separator + fileName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void report(final ErrorParams params) {
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                // When the network is down, only reports with error code "2010202" are cached;
                // every other report is dropped.
                if (NetworkChecker.getInstance().isNetworkAvailable()) {
                    postReport("http://log.v2.report.example/dispatcher.do", params);
                } else if ("2010202".equals(params.getErrorCode())) {
                    writeReportCache(params);
                }
            }
        });
    }

    public void postReport(final String url, final BaseParams params) {
        String appVerName = ServerSideConfigs.getAppVerName();
        // Builds whose version name contains "Debug" never send reports, which keeps test runs out
        // of the log.
        if (!StringUtils.isEmpty(appVerName) && appVerName.contains("Debug")) {
            return;
        }

        if (StringUtils.isEmpty(url) || params == null) {
            return;
        }
        // doPost always runs on the main thread: directly when already there, otherwise posted
        // through MainHandler. Calls from report arrive on the executor, so they are normally
        // posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doPost(url, params);
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    doPost(url, params);
                }
            });
        }
    }

    private void doPost(String url, BaseParams params) {
        ReportJsonHttpUtil.doPost(url, params);
    }

    /**
     * @param pageName          页面名称
     * @param requestError      请求的错误对象
     * @param serverErrorObject 服务端返回错误对象
     * @param resultCallback    网络回调
     */
    public void reportServerError(String pageName, final RequestError requestError,
                                  final ServerErrorObject serverErrorObject, final ResultCallback resultCallback) {
        // Three cases: both arguments null returns at once; only a RequestError reports after a
        // network check; a server object reports immediately.
        if (serverErrorObject == null) {
            if (requestError == null) {
                return;
            }
            // A RequestError whose error type maps to "2010206" is only logged, never reported.
            if ("2010206".equals(ReportCodes.getReportCode(requestError.getErrorType()))) {
                Logger.i(TAG, "checkNetwork inner network error type");
            } else {
                final ErrorParams.Builder paramsBuilder = buildErrorParams(pageName,
                        requestError, serverErrorObject);
                // RequestError's getErrorMessage supplies the request method. For "post" with
                // parameters the URI is url + "?" + built parameters, for example "host/api?a=1";
                // otherwise it is the bare url.
                StringBuilder commonParams = buildCommonParams(requestError, "post".equalsIgnoreCase(requestError.getErrorMessage())
                        && requestError.getParameter() != null ? requestError.getUrl() + "?"
                        + requestError.getParameter().buildParameter() : requestError.getUrl());
                paramsBuilder.setErrorMessage(commonParams.toString());
                // The report and the callback wait for checkNetwork to call onResult. The URL it
                // returns becomes both the server address and the callback's reason.
                NetworkChecker.getInstance().checkNetwork(requestError, new NetworkChecker.CheckCallback() {
                    @Override
                    public void onResult(String netCheckUrl) {
                        paramsBuilder.setServerAddress(netCheckUrl);
                        report(paramsBuilder.build());
                        if (resultCallback != null) {
                            resultCallback.onReportResult(buildReasonAndUri(netCheckUrl, requestError.getUrl()));
                        }
                    }
                });
            }
        } else {
            final ErrorParams.Builder paramsBuilder = buildErrorParams(pageName, requestError,
                    serverErrorObject);
            StringBuilder serverParams = buildServerParams(serverErrorObject,
                    "post".equalsIgnoreCase(serverErrorObject.getRequestMethod()) && serverErrorObject.getRequestParam() != null ?
                            serverErrorObject.getRequestUrl() + "?" + serverErrorObject.getRequestParam().buildParameter() :
                            serverErrorObject.getRequestUrl());
            paramsBuilder.setErrorMessage(serverParams.toString());
            // The server branch sends at once, and the callback's reason is the server error
            // message instead of a network-check URL.
            report(paramsBuilder.build());
            if (resultCallback != null) {
                resultCallback.onReportResult(buildReasonAndUri(serverErrorObject.getErrorMessage(), serverErrorObject.getRequestUrl()));
            }
        }
    }

    /**
     * @param pageName     页面名称
     * @param requestError 请求的错误对象
     * @param serverObject 服务端返回错误对象
     */
    public void reportServerError(String pageName, RequestError requestError, ServerErrorObject serverObject) {
        reportServerError(pageName, requestError, serverObject, (ResultCallback) null);
    }

    /**
     * @param pageName 页面名称
     * @param request  请求的错误对象
     * @param server   服务端返回错误对象
     * @param vod      点播错误信息
     */
    public void reportVodError(String pageName, RequestError request, ServerErrorObject server,
                               VodErrorObject vod) {
        reportVodError(pageName, request, server, vod, null);
    }

    public void reportVodError(String pageName, final RequestError requestError,
                               final ServerErrorObject serverObject, final VodErrorObject vodObject, final ResultCallback callback) {
        // Same branches as reportServerError, but with VOD fields added. In the server branch,
        // codes "2010302" and "2010304" also wait for a network check.
        if (serverObject == null) {
            if (requestError == null) {
                return;
            }
            if ("2010206".equals(ReportCodes
                    .getReportCode(requestError.getErrorType()))) {
                Logger.i(TAG, "checkNetwork inner network error type");
            } else {
                final ErrorParams.Builder paramsBuilder = buildErrorParams(pageName,
                        requestError, serverObject);
                // A null vodObject leaves only the request-derived fields set.
                fillVodParams(paramsBuilder, vodObject);
                // buildVodCommonParams appends content type and play position after the eight
                // common pairs when vodObject is present.
                StringBuilder commonParams = buildVodCommonParams(requestError,
                        "post".equalsIgnoreCase(requestError.getErrorMessage())
                                && requestError.getParameter() != null ? requestError.getUrl()
                                + "?" + requestError.getParameter().buildParameter() : requestError
                                .getUrl(), vodObject);
                paramsBuilder.setErrorMessage(commonParams.toString());
                NetworkChecker.getInstance().checkNetwork(requestError, new NetworkChecker.CheckCallback() {
                    @Override
                    public void onResult(String netCheckUrl) {
                        paramsBuilder.setServerAddress(netCheckUrl);
                        report(paramsBuilder.build());
                        if (callback != null) {
                            callback.onReportResult(buildReasonAndUri(netCheckUrl, requestError.getUrl()));
                        }
                    }
                });
            }
        } else {
            // inner network
            if ("2010206".equals(serverObject
                    .getErrorCode())) {
                Logger.i(TAG, "checkNetwork inner network error type");
            } else {
                final ErrorParams.Builder paramsBuilder = buildErrorParams(pageName,
                        requestError, serverObject);
                fillVodParams(paramsBuilder, vodObject);
                StringBuilder serverParams = buildServerVodParams(serverObject,
                        "post".equalsIgnoreCase(serverObject.getRequestMethod())
                                && serverObject.getRequestParam() != null ? serverObject
                                .getRequestUrl()
                                + "?"
                                + serverObject.getRequestParam().buildParameter() : serverObject
                                .getRequestUrl(), vodObject);
                paramsBuilder.setErrorMessage(serverParams.toString());
                if ("2010302"
                        .equals(serverObject.getErrorCode())
                        || "2010304".equals(serverObject
                        .getErrorCode())) {
                    // Only these two codes run checkNetwork, here on the server object, before
                    // reporting; every other server code sends immediately.
                    NetworkChecker.getInstance().checkNetwork(serverObject, new NetworkChecker.CheckCallback() {
                        @Override
                        public void onResult(String netCheckUrl) {
                            paramsBuilder.setServerAddress(netCheckUrl);
                            report(paramsBuilder.build());
                            if (callback != null) {
                                callback.onReportResult(buildReasonAndUri(netCheckUrl, serverObject.getRequestUrl()));
                            }
                        }
                    });
                } else {
                    report(paramsBuilder.build());
                    if (callback != null) {
                        callback.onReportResult(buildReasonAndUri(serverObject.getErrorMessage(), serverObject.getRequestUrl()));
                    }
                }
            }
        }
    }

    private void fillVodParams(ErrorParams.Builder builder, VodErrorObject vodObject) {
        // Either argument being null leaves the builder untouched, so callers need not check the
        // VOD object first.
        if (builder == null || vodObject == null) {
            return;
        }
        builder.setPt(vodObject.getPt());
        builder.setSoplid(vodObject.getCt());
        builder.setTpt(vodObject.getVid());
        builder.setVid(vodObject.getOvid());
        builder.setOvid(vodObject.getSovid());
        builder.setSovid(vodObject.getPlid());
        builder.setPlid(vodObject.getOplid());
        builder.setOplid(vodObject.getSoplid());
        builder.setStreamId(vodObject.getLn());
    }

    /**
     * @param pageName 页面名称
     * @param request  请求的错误对象
     * @param server   服务端返回错误对象
     * @param live     直播错误信息
     */
    public void reportLiveError(String pageName, RequestError request, ServerErrorObject server,
                                LiveErrorObject live) {
        reportLiveError(pageName, request, server, live, null);
    }

    public void reportLiveError(String pageName, final RequestError requestError,
                                final ServerErrorObject serverObject, final LiveErrorObject liveObject, final ResultCallback callback) {
        // Mirrors reportVodError, but fills live fields and builds the message without the
        // VOD-only pairs.
        if (serverObject == null) {
            if (requestError == null) {
                return;
            }
            if ("2010206".equals(ReportCodes
                    .getReportCode(requestError.getErrorType()))) {
                Logger.i(TAG, "checkNetwork inner network error type");
            } else {
                final ErrorParams.Builder paramsBuilder = buildErrorParams(pageName,
                        requestError, serverObject);
                fillLiveParams(paramsBuilder, liveObject);
                StringBuilder commonParams = buildCommonParams(requestError,
                        "post".equalsIgnoreCase(requestError.getErrorMessage())
                                && requestError.getParameter() != null ? requestError.getUrl()
                                + "?" + requestError.getParameter().buildParameter() : requestError
                                .getUrl());
                paramsBuilder.setErrorMessage(commonParams.toString());
                NetworkChecker.getInstance().checkNetwork(requestError, new NetworkChecker.CheckCallback() {
                    @Override
                    public void onResult(String netCheckUrl) {
                        paramsBuilder.setServerAddress(netCheckUrl);
                        report(paramsBuilder.build());
                        if (callback != null) {
                            callback.onReportResult(buildReasonAndUri(netCheckUrl, requestError.getUrl()));
                        }
                    }
                });
            }
        } else {
            // inner network
            if ("2010206".equals(serverObject
                    .getErrorCode())) {
                Logger.i(TAG, "checkNetwork inner network error type");
            } else {
                final ErrorParams.Builder paramsBuilder = buildErrorParams(pageName,
                        requestError, serverObject);
                fillLiveParams(paramsBuilder, liveObject);
                StringBuilder serverParams = buildServerParams(serverObject,
                        "post".equalsIgnoreCase(serverObject.getRequestMethod())
                                && serverObject.getRequestParam() != null ? serverObject
                                .getRequestUrl()
                                + "?"
                                + serverObject.getRequestParam().buildParameter() : serverObject
                                .getRequestUrl());
                paramsBuilder.setErrorMessage(serverParams.toString());
                if ("2010302"
                        .equals(serverObject.getErrorCode())
                        || "2010304".equals(serverObject
                        .getErrorCode())) {
                    NetworkChecker.getInstance().checkNetwork(serverObject, new NetworkChecker.CheckCallback() {
                        @Override
                        public void onResult(String netCheckUrl) {
                            paramsBuilder.setServerAddress(netCheckUrl);
                            report(paramsBuilder.build());
                            if (callback != null) {
                                callback.onReportResult(buildReasonAndUri(netCheckUrl, serverObject.getRequestUrl()));
                            }
                        }
                    });
                } else {
                    report(paramsBuilder.build());
                    if (callback != null) {
                        callback.onReportResult(buildReasonAndUri(serverObject.getErrorMessage(), serverObject.getRequestUrl()));
                    }
                }
            }
        }
    }

    private void fillLiveParams(ErrorParams.Builder builder, LiveErrorObject live) {
        // A null live object leaves the builder untouched.
        if (builder == null || live == null) {
            return;
        }
        builder.setPt(live.getPt());
        builder.setSoplid(live.getLcid());
        builder.setLcid(live.getSourceid());
        builder.setSourceId(live.getStreamid());
        builder.setStreamId(live.getLn());
        builder.setLn(live.getLiveid());
    }

    /**
     * 拼接 reason 与 uri
     *
     * @param reason log原因
     * @param uri    error_uri
     */
    private String buildReasonAndUri(String reason, String uri) {
        // Produces "<reason key>=reason,<requestUri key>=uri"; a null reason or uri is appended as
        // the text "null".
        return new StringBuffer()
                .append(ReportKeys.reason).append("=").append(reason).append(",")
                .append(ReportKeys.requestUri).append("=").append(uri).toString();
    }

    /**
     * 上报热修复错误
     */
    public void reportHotfixError(HotfixErrorObject hotfixObj) {
        if (hotfixObj == null) {
            return;
        }

        // Only the error code and message are set: no page name or request fields. Offline, the
        // report is cached only if its code is "2010202".
        ErrorParams.Builder builder = new ErrorParams.Builder();

        builder.setErrorCode(hotfixObj.getErrorCode());
        builder.setErrorMessage(hotfixObj.getErrorMsg());

        report(builder.build());
    }

    /**
     * 上报以 Map 形式传入的错误信息
     */
    public void reportErrorMap(HashMap<String, String> reportErrorMap) {
        if (reportErrorMap == null) {
            return;
        }
        // Offline, this returns without caching, unlike report. The check uses NetworkUtils rather
        // than NetworkChecker.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            return;
        }

        final ErrorParams.Builder builder = new ErrorParams.Builder();
        // Each map key is copied into the builder setter paired with it as written; a missing key
        // yields null for that field.
        builder.setErrorCode(reportErrorMap.get("errorCode"));
        builder.setErrorMessage(reportErrorMap.get("errorMessage"));
        builder.setServerCode(reportErrorMap.get("serverCode"));
        builder.setLiveId(reportErrorMap.get("apiName"));
        builder.setHttpCode(reportErrorMap.get("requestDomain"));
        builder.setRequestDomain(reportErrorMap.get("serverAddress"));
        builder.setApiName(reportErrorMap.get("httpCode"));

        // Error code "2010203" runs a network check against the map's serverAddress, wrapped in a
        // fresh RequestError, before sending.
        if ("2010203".equals(reportErrorMap.get("errorCode"))) {
            RequestError requestError = new RequestError();
            requestError.setUrl(reportErrorMap.get("serverAddress"));
            NetworkChecker.getInstance().checkNetwork(requestError, new NetworkChecker.CheckCallback() {
                @Override
                public void onResult(String netCheckUrl) {
                    builder.setServerAddress(netCheckUrl);
                    report(builder.build());
                }
            });
        } else {
            report(builder.build());
        }
    }

    private ErrorParams.Builder buildErrorParams(String pageName, RequestError requestError,
                                                 ServerErrorObject serverObject) {
        ErrorParams.Builder params = new ErrorParams.Builder();
        // When both objects are null, the early return yields a builder with no fields at all, not
        // even the page name.
        if (serverObject == null) {
            if (requestError == null) {
                return params;
            }
            // The error code comes from ReportCodes mapping the error type, and the HTTP status
            // code is stored as text.
            params.setErrorCode(ReportCodes.getReportCode(requestError.getErrorType()));
            params.setApiName(String.valueOf(requestError.getStatusCode()));
            if (!StringUtils.isEmpty(requestError.getUrl())) {
                if ("post".equalsIgnoreCase(requestError.getErrorMessage())
                        && requestError.getParameter() != null) {
                    // For POST with parameters the query string is appended, so the stored URL can
                    // be replayed as a GET-style string.
                    params.setRequestDomain(requestError.getUrl()
                            + "?"
                            + requestError.getParameter().buildParameter());
                } else {
                    params.setRequestDomain(requestError.getUrl());
                }
                params.setHttpCode(UriUtil.getHost(requestError.getUrl()));
                params.setLiveId(UriUtil.getPath(requestError.getUrl()));
            }
        } else {
            params.setServerCode(serverObject.getServerCode());
            params.setErrorCode(serverObject.getErrorCode());
            // The server branch always stores "200", since a server object means a response
            // arrived.
            params.setApiName("200");
            if ("post".equalsIgnoreCase(serverObject.getRequestMethod())
                    && serverObject.getRequestParam() != null) {
                params.setRequestDomain(serverObject.getRequestUrl()
                        + "?"
                        + serverObject.getRequestParam().buildParameter());
            } else {
                params.setRequestDomain(serverObject.getRequestUrl());
            }
            params.setHttpCode(serverObject.getRequestDomain());
            // The path is extracted only for a non-empty URL, so UriUtil is never given an empty
            // or null string here.
            if (!StringUtils.isEmpty(serverObject.getRequestUrl())) {
                params.setLiveId(UriUtil.getPath(serverObject.getRequestUrl()));
            }
        }

        // Set in both non-empty branches; the both-null return above skips it.
        params.setPageName(pageName);
        return params;
    }

    private StringBuilder buildCommonParams(RequestError requestError, String uri) {
        // Emits eight key=value pairs in a fixed order, joined by commas, for example
        // "k1=v1,k2=v2,…". Null values appear as "null".
        StringBuilder builder = new StringBuilder();
        appendField(builder, ReportKeys.traceId, requestError.getResponseBody());
        builder.append(",");
        appendField(builder, ReportKeys.requestMethod, requestError.getErrorMessage());
        builder.append(",");
        appendField(builder, ReportKeys.requestUri, uri);
        builder.append(",");
        appendField(builder, ReportKeys.reason, requestError.getDetail());
        builder.append(",");
        appendField(builder, ReportKeys.firstPlayName, requestError.getResponseHeader());
        builder.append(",");
        appendField(builder, ReportKeys.firstPlayAddr, requestError.getRequestId());
        builder.append(",");
        appendField(builder, ReportKeys.firstPlayId, requestError.getTraceId());
        builder.append(",");
        appendField(builder, ReportKeys.response, requestError.getExtra());
        return builder;
    }

    private StringBuilder buildServerParams(ServerErrorObject serverObject, String uri) {
        // Same eight keys and order as buildCommonParams, with values taken from the server object
        // and the fp fields.
        StringBuilder builder = new StringBuilder();
        appendField(builder, ReportKeys.traceId, serverObject.getTraceId());
        builder.append(",");
        appendField(builder, ReportKeys.requestMethod, serverObject.getRequestMethod());
        builder.append(",");
        appendField(builder, ReportKeys.requestUri, uri);
        builder.append(",");
        appendField(builder, ReportKeys.reason, serverObject.getErrorMessage());
        builder.append(",");
        appendField(builder, ReportKeys.firstPlayName, serverObject.getFpn());
        builder.append(",");
        appendField(builder, ReportKeys.firstPlayAddr, serverObject.getFpa());
        builder.append(",");
        appendField(builder, ReportKeys.firstPlayId, serverObject.getFpid());
        builder.append(",");
        appendField(builder, ReportKeys.response, serverObject.getResponse());
        return builder;
    }

    private StringBuilder buildVodCommonParams(RequestError requestError, String uri, VodErrorObject vodObject) {
        // Adds two more pairs after the common eight only when vodObject is non-null; otherwise
        // the string is identical to buildCommonParams.
        StringBuilder builder = buildCommonParams(requestError, uri);
        if (vodObject != null) {
            builder.append(",");
            appendField(builder, ReportKeys.contentType, vodObject.getCt());
            builder.append(",");
            appendField(builder, ReportKeys.playPos, vodObject.getPlayPos());
        }
        return builder;
    }

    private StringBuilder buildServerVodParams(ServerErrorObject serverObject, String uri, VodErrorObject vodObject) {
        StringBuilder builder = buildServerParams(serverObject, uri);
        if (vodObject != null) {
            builder.append(",");
            appendField(builder, ReportKeys.contentType, vodObject.getCt());
            builder.append(",");
            appendField(builder, ReportKeys.playPos, vodObject.getPlayPos());
        }
        return builder;
    }

    public void reportPayError(PayRequestParams params) {
        if (params == null) {
            return;
        }

        ErrorParams.Builder builder = new ErrorParams.Builder();
        // The video import id is used as the error code for pay reports.
        builder.setErrorCode(params.getVideoImportId());
        if (!StringUtils.isEmpty(params.getTvChannel())) {
            // This changes the caller's params: channel and page name get the flavor prefix, for
            // example flavor "x" and channel "c" give "x_c". A second call on the same object
            // prefixes again.
            params.setTvChannel(AppUtils.getFlavor() + "_" + params.getTvChannel());
        }
        if (!StringUtils.isEmpty(params.getPageName())) {
            params.setPageName(AppUtils.getFlavor() + "_" + params.getPageName());
        }
        builder.setErrorMessage(buildPayParams(params).toString());

        report(builder.build());
    }

    private StringBuilder buildPayParams(PayRequestParams params) {
        // Three pairs in the order reason, user error code, pay error code; a null params yields
        // an empty message.
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            appendField(builder, ReportKeys.reason, params.getPageId());
            builder.append(",");
            appendField(builder, ReportKeys.userErrorCode, params.getTvChannel());
            builder.append(",");
            appendField(builder, ReportKeys.payErrorCode, params.getPageName());
        }
        return builder;
    }

    private StringBuilder appendField(StringBuilder builder, String key, String value) {
        // With an empty key nothing is appended and null is returned. Callers ignore the return
        // value, so that field's commas end up adjacent.
        if (builder != null && !StringUtils.isEmpty(key)) {
            builder.append(key).append("=").append(value);
        } else {
            builder = null;
        }
        return builder;
    }
}

/*
 * Turns each hot-fix step (server request, new-patch notice, download, MD5 check, apply, load and
 * activation) into a flat map of act, bid, uact, upid, bpid, body, res and ed, which reportEvent
 * hands to the IHotFixReporter set through setIHotFixReport. Patch-engine errors arriving through
 * the BaseTinkerReport.Reporter callbacks pass through an AHotFixErrorReport wrapper to the same
 * listener. State is shared through statics: the upid created in init and regenerated after each
 * failed step, plus patch ids and version cached on first read from HotfixSdkManager. init must
 * run first so the reporter is registered and sContext and sUpid are set. With no listener set,
 * every event and error is dropped.
 */
package com.cyvenor.nunai.hotfix.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.app.HotfixSharePref;
import com.cyvenor.nunai.hotfix.model.PatchBean;
import com.cyvenor.nunai.hotfix.task.Task;
import com.cyvenor.nunai.hotfix.task.TaskManager;
import com.tencent.tinker.lib.f.a;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton reached through getInstance; the constructor is private, so all reporting goes through
 * the one holder instance.
 */
public class HotFixReportDelegate implements BaseTinkerReport.Reporter{

    /**
     * Passed to TaskManager.runOnWorkerThread as the delay for the deferred ld report in
     * onLoadedEvent.
     */
    public static final int DELAY_REPORT_TIME = 8000;

    public static final String TAG = "Tinker.HotFixReportDelegate";

    public static final String ACT = "act";
    public static final String UACT = "uact";
    public static final String BID = "bid";

    public static final String UPID = "upid";
    public static final String BPID = "bpid";

    public static final String BODY = "body";
    public static final String RES = "res";
    public static final String ED = "ed";

    // 通用的
    public static String KEY_REQUEST_METHOD = "request_method";
    public static String KEY_REQUEST_URI = "request_uri";
    public static String KEY_REASON = "reason";

    public static final String CODE_2010203 = "2010203";
    public static final String CODE_2010204 = "2010204";
    public static final String CODE_2010205 = "2010205";


    /**
     * 请求的act解析
     */
    public static final String ACT_HOTFIX = "hotfix";
    /**
     * 版本号
     */
    public static final String BID_VALUE = "3.6.1";
    /**
     * 服务端请求
     */
    public static final String UACT_TYPE_RQ = "rq";
    public static final String UACT_TYPE_DL = "dl";
    public static final String UACT_TYPE_LD = "ld";
    public static final String UACT_TYPE_CPL = "cpl";
    public static final String UACT_TYPE_APL = "apl";
    public static final String UACT_TYPE_MD5 = "md5";
    public static final String UACT_TYPE_REU = "reu";

    /**
     * res values are compared with equals in every event method, so callers that pass res directly
     * must use exactly these two strings.
     */
    public static final String RES_TYPE_SUCCESS = "0";
    public static final String RES_TYPE_FAILED = "1";

    private static final String SEP_COMMA = ",";
    private static final String SEP_EQUAL = "=";

    /**
     * Listener that receives every event and error map; while it is null, onEventReport,
     * onErrorReport and the wrapper drop their input.
     */
    private IHotFixReporter mIHotFixReport;
    /**
     * The patch-id caches are public and static, so code elsewhere can preset or clear them; the
     * getters only query HotfixSdkManager while a value is still null.
     */
    public static String sCpid;
    /**
     * Groups the events of one attempt: it is copied into each event map before any reset, so a
     * failing event still carries the old id and only later events get the new one.
     */
    private static String sUpid;
    public static String sBpid;
    public static String sNpid;
    private static String sPvc;
    public static Context sContext;

    /**
     * Bridges the patch engine's error callbacks to the listener; onReport hands it the int code,
     * and its doErrorReport forwards code and message as strings.
     */
    private AHotFixErrorReport mWrapperReport = new AHotFixErrorReport() {
        @Override
        public void doErrorReport(String errorCode, String errorMessage) {
            if (mIHotFixReport != null) {
                mIHotFixReport.onErrorReport(errorCode, errorMessage);
            }
        }
    };

    public static HotFixReportDelegate getInstance() {
        return HotFixReportDelegeHolder._Instace;
    }

    private HotFixReportDelegate() {
    }

    /**
     * Must run before any event, because it registers this object as the static BaseTinkerReport
     * reporter, stores the context that getNextPatchId needs and creates the first upid.
     */
    public void init(Context context) {
        sContext = context;
        BaseTinkerReport.setReporter(this);
        sUpid = UUID.randomUUID().toString();
    }

    /**
     * 监听事件
     *
     * @param iHotFixReport 接口
     */
    public void setIHotFixReport(IHotFixReporter iHotFixReport) {
        mIHotFixReport = iHotFixReport;
    }

    private void onEventReport(String eventName, Map<String, String> params) {
        if (mIHotFixReport != null) {
            mIHotFixReport.onEventReport(eventName, params);
        }
    }

    private void onErrorReport(String errorCode, Map<String, String> params) {
        if (mIHotFixReport != null) {
            mIHotFixReport.onErrorReport(errorCode, params);
        }
    }


    @Override
    public void onReport(int errCode) {
        if (mWrapperReport != null) {
            mWrapperReport.onErrorReport(errCode);
        }
    }

    @Override
    public void onReport(int errCode, String errMsg) {
        if (mWrapperReport != null) {
            mWrapperReport.onErrorReport(errCode, errMsg);
        }
    }

    /**
     * rq	网络请求接口返回
     *
     * @param url     请求接口(urlEncode)
     * @param code    请求接口返回码(服务器给的,httpCode)
     * @param errDesc 请求失败描述(请求OK, 但请求的内容解析有问题,比如非json)
     */
    public void onReqEvent(String url, int code, String errDesc) {
        a.d(TAG, "---- onReqEvent = %s", sUpid);
        Map<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ACT, ACT_HOTFIX);
        eventParams.put(BID, BID_VALUE);
        eventParams.put(UACT, UACT_TYPE_RQ);
        eventParams.put(UPID, sUpid);
        eventParams.put(BPID, getBasePatchId());

        Map<String, String> body = new HashMap<>(4);
        // Only the url and the HTTP code go into the body; converMap2Str URL-encodes the url value
        // but appends the code as it is.
        body.put("url", url);
        body.put("hpcd", "" + code);
        eventParams.put(BODY, converMap2Str(body));
        String res;
        if (TextUtils.isEmpty(errDesc)) {
            res = RES_TYPE_SUCCESS;
        } else {
            res = RES_TYPE_FAILED;
        }
        if (res.equals(RES_TYPE_FAILED)) {
            //1代表失败

            // 这里可以生成新的upid
            resetUpid();
        }
        eventParams.put(RES, res);
        // errDesc is stored even when null or empty, so listeners should expect a missing ed value
        // on success.
        eventParams.put(ED, errDesc);
        reportEvent(UACT_TYPE_RQ, eventParams);
    }

    /**
     * reu	有新补丁包时上报
     *
     * @param info json解析成的bean,其中包括,新的补丁信息(npid)
     * @param errDesc 是否解析正常,不正常,replaceWith(errorDesc);
     */
    public void onNewPatchEvent(PatchBean info, String errDesc) {
        a.d(TAG, "---- onNewPatchEvent = %s", sUpid);
        Map<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ACT, ACT_HOTFIX);
        eventParams.put(BID, BID_VALUE);
        eventParams.put(UACT, UACT_TYPE_REU);
        eventParams.put(UPID, sUpid);
        eventParams.put(BPID, getBasePatchId());

        Map<String, String> body = new HashMap<>(8);
        String res;
        // Defaults keep the body keys present when info is null, so the body always holds the same
        // six keys.
        String url = "";
        String nvc = "";
        String npid = "";
        if (info == null) {
            res = RES_TYPE_FAILED;
        } else {
            res = RES_TYPE_SUCCESS;

            url = info.downloadUrl;
            nvc = info.version;
            npid = info.curPatchId;
        }
        body.put("url", url);
        body.put("bpid", getBasePatchId());
        body.put("cpid", getCurPatchID());
        body.put("npid", npid);
        // 当前版本
        body.put("pvc", getCurPatchVersion());
        // 新版本
        body.put("nvc", nvc);

        eventParams.put(BODY, converMap2Str(body));

        if (res.equals(RES_TYPE_FAILED)) {
            //1代表失败

            // 这里可以生成新的upid
            resetUpid();
        }
        eventParams.put(RES, res);
        eventParams.put(ED, errDesc);
        reportEvent(UACT_TYPE_REU, eventParams);
    }

    /**
     * dl	下载补丁的请求结果
     *
     * @param info    json解析成的bean,其中包括,新的补丁信息(npid,url,size)
     * @param res     是否成功,失败为1
     * @param errDesc 错误信息放ed里
     */
    public void onDownedPatchEvent(PatchBean info, String res, String errDesc) {
        a.d(TAG, "---- onDownedPatchEvent = %s", sUpid);
        Map<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ACT, ACT_HOTFIX);
        eventParams.put(BID, BID_VALUE);
        eventParams.put(UACT, UACT_TYPE_DL);
        eventParams.put(UPID, sUpid);
        eventParams.put(BPID, getBasePatchId());

        Map<String, String> body = new HashMap<>(8);


        String url = "";
        String npid = "";
        String size = "";
        if (info != null) {
            url = info.downloadUrl;
            size = info.fileSize;
            npid = info.curPatchId;
        }

        body.put("url", url);
        body.put("size", size);
        body.put("cpid", getCurPatchID());
        body.put("bpid", getBasePatchId());
        body.put("npid", npid);
        eventParams.put(BODY, converMap2Str(body));

        if (res.equals(RES_TYPE_FAILED)) {
            //1代表失败

            // 这里可以生成新的upid
            resetUpid();
        }
        eventParams.put(RES, res);
        eventParams.put(ED, errDesc);
        reportEvent(UACT_TYPE_DL, eventParams);
    }

    /**
     * md5	md5校验补丁,比较补丁信息里的md5和下载后算出的md5
     *
     * @param info   json解析成的bean,其中包括,新的补丁信息(npid,md5)
     * @param md5Cal 下载完成后算出的md5
     */
    public void onMd5Event(PatchBean info, String md5Cal) {
        a.d(TAG, "---- onMd5Event = %s", sUpid);
        Map<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ACT, ACT_HOTFIX);
        eventParams.put(BID, BID_VALUE);
        eventParams.put(UACT, UACT_TYPE_MD5);
        eventParams.put(UPID, sUpid);
        eventParams.put(BPID, getBasePatchId());

        Map<String, String> body = new HashMap<>(8);

        String res;
        String url = "";
        String npid = "";
        String md5 = "";
        if (info != null) {
            url = info.downloadUrl;
            npid = info.curPatchId;
            md5 = info.md5;
        }
        // Both hashes go into the body so a failed check can be diagnosed from the report alone.
        body.put("url", url);
        body.put("md5_std", md5);
        body.put("md5_cal", md5Cal);
        body.put("cpid", getCurPatchID());
        body.put("bpid", getBasePatchId());
        body.put("npid", npid);


        if (md5 != null && md5.equals(md5Cal)) {
            //md5 校验正常
            res = RES_TYPE_SUCCESS;
        } else {
            //热更新文件损坏
            res = RES_TYPE_FAILED;
        }

        eventParams.put(BODY, converMap2Str(body));

        if (res.equals(RES_TYPE_FAILED)) {
            //1代表失败

            // 这里可以生成新的upid
            resetUpid();
        }
        eventParams.put(RES, res);
        eventParams.put(ED, res.equals(RES_TYPE_FAILED) ? "md5 error" : "");
        reportEvent(UACT_TYPE_MD5, eventParams);
    }

    /**
     * apl	补丁安装
     *
     * @param res     是否成功
     * @param npid    新的id
     * @param errDesc 失败原因
     */
    public void onApplyEvent(String res, String npid, String errDesc) {
        a.d(TAG, "---- onApplyEvent = %s", sUpid);
        Map<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ACT, ACT_HOTFIX);
        eventParams.put(BID, BID_VALUE);
        eventParams.put(UACT, UACT_TYPE_APL);
        eventParams.put(UPID, sUpid);
        eventParams.put(BPID, getBasePatchId());

        Map<String, String> body = new HashMap<>(4);
        body.put("url", "");
        body.put("cpid", getCurPatchID());
        body.put("bpid", getBasePatchId());
        body.put("npid", npid);
        eventParams.put(BODY, converMap2Str(body));

        if (res.equals(RES_TYPE_FAILED)) {
            //1代表失败

            // 这里可以生成新的upid
            resetUpid();
        }
        eventParams.put(RES, res);
        eventParams.put(ED, errDesc);
        reportEvent(UACT_TYPE_APL, eventParams);
    }

    /**
     * ld	补丁加载,延迟上报
     *
     * @param res     是否成功
     * @param errDesc 加载失败,失败原因.比如,合成类加载失败,或合成完加载合成Application失败
     */

    public void onLoadedEvent(String res, String errDesc) {
        a.d(TAG, "---- onLoadedEvent = %s", sUpid);
        // Declared final because the deferred task reads this map when it runs, after this method
        // has returned.
        final Map<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ACT, ACT_HOTFIX);
        eventParams.put(BID, BID_VALUE);
        eventParams.put(UACT, UACT_TYPE_LD);
        eventParams.put(UPID, sUpid);
        eventParams.put(BPID, getBasePatchId());

        Map<String, String> body = new HashMap<>(4);

        String npid = getNextPatchId(sContext);
        body.put("bpid", getBasePatchId());
        body.put("cpid", getCurPatchID());
        body.put("npid", npid);
        eventParams.put(BODY, converMap2Str(body));
        // The upid reset happens now, not when the delayed report runs, so events sent in the
        // meantime already carry the new upid while this one keeps the old one.
        if (res.equals(RES_TYPE_FAILED)) {
            //1代表失败
            // 这里可以生成新的upid
            resetUpid();
        }
        eventParams.put(RES, res);
        eventParams.put(ED, errDesc);

        // Sending is deferred by DELAY_REPORT_TIME on a worker thread; the map is fully built
        // beforehand and not changed afterwards.
        TaskManager.runOnWorkerThread(new Task() {
            @Override
            protected void onExecute() throws Exception {
                HotFixReportDelegate.reportEvent(UACT_TYPE_LD, eventParams);
            }

        }, DELAY_REPORT_TIME);
    }

    /**
     * 补丁安装激活结果
     *
     * @param res     是否成功,失败为1
     * @param errDesc 加载失败,失败原因.比如,合成类加载失败,或合成完加载合成Application失败
     */
    public void onPatchLoadResultEvent(String res, String errDesc) {
        a.d(TAG, "---- onPatchLoadResultEvent = %s", sUpid);
        Map<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ACT, ACT_HOTFIX);
        eventParams.put(BID, BID_VALUE);
        eventParams.put(UACT, UACT_TYPE_CPL);
        eventParams.put(UPID, sUpid);
        eventParams.put(BPID, getBasePatchId());

        Map<String, String> body = new HashMap<>(4);

        String npid = getNextPatchId(sContext);
        body.put("bpid", getBasePatchId());
        body.put("cpid", getCurPatchID());
        body.put("npid", npid);
        eventParams.put(BODY, converMap2Str(body));
        eventParams.put(RES, res);
        eventParams.put(ED, errDesc);

        if (res.equals(RES_TYPE_FAILED)) {
            //1代表失败

            // 这里可以生成新的upid
            resetUpid();
        }

        // 事件名用 ld，uact 为 cpl
        reportEvent(UACT_TYPE_LD, eventParams);
    }


    /**
     * Static entry used by all step methods and the deferred task; it goes through the singleton,
     * so the listener set on getInstance() receives every event.
     */
    private static void reportEvent(String eventName, Map<String, String> params) {
        getInstance().onEventReport(eventName, params);
    }


    /*
    * 从保存的 "patchId&&md5" 中取出补丁id，没有时返回空串
    * */
    public static String getNextPatchId(Context context) {
        String lastPatchIdAndMd5 = HotfixSharePref.getPatchIdAndMd5(context);
        String lastPatchId = "";
        if (!TextUtils.isEmpty(lastPatchIdAndMd5)) {
            String[] md5Array = lastPatchIdAndMd5.split("&&");
            if (md5Array != null && md5Array.length > 1) {
                lastPatchId = md5Array[0];
            }
        }
        return lastPatchId;
    }

    /**
     * 当前的
     * @return tingkerId
     */
    public static String getCurPatchID() {
        if (sCpid == null) {
            sCpid = HotfixSdkManager.getNewTinkerId();
        }
        return sCpid;
    }

    public static String getBasePatchId() {
        // Same lazy caching as getCurPatchID, but for the base id, which every event also puts in
        // its top-level bpid.
        if (sBpid == null) {
            sBpid = HotfixSdkManager.getTinkerId();
        }
        return sBpid;
    }

    public static String getCurPatchVersion() {
        if (sPvc == null) {
            // A version of -1 is stored as an empty value so the body never carries -1.
            int currentPatchVersion = HotfixSdkManager.getCurPatchVersion();
            sPvc = (currentPatchVersion == -1 ? "" : "" + currentPatchVersion);
        }
        return sPvc;
    }

    /**
     * Called after each failed step so the next attempt is grouped under a fresh id; it runs after
     * the failing event has already captured the old one.
     */
    public static void resetUpid() {
        sUpid = UUID.randomUUID().toString();
    }

    /**
     * Joins entries as key=value pairs separated by "&" in the map's iteration order, URL-encoding
     * only the value under key "url"; other values go in raw. Example: {url:"a b&c", npid:"7"}
     * gives "url=a+b%26c&npid=7" once the trailing "&" is cut off.
     */
    private static String converMap2Str(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                if ("url".equals(entry.getKey())) {
                    sb.append(entry.getKey()).append(SEP_EQUAL);
                    sb.append(convertUrlEncodeVaule(entry.getValue()));
                    sb.append("&");
                } else {
                    sb.append(entry.getKey()).append(SEP_EQUAL).append(entry.getValue()).append("&");
                }
            }
            String bodyStr = sb.toString();
            a.d(TAG, "----body = %s", bodyStr);
            // Each pair ends with "&", so dropping the last character removes only the final
            // separator; the map is non-empty here, so the builder always has at least one.
            bodyStr = bodyStr.substring(0, bodyStr.length() - 1);
            return bodyStr;
        } else {
            // An empty or null map does not reach the substring above, which would fail on a
            // zero-length builder.
            return convertUrlEncodeVaule("");
        }
    }

    /**
     * A null value gives the initial result; UTF-8 is always supported by the JVM, so the catch
     * only satisfies the checked exception.
     */
    private static String convertUrlEncodeVaule(Object vaule) {
        String result = "";
        if (vaule != null) {
            try {
                result = URLEncoder.encode(vaule.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Sends through onErrorReport rather than onEventReport, so the listener gets this map on its
     * error path, keyed by errorCode; it also neither touches nor resets the upid.
     */
    public void onNetworkCommuniError(String errorCode, String serverAddress, String reason, String httpCode, String serverCode) {
        Map<String, String> map = new HashMap<>();
        map.put("errorCode", errorCode);
        map.put("errorMessage", buildErrorMessage(serverAddress, reason));
        map.put("serverCode", serverCode);
        // apiName 请求接口

        map.put("apiName", getApiName(serverAddress));

        // requestDomain  请求域名
        map.put("requestDomain", getHostByUrl(serverAddress));
        map.put("serverAddress", serverAddress);

        map.put("httpCode", httpCode);
        getInstance().onErrorReport(errorCode ,map);

    }

    /**
     * 获取域名
     *
     * @param urlStr 请求地址
     * @return 域名,解析失败时为空串
     */
    private String getHostByUrl(String urlStr) {
        String nameHost = "";
        try {
            // new URL also throws MalformedURLException for a null string, so a null address lands
            // in the catch as well.
            URL uri = new URL(urlStr);
            nameHost = uri.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return nameHost;
    }

    /**
     * 获取API
     *
     * @param urlStr 请求地址
     * @return 路径,解析失败时为空串
     */
    private String getApiName(String urlStr) {
        String path = "";
        try {
            URL url = new URL(urlStr);
            path = url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 构建errorMessage
     * "request_method=GET,request_uri=<url>,reason=<reason>"
     *
     * @param apiName 请求地址
     * @param reason  失败原因
     * @return errorMessage
     */
    private String buildErrorMessage(String apiName, String reason) {
        // Example: address "/p" with reason "timeout" gives
        // "request_method=GET,request_uri=/p,reason=timeout"; the method is written as GET
        // whatever the request was.
        StringBuilder sb = new StringBuilder();
        buildKeyValue(sb, KEY_REQUEST_METHOD, "GET");
        sb.append(SEP_COMMA);
        buildKeyValue(sb, KEY_REQUEST_URI, apiName);
        sb.append(SEP_COMMA);
        buildKeyValue(sb, KEY_REASON, reason);
        return sb.toString();
    }

    private StringBuilder buildKeyValue(StringBuilder sb, String key, String value) {
        // Appends nothing when there is no builder or the key is empty; buildErrorMessage ignores
        // the return value and relies on the builder being changed in place.
        if (sb == null || TextUtils.isEmpty(key)) {
            sb = null;
        } else {
            sb.append(key).append(SEP_EQUAL).append(value);
        }
        return sb;
    }


    /**
     * The instance is created when this nested class is first loaded, which the JVM does once, so
     * every getInstance call returns the same object.
     */
    public static class HotFixReportDelegeHolder {
        public static HotFixReportDelegate _Instace = new HotFixReportDelegate();
    }
}

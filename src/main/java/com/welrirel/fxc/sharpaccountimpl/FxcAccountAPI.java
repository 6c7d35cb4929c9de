/*
 * Sends JSON requests over HTTPS to one site's servers, and retries on that site's other servers
 * when a call reports a timeout. The constructor reads the system property persist.sys.fxc.sdk
 * once, which sets the site name and six server fields. Failover only moves URL_Server or
 * QUERY_URL_Server forward through a fixed chain and never back, so a switch lasts for the life of
 * the instance. Every request goes through postData, which logs a shortened URL and then posts.
 * The caller compares the returned string with exception names to decide whether to try the next
 * server. Static helpers merge two JSON strings and test at runtime whether the HTTP library class
 * is present.
 */
package com.welrirel.fxc.sharpaccountimpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welrirel.fxc.sharpaccountimpl.debug.LogUtil;

import java.util.Iterator;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class FxcAccountAPI {
    private static final String RegionCode = "+86";
    private static final String AccountType = "Sharp";
    private static final String Type = "2";
    private static final boolean FLAG_DEBUG = false;

    private static final String TEST_URL_Server = "https://testbed02.staging.example/fsk_vip/";
    private static final String TEST_QUERY_URL_Server = "https://testbed02.staging.example/fsk_vip_query/";

    private static final String IQIYI_URL_Server = "https://openapi.vip.partner-a.example/fsk_vip/";
    private static final String IQIYI_QUERY_URL_Server = "https://openapi.query.vip.partner-a.example/fsk_vip_query/";

    private static final String LH_IQIYI_URL_Server = "https://openapi02.vip.partner-a.example/fsk_vip/";
    private static final String LH_IQIYI_QUERY_URL_Server = "https://openapi02.query.vip.partner-a.example/fsk_vip_query/";

    private static final String CZ_IQIYI_URL_Server = "https://openapi01.vip.partner-a.example/fsk_vip/";
    private static final String CZ_IQIYI_QUERY_URL_Server = "https://openapi01.query.vip.partner-a.example/fsk_vip_query/";

    private static final String ALI_URL_Server = "https://openapi.vip.partner-b.example/fsk_vip/";
    private static final String ALI_QUERY_URL_Server = "https://openapi.query.vip.partner-b.example/fsk_vip_query/";

    private static final String LH_ALI_URL_Server = "https://openapi02.vip.partner-b.example/fsk_vip/";
    private static final String LH_ALI_QUERY_URL_Server = "https://openapi02.query.vip.partner-b.example/fsk_vip_query/";

    private static final String CZ_ALI_URL_Server = "https://openapi01.vip.partner-b.example/fsk_vip/";
    private static final String CZ_ALI_QUERY_URL_Server = "https://openapi01.query.vip.partner-b.example/fsk_vip_query/";

    private static final String BESTV_URL_Server = "https://openapi.vip.partner-c.example/fsk_vip/";
    private static final String BESTV_QUERY_URL_Server = "https://openapi.query.vip.partner-c.example/fsk_vip_query/";

    private static final String LH_BESTV_URL_Server = "https://openapi02.vip.partner-c.example/fsk_vip/";
    private static final String LH_BESTV_QUERY_URL_Server = "https://openapi02.query.vip.partner-c.example/fsk_vip_query/";

    private static final String CZ_BESTV_URL_Server = "https://openapi01.vip.partner-c.example/fsk_vip/";
    private static final String CZ_BESTV_QUERY_URL_Server = "https://openapi01.query.vip.partner-c.example/fsk_vip_query/";

    public static final String IQIYI_site = "IQIYI";
    public static final String ALI_site = "YOUKU";
    public static final String BESTV_site = "BESTV";
    /**
     * Exception names kept as strings. isTimeOutException compares responses against the same text
     * as the first three only, so the last three never trigger a retry in this class.
     */
    public static String SocketTimeoutException = "SocketTimeoutException";
    public static String ConnectTimeoutException = "ConnectTimeoutException";
    public static String IOException = "IOException";
    public static String SerialNunberException = "SerialNunberException";
    public static String SSLHandshakeException = "SSLHandshakeException";
    public static String AuthorizationException = "AuthorizationException";

    /**
     * Field initializers run before the constructor body, so these defaults survive only when
     * getPropSDK matches none of its six values. With FLAG_DEBUG false they then point at the
     * first site's primary, second and third servers.
     */
    private String URL_Server = FLAG_DEBUG ? TEST_URL_Server : IQIYI_URL_Server;
    private String QUERY_URL_Server = FLAG_DEBUG ? TEST_QUERY_URL_Server : IQIYI_QUERY_URL_Server;
    private String URL_Server2 = FLAG_DEBUG ? TEST_URL_Server : LH_IQIYI_URL_Server;
    private String QUERY_URL_Server2 = FLAG_DEBUG ? TEST_QUERY_URL_Server : LH_IQIYI_QUERY_URL_Server;
    private String URL_Server3 = FLAG_DEBUG ? TEST_URL_Server : CZ_IQIYI_URL_Server;
    private String QUERY_URL_Server3 = FLAG_DEBUG ? TEST_QUERY_URL_Server : CZ_IQIYI_QUERY_URL_Server;

    private Context context;
    /**
     * Starts as the first site name. getPropSDK also returns that name for an empty or unknown
     * property, so the field never becomes null.
     */
    private String site = IQIYI_site;

    public FxcAccountAPI(Context context) {
        this.context = context;
        // getPropSDK overwrites the six server fields as a side effect, besides returning the site
        // name, so it must run after the field initializers.
        site = getPropSDK();
    }

    public String getURL_Server() {
        return URL_Server;
    }

    /**
     * Compares the property exactly and with case against six values. Each plain value selects
     * that site's primary, second and third servers. Each TEST_ variant keeps the site name but
     * points all six fields at the single test server pair. An empty or unknown value changes no
     * field and returns the first site name. The test URLs match no step of the failover chains,
     * so a TEST_ setup never retries on another server.
     */
    private String getPropSDK() {
        String ResultSite = IQIYI_site;
        String prop = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        if (prop.equals("IQIYI")) {
            ResultSite = IQIYI_site;
            URL_Server = IQIYI_URL_Server;
            URL_Server2 = LH_IQIYI_URL_Server;
            URL_Server3 = CZ_IQIYI_URL_Server;
            QUERY_URL_Server = IQIYI_QUERY_URL_Server;
            QUERY_URL_Server2 = LH_IQIYI_QUERY_URL_Server;
            QUERY_URL_Server3 = CZ_IQIYI_QUERY_URL_Server;
        } else if (prop.equals("TEST_IQIYI")) {
            ResultSite = IQIYI_site;
            URL_Server = TEST_URL_Server;
            URL_Server2 = TEST_URL_Server;
            URL_Server3 = TEST_URL_Server;
            QUERY_URL_Server = TEST_QUERY_URL_Server;
            QUERY_URL_Server2 = TEST_QUERY_URL_Server;
            QUERY_URL_Server3 = TEST_QUERY_URL_Server;
        } else if (prop.equals("ALI")) {
            ResultSite = ALI_site;
            URL_Server = ALI_URL_Server;
            URL_Server2 = LH_ALI_URL_Server;
            URL_Server3 = CZ_ALI_URL_Server;
            QUERY_URL_Server = ALI_QUERY_URL_Server;
            QUERY_URL_Server2 = LH_ALI_QUERY_URL_Server;
            QUERY_URL_Server3 = CZ_ALI_QUERY_URL_Server;
        } else if (prop.equals("TEST_ALI")) {
            ResultSite = ALI_site;
            URL_Server = TEST_URL_Server;
            URL_Server2 = TEST_URL_Server;
            URL_Server3 = TEST_URL_Server;
            QUERY_URL_Server = TEST_QUERY_URL_Server;
            QUERY_URL_Server2 = TEST_QUERY_URL_Server;
            QUERY_URL_Server3 = TEST_QUERY_URL_Server;
        } else if (prop.equals("BESTV")) {
            ResultSite = BESTV_site;
            URL_Server = BESTV_URL_Server;
            URL_Server2 = LH_BESTV_URL_Server;
            URL_Server3 = CZ_BESTV_URL_Server;
            QUERY_URL_Server = BESTV_QUERY_URL_Server;
            QUERY_URL_Server2 = LH_BESTV_QUERY_URL_Server;
            QUERY_URL_Server3 = CZ_BESTV_QUERY_URL_Server;
        } else if (prop.equals("TEST_BESTV")) {
            ResultSite = BESTV_site;
            URL_Server = TEST_URL_Server;
            URL_Server2 = TEST_URL_Server;
            URL_Server3 = TEST_URL_Server;
            QUERY_URL_Server = TEST_QUERY_URL_Server;
            QUERY_URL_Server2 = TEST_QUERY_URL_Server;
            QUERY_URL_Server3 = TEST_QUERY_URL_Server;
        }

        LogUtil.d("site = " + ResultSite);
        LogUtil.d("prop = " + prop);
        return ResultSite;
    }

    public String getSite() {
        return this.site;
    }


    public interface AccountApiCallBack {

        /**
         * onGetFastLoginQrCode
         *
         * @param bitmap The QR code
         */
        public void onGetFastLoginQrCode(Bitmap bitmap);

    }

    /**
     * Posts the request JSON to the given url and returns the response.
     */
    private String postData(String url, String requestJson) {
        String response = null;
        // The headers are built on each call and passed to OkHttpsHelper along with the JSON body.
        final Headers headers = new Headers.Builder()
                .add("Content-Type", "application/json")//判断RequestBody以何种格式输送
                .add("charset", "utf-8")//查找字符集
                .build();
        // The URL and request are logged before the post, so they appear even when the post does
        // not return normally.
        ShowUrl(url);
        ShowRequestJson(requestJson);
        // The returned string is passed back unchanged. Callers compare it with exception names
        // such as SocketTimeoutException to decide whether to retry.
        response = OkHttpsHelper.okhttpsPost(url, requestJson,headers);  //post
        ShowResult(response);
        return response;
    }


    /**
     * 合并json串 (传入 json 字符串格式数据)
     */
    public static JSONObject mergeJson(String json1, String json2) {
        JSONObject jsonObject = null;
        try {
            // Null inputs are settled before any merging. Both null gives null, and one null gives
            // a parse of the other string alone.
            if (json1 == null && json2 == null) {
                return null;
            } else if (json1 == null) {
                return new JSONObject(json2);
            } else if (json2 == null) {
                return new JSONObject(json1);
            }

            jsonObject = new JSONObject(json1);
            JSONObject jsonObjec2 = new JSONObject(json2);

            // Keys from the second object overwrite equal keys in the first, in a shallow merge.
            // For example, {"a":1,"b":2} and {"b":3} give {"a":1,"b":3}, and a nested object under
            // a shared key is replaced whole, not combined.
            Iterator it = jsonObjec2.keys();
            String next;
            while (it.hasNext()) {
                next = (String) it.next();
                jsonObject.put(next, jsonObjec2.get(next));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Replaces a known server prefix with a short label before logging, so logs show which server
     * slot was used without showing the host. Suffix _0 marks a primary server, _1 the CZ_ server
     * and _2 the LH_ server. Failover goes primary, then LH_, then CZ_, so the second attempt logs
     * as _2 and the third as _1. At most one prefix rule applies, and the test servers and any
     * other URL are logged as they are.
     */
    private static void ShowUrl(String url) {
        // A null or empty URL is logged directly and skips the prefix checks.
        if(TextUtils.isEmpty(url)){
            LogUtil.d("url = " + url);
            return;
        }
        String urlTemp = url;
        if(urlTemp.startsWith(IQIYI_URL_Server)){
            urlTemp = urlTemp.replace(IQIYI_URL_Server,"iqy_server_0/");
        }else if(urlTemp.startsWith(CZ_IQIYI_URL_Server)){
            urlTemp = urlTemp.replace(CZ_IQIYI_URL_Server,"iqy_server_1/");
        }else if(urlTemp.startsWith(LH_IQIYI_URL_Server)){
            urlTemp = urlTemp.replace(LH_IQIYI_URL_Server,"iqy_server_2/");
        }else if(urlTemp.startsWith(IQIYI_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(IQIYI_QUERY_URL_Server,"iqy_query_server_0/");
        }else if(urlTemp.startsWith(CZ_IQIYI_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(CZ_IQIYI_QUERY_URL_Server,"iqy_query_server_1/");
        }else if(urlTemp.startsWith(LH_IQIYI_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(LH_IQIYI_QUERY_URL_Server,"iqy_query_server_2/");
        }else if(urlTemp.startsWith(ALI_URL_Server)){
            urlTemp = urlTemp.replace(ALI_URL_Server,"ali_server_0/");
        }else if(urlTemp.startsWith(CZ_ALI_URL_Server)){
            urlTemp = urlTemp.replace(CZ_ALI_URL_Server,"ali_server_1/");
        }else if(urlTemp.startsWith(LH_ALI_URL_Server)){
            urlTemp = urlTemp.replace(LH_ALI_URL_Server,"ali_server_2/");
        }else if(urlTemp.startsWith(ALI_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(ALI_QUERY_URL_Server,"ali_query_server_0/");
        }else if(urlTemp.startsWith(CZ_ALI_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(CZ_ALI_QUERY_URL_Server,"ali_query_server_1/");
        }else if(urlTemp.startsWith(LH_ALI_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(LH_ALI_QUERY_URL_Server,"ali_query_server_2/");
        }else if(urlTemp.startsWith(BESTV_URL_Server)){
            urlTemp = urlTemp.replace(BESTV_URL_Server,"bestv_server_0/");
        }else if(urlTemp.startsWith(CZ_BESTV_URL_Server)){
            urlTemp = urlTemp.replace(CZ_BESTV_URL_Server,"bestv_server_1/");
        }else if(urlTemp.startsWith(LH_BESTV_URL_Server)){
            urlTemp = urlTemp.replace(LH_BESTV_URL_Server,"bestv_server_2/");
        }else if(urlTemp.startsWith(BESTV_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(BESTV_QUERY_URL_Server,"bestv_query_server_0/");
        }else if(urlTemp.startsWith(CZ_BESTV_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(CZ_BESTV_QUERY_URL_Server,"bestv_query_server_1/");
        }else if(urlTemp.startsWith(LH_BESTV_QUERY_URL_Server)){
            urlTemp = urlTemp.replace(LH_BESTV_QUERY_URL_Server,"bestv_query_server_2/");
        }

        LogUtil.d("url = " + urlTemp);
    }

    /**
     * While FLAG_DEBUG is false, only null or empty results reach the log. Otherwise the listed
     * key names are swapped for single letters before the result is logged.
     */
    private static void ShowResult(String result) {
        if(TextUtils.isEmpty(result)){
            LogUtil.d("result = " + result);
            return;
        }
        // Responses can carry credentials and tokens, so their content is only logged in debug builds
        if (FLAG_DEBUG) {
            result = result.replace("\"Account\"","\"a\"").replace("\"Password\"","\"b\"")
                    .replace("\"AccessToken\"","\"c\"").replace("\"ClientID\"","\"d\"")
                    .replace("\"DeviceID\"","\"e\"").replace("\"UDID\"","\"f\"")
                    .replace("\"Site\"","\"g\"");
            LogUtil.d("result = " + result);
        }
    }

    /**
     * Works like ShowResult, but for the outgoing request body.
     */
    private static void ShowRequestJson(String requestJson) {
        if(TextUtils.isEmpty(requestJson)){
            LogUtil.d("requestJson = " + requestJson);
            return;
        }
        // Requests carry the access token, so their content is only logged in debug builds
        if (FLAG_DEBUG) {
            String json = requestJson.replace("\"Account\"","\"a\"").replace("\"Password\"","\"b\"")
                    .replace("\"AccessToken\"","\"c\"").replace("\"ClientID\"","\"d\"")
                    .replace("\"DeviceID\"","\"e\"").replace("\"UDID\"","\"f\"")
                    .replace("\"Site\"","\"g\"");
            LogUtil.d("request = " + json);
        }
    }

    /**
     * 切换接口
     */
    private boolean changeToNextURL_Server() {
        LogUtil.d("<0>----changeToNextURL_Server----");
        ShowUrl(URL_Server);
        if (getSite().equals(IQIYI_site)) {
            return changeIQIYIUrlServer();
        } else if (getSite().equals(ALI_site)) {
            return changeALIUrlServer();
        } else if (getSite().equals(BESTV_site)) {
            return changeBESTVUrlServer();
        }
        return false;
    }

    /**
     * change IQIYI_URL
     */
    private boolean changeIQIYIUrlServer() {
        boolean ischange = false;
        if (URL_Server.equals(IQIYI_URL_Server)) {
            URL_Server = LH_IQIYI_URL_Server;
            ischange = true;
        } else if (URL_Server.equals(LH_IQIYI_URL_Server)) {
            URL_Server = CZ_IQIYI_URL_Server;
            ischange = true;
        }
        LogUtil.d("<2>URL_Server ischange:" + ischange);
        ShowUrl(URL_Server);
        return ischange;
    }

    /**
     * change ALI_URL
     */
    private boolean changeALIUrlServer() {
        boolean ischange = false;
        if (URL_Server.equals(ALI_URL_Server)) {
            URL_Server = LH_ALI_URL_Server;
            ischange = true;
        } else if (URL_Server.equals(LH_ALI_URL_Server)) {
            URL_Server = CZ_ALI_URL_Server;
            ischange = true;
        }
        LogUtil.d("<2>URL_Server ischange:" + ischange);
        ShowUrl(URL_Server);
        return ischange;
    }

    /**
     * change BESTV_URL
     */
    private boolean changeBESTVUrlServer() {
        boolean ischange = false;
        if (URL_Server.equals(BESTV_URL_Server)) {
            URL_Server = LH_BESTV_URL_Server;
            ischange = true;
        } else if (URL_Server.equals(LH_BESTV_URL_Server)) {
            URL_Server = CZ_BESTV_URL_Server;
            ischange = true;
        }
        LogUtil.d("<2>URL_Server ischange:" + ischange);
        ShowUrl(URL_Server);
        return ischange;
    }

    /**
     * 切换查询接口
     */
    private boolean changeToNextQUERY_URL_Server() {
        LogUtil.d("<0>----changeToNextQUERY_URL_Server----");
        ShowUrl(QUERY_URL_Server);
        if (getSite().equals(IQIYI_site)) {
            return changeIQIYIQueryUrlServer();
        } else if (getSite().equals(ALI_site)) {
            return changeALIQueryUrlServer();
        } else if (getSite().equals(BESTV_site)) {
            return changeBESTVQueryUrlServer();
        }
        return false;
    }

    /**
     * change IQIYI_QUERY_URL
     */
    private boolean changeIQIYIQueryUrlServer() {
        boolean ischange = false;
        if (QUERY_URL_Server.equals(IQIYI_QUERY_URL_Server)) {
            QUERY_URL_Server = LH_IQIYI_QUERY_URL_Server;
            ischange = true;
        } else if (QUERY_URL_Server.equals(LH_IQIYI_QUERY_URL_Server)) {
            QUERY_URL_Server = CZ_IQIYI_QUERY_URL_Server;
            ischange = true;
        }
        LogUtil.d("<2>QUERY_URL_Server ischange:" + ischange);
        ShowUrl(QUERY_URL_Server);
        return ischange;
    }

    /**
     * change ALI_QUERY_URL
     */
    private boolean changeALIQueryUrlServer() {
        boolean ischange = false;
        if (QUERY_URL_Server.equals(ALI_QUERY_URL_Server)) {
            QUERY_URL_Server = LH_ALI_QUERY_URL_Server;
            ischange = true;
        } else if (QUERY_URL_Server.equals(LH_ALI_QUERY_URL_Server)) {
            QUERY_URL_Server = CZ_ALI_QUERY_URL_Server;
            ischange = true;
        }
        LogUtil.d("<2>QUERY_URL_Server ischange:" + ischange);
        ShowUrl(QUERY_URL_Server);
        return ischange;
    }

    /**
     * change BESTV_QUERY_URL
     */
    private boolean changeBESTVQueryUrlServer() {
        boolean ischange = false;
        if (QUERY_URL_Server.equals(BESTV_QUERY_URL_Server)) {
            QUERY_URL_Server = LH_BESTV_QUERY_URL_Server;
            ischange = true;
        } else if (QUERY_URL_Server.equals(LH_BESTV_QUERY_URL_Server)) {
            QUERY_URL_Server = CZ_BESTV_QUERY_URL_Server;
            ischange = true;
        }
        LogUtil.d("<2>QUERY_URL_Server ischange:" + ischange);
        ShowUrl(QUERY_URL_Server);
        return ischange;
    }

    /**
     * Treats a response that is exactly one of three exception names, ignoring case, as a failure
     * worth retrying. IOException is among them, so that failure also triggers failover. Null,
     * empty, a JSON body or any other name returns false.
     */
    private boolean isTimeOutException(String result){
        boolean isTime = false;
        if(!TextUtils.isEmpty(result)){
            if(result.equalsIgnoreCase("SocketTimeoutException")) {
                LogUtil.d("Exception-----SocketTimeoutException");
                isTime = true;
            }else if(result.equalsIgnoreCase("ConnectTimeoutException")){
                LogUtil.d("Exception----ConnectTimeoutException");
                isTime = true;
            }else if(result.equalsIgnoreCase("IOException")){
                LogUtil.d("Exception----IOException");
                isTime = true;
            }
        }
        return isTime;
    }

    /**
     * Posts the token request to the CheckToken endpoint of the current server. It resends the
     * same body to the next server while the response is a timeout name and a next server exists.
     * URL_Server stays switched for later calls on this instance, because nothing resets it to the
     * primary.
     */
    public String ObtainThirdpartyAT(String accessToken, String thirdParty) {
        String requestJson = getObtainThirdpartyATRequestJson(accessToken, thirdParty);
        String result = postData(URL_Server + "CheckToken", requestJson);
        // The timeout check runs first, so a normal response never advances the server. Because
        // the fallback stops at the third server, the loop cannot run forever.
        while(isTimeOutException(result) && changeToNextURL_Server()){
            result = postData(URL_Server + "CheckToken", requestJson);
        }
        return result;
    }

    /**
     * Builds the CheckToken request JSON from the access token and the third party.
     */
    private String getObtainThirdpartyATRequestJson(String accessToken, String thirdParty) {
        // If building the object throws, the result stays empty and the caller still posts it.
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("accessToken", accessToken);
            object.put("thirdParty", thirdParty);
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     **********************************************************下面是判断lib是否存在的方法*********************************************************
     */
    /**
     * function: Check if the needed library exist in the APK.
     * ProGuard will remove a library if it is not in use
     * in your APK.
     *
     * @return true if the needed library was found and false
     * otherwise.
     */
    public static boolean hasNeededLibrary() {
        // Builds one message line for each missing class. Only okhttp3 is checked, so the result
        // always equals HasOkHttps().
        String errClasses = "";

        if (!HasOkHttps()) {
            errClasses = errClasses + "okhttp3 not found.\n";
        }

        String errMsg = "";
        if (!errClasses.equals("")) {
            errMsg = "ClassNotFoundException:\n" + errClasses;
            LogUtil.v(errMsg);
        }

        // errMsg stays empty only when no class was missing, so an empty message means success.
        return TextUtils.isEmpty(errMsg);
    }

    /**
     * Returns TRUE if OkHttp is included in the classpath and FALSE otherwise.<br></br>
     * This performs a simple class test against the okhttp3.Headers class.
     *
     * @return TRUE if OkHttp is included in the classpath.
     */
    private static boolean HasOkHttps() {
        boolean hasSDK = false;

        try {
            // Class.forName loads and initialises the class. Only ClassNotFoundException is
            // caught, so other linkage errors still propagate to the caller.
            Class.forName("okhttp3.Headers");
            hasSDK = true;
        }
        catch (ClassNotFoundException e) {
        }

        return hasSDK;
    }

}

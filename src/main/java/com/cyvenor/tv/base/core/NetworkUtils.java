/*
 * Reports device connectivity through ConnectivityManager, sorts the connected link into an int
 * code, finds a local interface address, and probes reachability. Probing runs shell ping against
 * a host list and falls back to HTTP requests, where success means a 200 response. When the
 * tv.api.base system property is set, toStandIn rewrites every url on a host ending in ".example"
 * to that base, and pingHosts skips ping and only does the HTTP check. pingHosts and
 * isServerAvailable both throw RuntimeException on the main thread, so callers must run them on a
 * worker thread.
 */
package com.cyvenor.tv.base.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyvenor.tv.base.core.log.Logger;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 网络工具类
 */

public class NetworkUtils {

    /**
     * Default targets for pingHosts when it is given a null or empty array, and the list used by
     * pingDefaultServers.
     */
    private static final String[] dnsServers = { "114.114.114.114", "233.5.5.5", "180.76.76.76" };

    /**
     * Default urls for isServerAvailable when it is given a null or empty array; each one still
     * passes through toStandIn before it is opened.
     */
    private static final String[] timeServerUrls = { "http://api1.tvservice.example/v1/start/getSysTime",
            "http://api2.tvservice.example/v1/start/getSysTime",
            "http://api3.tvservice.example/v1/start/getSysTime" };

    /**
     * True only when getActiveNetworkInfo returns non-null, that is, an active network that is
     * both available and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * Any exception during the lookup yields null, as does an active network that is not both
     * available and connected.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo netInfo = null;
        try {
            netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return netInfo;
        }
        return null;
    }

    /**
     * Checks ethernet, then wifi, then mobile, and the first connected one decides, so ethernet
     * plus wifi gives 5 and wifi alone gives 1. The result is 0 when nothing is connected, when an
     * exception is caught, or when the mobile subtype is not listed.
     */
    public static int getNetworkType(Context context) {
        int status = 0;
        try {
            ConnectivityManager connManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

            if (connManager != null) {
                NetworkInfo ethernetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (ethernetInfo != null && ethernetInfo.isConnected()) {
                    status = 5;
                    return status;
                }

                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                    status = 1;
                    return status;
                }

                if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // 1xRTT, CDMA, EDGE, GPRS and IDEN map to 4; the UMTS, EVDO, HSPA-family
                        // and EHRPD types map to 2; LTE maps to 3; anything else maps to 0.
                        switch (tm.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            status = 4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            status = 2;
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            status = 3;
                            break;
                        default:
                            status = 0;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static String getNetworkTypeName(Context context) {
        String ret;

        try {
            NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Only a type name equal to "wifi" after lowercasing counts as wifi; every other type
            // is reported as "wired". With no active network the null info throws inside the try,
            // and the result is "-".
            ret = activeNetInfo.getTypeName().toLowerCase(Locale.getDefault()).equals("wifi") ? "wifi" : "wired";
        } catch (Exception e) {
            ret = "-";
        }

        return ret;
    }

    /**
     * 获取ip地址
     */
    public static String getLocalIpAddress() {
        try {
            // Only interfaces named eth0 or wlan0 are searched. The first non-loopback address
            // whose text has no "::" is returned, in enumeration order, and "" is returned if none
            // qualifies.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                // 获取以太网或无线网卡地址
                if (intf.getName().toLowerCase(Locale.getDefault()).equals("eth0") || intf.getName().toLowerCase(Locale.getDefault()).equals("wlan0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                            .hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String ipAddress = inetAddress.getHostAddress();

                            if (!ipAddress.contains("::")) {
                                return ipAddress;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The address set by the system property tv.api.base (the stand-in server on this machine), or
     * null when it is not set.
     */
    private static String getStandInBase() {
        String base = System.getProperty("tv.api.base");
        // Only the part before the first comma is used, so a value "a,b" yields "a".
        return StringUtils.isEmpty(base) ? null : base.split(",")[0];
    }

    /**
     * While tv.api.base is set, a url on one of the code's placeholder hosts (".example") goes to
     * that address with its path and query kept.
     */
    public static String toStandIn(String urlString) {
        String base = getStandInBase();
        if (base == null) {
            return urlString;
        }
        // Example: base "B/" and a url with path "/p" and query "q=1" give "B/p?q=1". The trailing
        // slash is trimmed so it does not double the path's leading slash. Scheme, host, port and
        // fragment of the original url are dropped.
        Uri uri = Uri.parse(urlString);
        if (uri.getHost() == null || !uri.getHost().endsWith(".example")) {
            return urlString;
        }
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path + query;
    }

    /**
     *  ping一下默认的DNS服务器
     */
    public static boolean pingDefaultServers() {
        return pingHosts(dnsServers);
    }

    /**
     * 通过ping域名的方式检测网络是否连通
     * @param hosts 域名列表
     * @return 是否连通，只要有一个域名能ping通则为连通，返回true
     */
    public static boolean pingHosts(String[] hosts) {
        // With the stand-in setting no outside host is pinged: the check goes to the stand-in's
        // time service (the default urls of isServerAvailable).
        if (getStandInBase() != null) {
            // Null arguments make isServerAvailable use timeServerUrls with GET, and it applies
            // its own main-thread check.
            return isServerAvailable(null, null, null);
        }
        if (hosts == null || hosts.length <= 0) {
            hosts = dnsServers;
        }

        // Thrown before any process is started; a blocking ping and the HTTP fallback both wait
        // for seconds.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("it's illegal in main thread!");
        }

        Process proc = null;

        int pingCount = 1;
        int timeoutSeconds = 3;
        boolean success = false;

        for (int dnsIndex = 0; dnsIndex < hosts.length; ++dnsIndex) {
            // Builds "ping -c 1 -w 3 <host>": one echo request with a 3-second deadline. Exit
            // status 0 is taken as reachable.
            String command = new StringBuffer().append("ping -c ").append(pingCount).append(" -w ").append(timeoutSeconds).append(" ")
                    .append(hosts[dnsIndex]).toString();
            try {
                proc = Runtime.getRuntime().exec(command);
                if (proc == null) {
                    Logger.error("NetWorkUtils", "ping fail:process is null.");
                    continue;
                }

                int result = proc.waitFor();
                if (result == 0) {
                    Logger.info("NetWorkUtils", "exec cmd success:" + command);
                    success = true;
                    // Stops at the first host that answers; each process is destroyed in finally
                    // whether it succeeded, failed or threw.
                    break;
                } else {
                    Logger.error("NetWorkUtils", "exec cmd fail:" + command);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (proc != null) {
                    proc.destroy();
                }
            }
        }

        // The HTTP fallback counts as connected only if that page returns 200.
        if (!success) {
            // 尝试访问百度的主页
            success = isServerAvailable(new String[] { "http://www.baidu.com" }, null, null);
        }

        return success;
    }

    /**
     * 通过请求url的方式检测服务是否可用
     * @param hosts url列表
     * @return 是否可用，只要有一个url返回200则为可用，返回true
     */
    public static boolean isServerAvailable(String[] hosts, HashMap<String, String> params, String method) {
        // conn is reassigned for each url and disconnected in finally, so one url's connection
        // never carries into the next.
        HttpURLConnection conn = null;

        // Null or empty hosts fall back to timeServerUrls. Null or empty entries inside a given
        // array are logged and skipped.
        if (hosts == null || hosts.length <= 0) {
            hosts = timeServerUrls;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("it's illegal in main thread!");
        }

        for (int idx = 0; idx < hosts.length; idx++) {
            try {
                Logger.info("NetWorkUtils", "isServerAvailable url = " + hosts[idx]);

                if (StringUtils.isEmpty(hosts[idx])) {
                    continue;
                }
                URL url = new URL(toStandIn(hosts[idx]));
                conn = (HttpURLConnection) url.openConnection();

                // 设置请求方法
                if (StringUtils.isEmpty(method)) {
                    conn.setRequestMethod("GET");
                } else {
                    conn.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                }

                // POST请求时提交参数
                if ("POST".equalsIgnoreCase(method)) {
                    // The body is written only when buildQueryString returns non-null, that is,
                    // when params has at least one entry.
                    String postData = buildQueryString(params);
                    if (postData != null) {
                        conn.setDoOutput(true);
                        PrintWriter out = new PrintWriter(conn.getOutputStream());
                        out.write(postData);
                        out.flush();
                        out.close();
                    }
                }

                // 设置连接主机服务器超时时间：5000毫秒
                conn.setConnectTimeout(5000);
                // 设置读取远程返回的数据时间：5000毫秒
                conn.setReadTimeout(5000);

                // 返回码
                int code = conn.getResponseCode();
                // Only 200 counts as available. Any other code, or an exception such as a timeout,
                // moves on to the next url.
                if (code == 200) {
                    Logger.info("NetWorkUtils", "isServerAvailable success url = " + hosts[idx]);
                    return true;
                } else {
                    Logger.info("NetWorkUtils", "isServerAvailable failure url = " + hosts[idx]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // Reached only after every url has failed or been skipped.
        return false;
    }

    /**
     * Returns null for a null or empty map, so no body is sent. Keys are appended as they are;
     * values are URL-encoded as UTF-8, and a null value becomes empty: {a="x y"} gives "a=x+y".
     * Pair order follows HashMap iteration, and "&" goes only between pairs.
     */
    private static String buildQueryString(HashMap<String, String> params) {
        String queryString = null;
        StringBuilder builder;
        if (params != null && params.size() > 0) {
            builder = new StringBuilder();
            Set<Entry<String, String>> entrySet = params.entrySet();
            Iterator<Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                try {
                    Entry<String, String> entry = iterator.next();
                    Object mapKey = entry.getKey();
                    Object mapValue = entry.getValue();
                    if (mapValue == null) {
                        mapValue = "";
                    }
                    builder.append(mapKey.toString());
                    builder.append("=");
                    if (mapValue != null) {
                        builder.append(URLEncoder.encode(mapValue.toString(), "UTF-8"));
                    }
                    if (iterator.hasNext()) {
                        builder.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            queryString = builder.toString();
        }

        return queryString;
    }
}

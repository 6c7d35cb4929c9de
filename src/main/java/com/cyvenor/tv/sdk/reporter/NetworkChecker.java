/*
 * Classifies a failed request as an outer-network fault, a server fault or an unattributed fault
 * by probing connectivity away from the caller's thread, and reports the verdict as a string
 * through CheckCallback. Both checkNetwork overloads follow the same path: drop the call when the
 * callback or error is null, register a Runnable in pendingChecks under the request URL while
 * holding lock, then hand it to ThreadUtil's serial executor. The Runnable pings the outer-network
 * hosts from ServerSideConfigs and probes the failing URL only if that ping succeeds. isPending
 * reads the same map, so a URL already queued or running is not checked twice.
 */
package com.cyvenor.tv.sdk.reporter;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络检测处理器
 */
public class NetworkChecker {

    /**
     * onResult is called from inside the queued Runnable, not on the thread that called
     * checkNetwork, and receives "1", "2" or "-1".
     */
    public interface CheckCallback {
        /**
         * 网络类型
         */
        void onResult(String networkType);
    }

    private static NetworkChecker instance;

    private NetworkChecker() {
    }

    /**
     * get instance
     */
    public static synchronized NetworkChecker getInstance() {
        // The method is synchronized, so two first callers cannot create two instances, each with
        // its own pendingChecks map that could not see the other's URLs.
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    /**
     * Keys are the request URLs whose check is queued or running; only the keys are ever read.
     * Every read and write shown here happens while holding lock.
     */
    private Map<String, Runnable> pendingChecks = new HashMap<>();
    private Object lock = new Object();

    /**
     * 检测网络
     */
    public void checkNetwork(final RequestError requestError, final CheckCallback callback) {
        if (null == callback) {
            return;
        }
        // This first isPending call only saves building a Runnable. Two threads can both pass it
        // before either registers, so the check is repeated together with the put below.
        if (null == requestError || isPending(requestError.getUrl())) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isRouteAvailable = NetworkUtils
                        .pingHosts(ServerSideConfigs.getOutnetPingIps());
                Logger.i("NetCheckerModule", "checkNetwork isRouteAvailable = " + isRouteAvailable);
                // A failed outer ping yields "1" without touching the URL; the failing server is
                // tested only when the route works.
                if (isRouteAvailable) {
                    if (StringUtils.isEmpty(requestError.getUrl())) {
                        callback.onResult("-1");
                        return;
                    }
                    String[] domainList = {requestError.getUrl()};
                    // The URL is probed again with the original parameters, and this overload
                    // passes the error message as the third argument. If the URL now answers, the
                    // failure stays unattributed as "-1"; if not, it is blamed on the server as
                    // "2".
                    if (NetworkUtils.isServerAvailable(domainList,
                            requestError.getParameter(),
                            requestError.getErrorMessage())) {
                        callback.onResult("-1");
                        Logger.w("NetCheckerModule", "checkNetwork: unknown error type");
                    } else {
                        callback.onResult("2");
                        Logger.w("NetCheckerModule", "checkNetwork: server error type");
                    }
                } else {
                    callback.onResult("1");
                    Logger.w("NetCheckerModule", "checkNetwork: outer network error type");
                }
                //finish
                synchronized (lock) {
                    pendingChecks.remove(requestError.getUrl());
                }

            }
        };

        // Checking and putting inside one synchronized block makes registration atomic: of two
        // concurrent callers with the same non-empty URL, exactly one queues a Runnable. isPending
        // takes this monitor again, which works because Java monitors are reentrant.
        synchronized (lock) {
            if (isPending(requestError.getUrl())) {
                return;
            }
            pendingChecks.put(requestError.getUrl(), runnable);
        }

        ThreadUtil.runOnSerialExecutor(runnable);
    }


    /**
     * 检测网络
     */
    public void checkNetwork(final ServerErrorObject errorObject, final CheckCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == errorObject || isPending(errorObject.getRequestUrl())) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isRouteAvailable = NetworkUtils
                        .pingHosts(ServerSideConfigs.getOutnetPingIps());
                Logger.i("NetCheckerModule", "checkNetwork isRouteAvailable = " + isRouteAvailable);
                if (isRouteAvailable) {
                    if (StringUtils.isEmpty(errorObject.getRequestUrl())) {
                        callback.onResult("-1");
                        return;
                    }
                    String[] domainList = {errorObject.getRequestUrl()};
                    if (NetworkUtils.isServerAvailable(domainList,
                            errorObject.getRequestParam(),
                            errorObject.getRequestMethod())) {
                        callback.onResult("-1");
                        Logger.w("NetCheckerModule", "checkNetwork: unknown error type");
                    } else {
                        callback.onResult("2");
                        Logger.w("NetCheckerModule", "checkNetwork: server error type");
                    }
                } else {
                    callback.onResult("1");
                    Logger.w("NetCheckerModule", "checkNetwork: outer network error type");
                }
                //finish
                synchronized (lock) {
                    pendingChecks.remove(errorObject.getRequestUrl());
                }

            }
        };


        synchronized (lock) {
            if (isPending(errorObject.getRequestUrl())) {
                return;
            }
            pendingChecks.put(errorObject.getRequestUrl(), runnable);
        }

        ThreadUtil.runOnSerialExecutor(runnable);
    }

    /**
     * True only when the device reports a connection and an outer ping succeeds; && skips the ping
     * when there is no connection. Unlike checkNetwork, this runs on the caller's thread.
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(AppContext.getContext())
                && NetworkUtils.pingHosts(ServerSideConfigs.getOutnetPingIps());
    }

    /**
     * A null or empty URL is never reported as pending, so checks for such URLs are never
     * deduplicated. For other URLs the loop compares each key with equals, which gives the same
     * answer as containsKey.
     */
    private boolean isPending(String url) {
        if (!StringUtils.isEmpty(url)) {
            boolean isReportingError = false;
            synchronized (lock) {
                for (Map.Entry<String, Runnable> entry : pendingChecks.entrySet()) {
                    if (url.equals(entry.getKey())) {
                        isReportingError = true;
                        break;
                    }
                }
            }
            return isReportingError;
        }
        return false;
    }


}

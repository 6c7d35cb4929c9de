/*
 * Runs one host-name lookup on a new thread, choosing an HTTP-based or local resolver by DnsType,
 * and relays the resolver's start, success, fail and finish callbacks to a Listener. Each start
 * replaces the resolver. Callbacks from an older resolver are dropped by comparing it with the
 * captured instance, so only the latest lookup updates resolvedIps and running. Callbacks arrive
 * on the lookup thread, and running stays true until onResolveFinish.
 */
package com.rallerel.media.player.dns;

import java.util.Arrays;

public class AsyncDns {
    private String[] resolvedIps;

    // 线程运行状态
    private volatile boolean running = false;

    /**
     * Wall-clock start of the latest lookup in milliseconds. It stays zero until start is first
     * called, and getElapsedTime then reports 0.
     */
    private long startTime = 0;

    private Listener listener;
    private volatile DnsResolver resolver;
    /**
     * Cached copy refreshed by each getErrorCode call; it is 0 before any start.
     */
    private volatile int errorCode = 0;

    private DnsType dnsType;

    /**
     * 用于解析服务端返回后，正确区分dns解析错误码区域
     */
    private int groupId = 0;

    // 最多记录的ip个数
    private int maxIpCount = 20;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 开始dns解析
     * @param hostName
     */
    public void start(String hostName, DnsType type, boolean secure) {
        startTime = System.currentTimeMillis();
        running = true;
        resolvedIps = null;

        dnsType = type;
        switch (type) {
            case FREE_HTTP_DNS:
                resolver = new HttpDnsResolver();
                break;
            case NORMAL:
            default:
                resolver = new LocalDnsResolver();
                break;
        }

        // Captured so each callback can tell whether a later start call has replaced resolver.
        // Stale callbacks return early and cannot overwrite the newer lookup's results or clear
        // its running flag.
        final DnsResolver current = resolver;
        resolver.setSecure(secure);
        resolver.setGroupId(groupId);
        resolver.setHostName(hostName).setListener(new DnsResolver.ResolveCallback() {
            @Override
            public void onResolveStart() {
                if (resolver != current) {
                    return;
                }
                if (listener != null) {
                    listener.onDnsStart(AsyncDns.this);
                }
            }

            @Override
            public void onResolveSuccess(String[] addresses) {
                if (resolver != current) {
                    return;
                }

                try {
                    // Keeps at most maxIpCount addresses. A reply of 25 addresses is cut to the
                    // first 20, while a reply of 3 is stored as is, sharing the resolver's array.
                    if (addresses != null && addresses.length > maxIpCount) {
                        resolvedIps = Arrays.copyOf(addresses, maxIpCount);
                    } else {
                        resolvedIps = addresses;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onDnsSuc(AsyncDns.this, resolvedIps);
                }
            }

            @Override
            public void onResolveFail() {
                if (resolver != current) {
                    return;
                }
                resolvedIps = null;
                if (listener != null) {
                    listener.onDnsFail(AsyncDns.this);
                }
            }

            @Override
            public void onResolveFinish() {
                if (resolver != current) {
                    return;
                }
                // running is cleared only here, after success or fail has already stored its
                // result, so a caller polling isRunning sees resolvedIps in its final state.
                running = false;
                if (listener != null) {
                    listener.onDnsFinish(AsyncDns.this);
                }
            }
        });

        // A fresh thread for every lookup: start returns at once and results come only through the
        // listener.
        new Thread(resolver).start();
    }

    /**
     * 是否正在DNS解析
     * @return
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 获取解析的ip
     * @return
     */
    public String[] getResolvedIps() {
        return resolvedIps;
    }

    /**
     * 停止解析
     */
    public void cancel() {
        if (this.resolver != null) {
            this.resolver.cancel();
        }
    }

    /**
     * 获取Dns解析类型
     * @return
     */
    public DnsType getDnsType() {
        return dnsType;
    }

    /**
     * 获取错误码
     * @return
     */

    public int getErrorCode() {
        if (this.resolver != null) {
            this.errorCode = resolver.getErrorCode();
        }
        return errorCode;
    }

    public int toErrorCode(int code) {
        // Without a resolver the base 201000 is used, so code 5 becomes 201005; with one, that
        // resolver's own base is added. Unlike setErrorCode in the resolver, no group offset is
        // included.
        return this.resolver != null ?
                this.resolver.getBaseErrorCode() + code : 201000 + code;
    }

    /**
     * 获取解析时间，单位为毫秒
     * @return
     */
    public long getElapsedTime() {
        return (startTime > 0) ? System.currentTimeMillis() - startTime : 0L;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
        // Also forwarded to an existing resolver, but an error code it has already recorded keeps
        // the group it was computed with, since only the first code is stored.
        if (this.resolver != null) {
            this.resolver.setGroupId(groupId);
        }
    }

    public enum DnsType {
        NORMAL,
        FREE_HTTP_DNS
    }

    public interface Listener {
        void onDnsStart(final AsyncDns asyncDns);
        void onDnsFail(final AsyncDns asyncDns);
        void onDnsSuc(final AsyncDns asyncDns, String[] addresses);
        void onDnsFinish(final AsyncDns asyncDns);
    }
}

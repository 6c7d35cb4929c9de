/*
 * Base for a blocking host-name lookup run as a Runnable. run reports start, calls the subclass's
 * resolve, then reports success or failure followed by finish to one ResolveCallback. cancel only
 * mutes the callbacks, and resolve still runs to its end. Error codes combine the subclass base,
 * the group id and a detail code, and only the first one recorded is kept.
 */
package com.rallerel.media.player.dns;

import com.rallerel.media.player.log.PlayerLog;
import com.rallerel.media.utils.ArrayUtil;

public abstract class DnsResolver implements Runnable {

    private String hostName;
    /**
     * Package-private so that subclasses in this package can read it when building their requests.
     */
    boolean secure;

    private ResolveCallback listener;
    /**
     * volatile because cancel is called from a thread other than the one executing run.
     */
    private volatile boolean cancelled = false;

    // 错误码
    private int errorCode = 0;

    private String errorInfo;

    // 解析组id，用于区分错误码归属
    private int groupId = 0;

    protected abstract String[] resolve(String hostName);

    protected abstract int getBaseErrorCode();

    public DnsResolver setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public DnsResolver setListener(ResolveCallback listener) {
        this.listener = listener;
        return this;
    }

    private void notifySuccess(String[] ias) {
        if (listener != null && !cancelled) {
            listener.onResolveSuccess(ias);
            // Finish is only ever sent right after success or fail. After cancel no callback is
            // sent at all, finish included.
            listener.onResolveFinish();
        }
    }

    private void notifyFailure() {
        if (listener != null && !cancelled) {
            PlayerLog.info(getLogTag(), " callGetAddressFailed code:" + getErrorCode());

            listener.onResolveFail();
            listener.onResolveFinish();
        }
    }

    private void notifyStart() {
        if (listener != null && !cancelled) {
            listener.onResolveStart();
        }
    }

    public void run() {
        notifyStart();
        // A null host records detail 103 and ends through the failure path, so the callback still
        // receives fail and finish.
        if (hostName == null) {
            setErrorCode(103);
            notifyFailure();
            return;
        }

        // With no listener set, no lookup is attempted at all.
        if (listener != null) {
            PlayerLog.info(getLogTag(), " run IN mHostName:" + hostName);
            final String[] ias = resolve(hostName);
            PlayerLog.info(getLogTag(), " run OUT getAddress:" + ArrayUtil.format(ias));
            // An empty array counts as a failure just like null.
            if (ias != null && ias.length > 0) {
                notifySuccess(ias);
            } else {
                notifyFailure();
            }

            if(cancelled) {
                listener = null;
            }
        }
    }

    protected String getLogTag() {
        return this.getClass().getSimpleName();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        if (this.errorCode == 0) {
            // Example: base 201000, group 1 and detail 108 give 201000 + 10000 + 108 = 211108. A
            // nonzero code is never replaced, so the earliest error wins.
            this.errorCode = getBaseErrorCode() + getGroupId() * 10000 + errorCode;
        }
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void cancel() {
        cancelled = true;
    }

    public DnsResolver setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public interface ResolveCallback {
        void onResolveStart();

        void onResolveSuccess(String[] addresses);

        void onResolveFail();

        void onResolveFinish();
    }

    /**
     * Parsed reply: ttl defaults to 60 and changes only when the parser finds a positive value,
     * and timestamp records the parse time.
     */
    public static class DnsResult {
        private String[] ips;

        // time to live
        private int ttl = 60;

        // 解析结果时间戳
        private long timestamp;

        public DnsResult setIps(String[] ips) {
            this.ips = ips;
            return this;
        }

        public DnsResult setTtl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public DnsResult setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public String[] getIps() {
            return ips;
        }
    }

}

/*
 * Keeps domains resolved in the background on one HandlerThread. addDomain posts a message, and
 * the handler resolves the domain through AsyncDns with HTTP DNS, blocking its looper thread until
 * the lookup finishes. It then passes the addresses to the IpListener and reposts the same domain,
 * one minute later on success or ten minutes later on an empty result. start must come before
 * addDomain, and release stops the loop, wakes any waiting resolve and quits the thread; all three
 * hold the same lock.
 */
package com.rallerel.media.player.dns;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.log.PlayerLog;
import com.rallerel.media.player.utils.StringUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsManager {

    private HandlerThread handlerThread;
    private DnsEventHandler handler;
    private boolean secure = false;

    private Object lock = new Object();

    // ip地址更新回调，包括域名和IP
    private IpListener listener;
    /**
     * Fixed forwarding listener handed to the handler, so setListener can swap or clear the outer
     * listener at any time. Each update goes to whichever listener is set when it arrives.
     */
    private IpListener ipListener = new IpListener() {
        @Override
        public void updateIPs(String domain, List<String> ips) {
            if (listener != null) {
                listener.updateIPs(domain, ips);
            }
        }
    };

    public DnsManager setListener(IpListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * 启动dns解析线程
     */
    public void start() {
        synchronized (lock) {
            PlayerLog.info(getTag(), "start in");
            try {
                // A second start while the thread exists only logs. The handler copies the secure
                // flag here, so setSecure has to be called before start to take effect.
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("MgtvDnsThread", Process.THREAD_PRIORITY_BACKGROUND);
                    handlerThread.start();
                    handler = new DnsEventHandler(handlerThread.getLooper(), secure);
                    handler.setListener(ipListener);

                    PlayerLog.info(getTag(), "start success");

                } else {
                    PlayerLog.info(getTag(), "start already");
                }
            } catch (Exception e) {
                PlayerLog.info(getTag(),  "start error");
                e.printStackTrace();
            }
            PlayerLog.info(getTag(), "start out");
        }
    }

    /**
     * 添加需要dns解析的域名
     */
    public void addDomain(String domain) {
        synchronized (lock) {
            PlayerLog.info(getTag(), "send addDomain Msg:" + domain);
            // Domains are dropped, not queued, when start has not run or after release.
            if (handler != null && !handler.isReleased()) {
                Message msg = new Message();
                // 100 is the only message code handleMessage acts on, both for new domains and for
                // scheduled re-resolves.
                msg.what = 100;
                msg.obj = domain;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 停止DNS解析线程
     */
    public void release() {
        synchronized (lock) {
            PlayerLog.info(getTag(), "release in");
            try {
                // The handler is released first so that a resolve blocked in lock.wait wakes up
                // and returns before the looper is asked to quit.
                if (handler != null) {
                    handler.release();
                    handler = null;
                }
                if (handlerThread != null) {
                    // On API 18 and up quitSafely still delivers messages that are already due.
                    // Delayed re-resolve messages are discarded by either call.
                    if (Build.VERSION.SDK_INT >= 18) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                    handlerThread = null;
                }
                PlayerLog.info(getTag(), "release success");
            } catch (Exception e) {
                PlayerLog.info(getTag(), "release exception");
                e.printStackTrace();
            }
            PlayerLog.info(getTag(), "release out");
        }
    }

    private String getTag() {
        return this.getClass().getSimpleName() + "-" + this.hashCode();
    }

    private static class DnsEventHandler extends Handler {
        private boolean secure;
        /**
         * volatile because release sets it from the caller's thread while resolveDomain reads it
         * on the handler thread.
         */
        private volatile boolean released = false;

        // [ <domain, [ip1, ip2, ...], >, ... ]
        private Map<String, List<String>> ipCache = Collections.synchronizedMap(new HashMap<String, List<String>>());

        private IpListener listener;

        /**
         * Monitor shared by the lookup thread's finish callback and release; the handler thread
         * waits on it.
         */
        private Object lock = new Object();

        public DnsEventHandler(Looper looper, boolean secure) {
            super(looper);
            this.secure = secure;
        }

        private String getTag() {
            return "DnsThreadManager-EventHandler-" + this.hashCode();
        }

        public void setListener(IpListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message inputMessage) {
            switch (inputMessage.what) {
                case 100: {
                    String domain = (String) inputMessage.obj;
                    resolveDomain(domain);
                    break;
                }
            }
        }

        public void resolveDomain(String domain) {
            // Empty or invalid domains are dropped without scheduling a retry, so they leave the
            // refresh cycle for good.
            if (StringUtil.isEmpty(domain) || DnsUtils.isInvalidDomain(domain)) {
                PlayerLog.debug(getTag(), "domainResolve invalid");
                return;
            }

            if (released) {
                PlayerLog.debug(getTag(), "domainResolve iReleased 1");
                listener = null;
                return;
            }

            AsyncDns dns = new AsyncDns();
            dns.setListener(new AsyncDns.Listener() {
                @Override
                public void onDnsStart(AsyncDns asyncDns) {
                }

                @Override
                public void onDnsFail(AsyncDns asyncDns) {
                }

                @Override
                public void onDnsSuc(AsyncDns asyncDns, String[] addresses) {
                }

                @Override
                public void onDnsFinish(AsyncDns asyncDns) {
                    // Wakes the handler thread waiting below. By this point AsyncDns has already
                    // cleared running, so the wait loop exits.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });
            dns.setGroupId(1);
            dns.start(domain, AsyncDns.DnsType.FREE_HTTP_DNS, secure);

            synchronized (lock) {
                // Both conditions are checked again after every wake-up, so a spurious wake-up or
                // an interrupt (which is only logged) goes back to waiting. Blocking here holds
                // the looper, so other domains' messages wait their turn.
                while (dns.isRunning() && !released) {
                    PlayerLog.debug(getTag(), "domainResolve wait in");
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (released) {
                listener = null;
                PlayerLog.debug(getTag(), "domainResolve iReleased 2");
                return;
            }

            String[] ips = dns.getResolvedIps();

            if (ips != null && ips.length > 0) {
                String sIp = MgtvMediaPlayer.IPList.formatIPList(ips);
                PlayerLog.debug(getTag(), "domainResolve ips:" + sIp);

                // Arrays.asList gives a fixed-size list backed by ips, so listeners cannot add to
                // or remove from it.
                List<String> ipList = Arrays.asList(ips);
                if (listener != null) {
                    listener.updateIPs(domain, ipList);
                }

                // 1 分钟后更新dns
                Message msg = new Message();
                msg.what = 100;
                msg.obj = domain;
                // Each call to addDomain starts its own refresh chain, and nothing removes
                // duplicates, so adding one domain twice keeps two chains running.
                this.sendMessageDelayed(msg, 60000L);
            } else {
                PlayerLog.debug(getTag(), "domainResolve empty out");

                // 10 分钟后重新解析域名
                Message msg = new Message();
                msg.what = 100;
                msg.obj = domain;
                this.sendMessageDelayed(msg, 600000L);
            }
        }

        public void release() {
            // Set before the notify so that a woken waiter sees released and leaves its loop.
            released = true;
            synchronized (lock) {
                lock.notifyAll();
            }
            ipCache.clear();
        }

        public boolean isReleased() {
            return released;
        }
    }

    public interface IpListener {
        void updateIPs(String domain, List<String> ips);
    }

}

/*
 * Lazily creates one dispatcher whose inherited start, stop and cache calls go through a
 * VolleyNetwork.
 */
package com.cyvenor.tv.base.network;

/**
 * 上报类请求（DispatchedRequest）的分发入口，走上报队列
 */
public class ChainedRequestDispatcher extends RequestDispatcher {

    private static volatile ChainedRequestDispatcher sInstance;

    private ChainedRequestDispatcher() {
        super(new VolleyNetwork());
    }

    /**
     * This static method hides the parent's, so RequestDispatcher.getInstance() still returns the
     * BaseNetwork-backed instance, not this one.
     */
    public static ChainedRequestDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (ChainedRequestDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new ChainedRequestDispatcher();
                }
            }
        }
        return sInstance;
    }
}

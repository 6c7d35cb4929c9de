/*
 * Creates one shared dispatcher on first use and forwards each start, stop or cache-clear call
 * unchanged to the network it was built with.
 */
package com.cyvenor.tv.base.network;

/**
 * 业务请求的分发入口
 */
public class RequestDispatcher {

    private static volatile RequestDispatcher sInstance;

    private final BaseNetwork mNetwork;

    /**
     * Package-private so subclasses in this package can supply another network; the field is
     * final, so the network never changes after construction.
     */
    RequestDispatcher(BaseNetwork network) {
        mNetwork = network;
    }

    public static RequestDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (RequestDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new RequestDispatcher(new BaseNetwork());
                }
            }
        }
        return sInstance;
    }

    public void startRequest(BaseRequest request) {
        mNetwork.startRequest(request);
    }

    public void stopRequest(BaseRequest request) {
        mNetwork.stopRequest(request);
    }

    public void clearCache(BaseRequest request) {
        mNetwork.removeCache(request);
    }
}

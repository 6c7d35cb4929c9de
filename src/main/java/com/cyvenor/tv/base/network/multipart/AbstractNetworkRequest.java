/*
 * Base for multipart requests with 60-second connect and read timeouts. execute records the method
 * and the cache flag, then hands this request to a new MultipartVolleyImpl on every call.
 */
package com.cyvenor.tv.base.network.multipart;

import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.MultipartVolleyImpl;
import com.cyvenor.tv.base.network.TaskCallback;

public abstract class AbstractNetworkRequest<V> extends BaseRequest {
    public AbstractNetworkRequest(TaskCallback<V> callback, MultipartParams parameter) {
        super(callback, parameter);
        setConnectTimeOutMS(60 * 1000);
        setReadTimeOutMS(60 * 1000);
    }

    @Override
    public void execute(HttpMethod method, boolean isCache) {
        // GET maps to 0 and POST to 1, the values of Volley's Request.Method constants; any other
        // method leaves mRequestMethod unchanged.
        if (method == HttpMethod.GET) {
            mRequestMethod = 0;
        } else if (method == HttpMethod.POST) {
            mRequestMethod = 1;
        }
        this.mIsCache = isCache;
        MultipartVolleyImpl volleyImpl = new MultipartVolleyImpl();
        volleyImpl.startRequest(this);
    }
}

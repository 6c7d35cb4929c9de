/*
 * Event object for search replies: it adds a transport-level RequestError and a server-side
 * ServerErrorObject to the tag and data that BaseEvent carries, and SearchManager sets at most one
 * of the three per posted reply.
 */
package com.cyvenor.tv.sdk.search.bean;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;

/**
 * EventBus：搜索事件
 */
public class SearchEventMessage extends BaseEvent {
    /**
     * Set when the request itself failed; stays null for replies that reached the server.
     */
    private RequestError errorObject;
    /**
     * Set when the server answered with no body or with a code other than 200.
     */
    private ServerErrorObject serverErrorObject;

    public RequestError getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(RequestError errorObject) {
        this.errorObject = errorObject;
    }

    public ServerErrorObject getServerErrorObject() {
        return serverErrorObject;
    }

    public void setServerErrorObject(ServerErrorObject serverErrorObject) {
        this.serverErrorObject = serverErrorObject;
    }
}

/*
 * Event that carries a RequestError for play-history data; the error field stays null until
 * setErrorObject is called.
 */
package com.cyvenor.tv.sdk.history.bean.EventMessageBean;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.base.network.RequestError;

public class PlayHistoryDataMessage extends BaseEvent {

    private RequestError errorObject;

    public RequestError getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(RequestError errorObject) {
        this.errorObject = errorObject;
    }
}

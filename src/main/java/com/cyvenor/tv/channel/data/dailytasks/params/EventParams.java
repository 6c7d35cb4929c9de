/*
 * Request parameters for the daily-task calls: the base parameters plus the event id and the
 * device MAC.
 */
package com.cyvenor.tv.channel.data.dailytasks.params;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class EventParams extends MgtvParameterWrapper {
    private static final String EVENT_ID = "eventId";
    private static final String MAC = "mac";

    private String mEventId;

    public EventParams(@NonNull String eventId) {
        mEventId = eventId;
    }

    /**
     * Fills the base parameters first and then adds the two keys. It returns this object, which
     * serves as both builder and result.
     */
    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        put(EVENT_ID, mEventId);
        put(MAC, SystemUtil.getMac());
        return this;
    }
}

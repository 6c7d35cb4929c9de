/*
 * Builds the request parameters for the activity live info call, putting the activity id under
 * activity_id before the wrapper's own combineParams runs.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ActivityLiveInfoParameter extends MgtvParameterWrapper {
    private String mActivityId;
    private final String ACTIVITY_ID = "activity_id";

    public ActivityLiveInfoParameter(String activityId) {
        mActivityId = activityId;
    }

    @Override
    public RequestParameter combineParams() {
        put(ACTIVITY_ID, mActivityId);
        return super.combineParams();
    }

}

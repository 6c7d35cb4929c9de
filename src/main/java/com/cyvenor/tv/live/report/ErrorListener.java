/*
 * Callback receiving a failed request's error together with its server error details.
 */
package com.cyvenor.tv.live.report;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;

public interface ErrorListener {
    void onError(RequestError error , ServerErrorObject serverErrorObject);
}

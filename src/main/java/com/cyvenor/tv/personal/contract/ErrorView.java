/*
 * Error callback; the presenters pass either a RequestError or a response bean and leave the other
 * null.
 */
package com.cyvenor.tv.personal.contract;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

public interface ErrorView {
    void onError(RequestError error, UserCenterBaseBean baseBean, String reportCode, String msg);
}

/*
 * Listener whose hooks for ticket, order, error, page-jump, login and cancel events all do
 * nothing, so a caller overrides only the ones it needs. It is a separate type from the
 * PayCallback in the callback package.
 */
package com.cyvenor.tv.adapter.userpay.route;

import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.adapter.userpay.route.model.PayTicketInfo;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

public class PayCallback implements PayListener {
    public void onTicketReceived(PayTicketInfo ticketInfo) {

    }

    public void onOrderResult(PayRequestParams requestParams, String errorCode, String errorDesc) {

    }

    public void onPayError(int errorCode, PayTicketInfo requestParams) {

    }

    public void onAction(PageJumpParams params, String invoker) {

    }

    public void onLoginResult(boolean isSuccess, String msg) {

    }

    public void onCancel() {

    }
}

/*
 * Callbacks the bind-mobile presenter drives: the bind URL, relate success, polling timeout and
 * coded failures, plus errors.
 */
package com.cyvenor.tv.personal.bind;

import com.cyvenor.tv.personal.contract.ErrorView;

public interface BindMobileContract {
    interface BindMobileView extends ErrorView {
        void onTimeout();
        void onRelateSuccess();
        void onBindUrl(String url);
        void onFailed(String msg, String reportCode);
    }
}

/*
 * Error view that can also receive a failure message with a report code.
 */
package com.cyvenor.tv.personal.contract;

public interface BindView extends ErrorView {
    void onFailed(String msg, String reportCode);
}

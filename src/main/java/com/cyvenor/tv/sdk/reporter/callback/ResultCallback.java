/*
 * Callback that receives the outcome of a report as a string.
 */
package com.cyvenor.tv.sdk.reporter.callback;

public interface ResultCallback
{
    void onReportResult(String result);
}

/*
 * Supplies the brief app's startup steps to TaskRunner: it registers the reporter with id "6",
 * fetches ticket-based user info, and turns failures into error reports. When AdapterUserPayUtil
 * already holds user info, startup succeeds at once. Otherwise a TicketInfoRequest is sent, and
 * its result goes to the listener in taskView as a success, a server error or a network error.
 * Every outcome first removes timeoutRunnable from handler before notifying the listener.
 */
package com.cyvenor.video.presenter;

import com.cyvenor.tv.adapter.userpay.brief.AdapterUserPayUtil;
import com.cyvenor.tv.adapter.userpay.brief.TickectInfoModel;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.callback.ResultCallback;
import com.cyvenor.tv.sdk.reporter.coreplay.CorePlayReportTools;
import com.cyvenor.tv.startup.TaskRunner;
import com.cyvenor.tv.video.IntentSender;
import com.cyvenor.tv.video.PlayerUtils;
import com.cyvenor.tv.video.request.TicketInfoRequest;
import com.cyvenor.tv.video.request.parameter.TicketInfoParameter;

public class BriefAppStartPresenter extends TaskRunner
{

    @Override
    protected void initReporter()
    {
        CorePlayReportTools.register("6");
    }

    @Override
    protected boolean requestUserInfo() {
        // Returns true right after starting the request or the in-memory check, before any ticket
        // answer arrives.
        requestTicketInfo();
        return true;
    }

    /**
     * This app adds no extra startup tasks.
     */
    @Override
    protected void initExtraTasks() {
    }

    public void requestTicketInfo()
    {
        if (AdapterUserPayUtil.getInstance().getUserInfo() == null)
        {
            // The accept key is sent as its decimal text, so 3 becomes "3".
            int acceptKey = AdapterUserPayUtil.getInstance().getAcceptKey();
            TicketInfoParameter request = new TicketInfoParameter();
            request.setAccept(acceptKey + "");
            new TicketInfoRequest(new TaskCallback<TickectInfoModel>()
            {
                @Override
                public void onSuccess(NetworkResult<TickectInfoModel> result) {
                    handler.removeCallbacks(timeoutRunnable);
                    // Success needs data, a getUrl() value of "200" or "0", and a non-empty
                    // ticket; any other combination falls through to the server-error branch
                    // below.
                    if ((result.getData() != null) &&
                            ("200".equals(result.getUrl()) || "0".equals(result.getUrl())))
                    {
                        TickectInfoModel ticketModel = result.getData();
                        if (!StringUtils.isEmpty(ticketModel.getTicket()))
                        {
                            // The user info is stored before the listener is told, so a later
                            // requestTicketInfo call takes the in-memory branch.
                            AdapterUserPayUtil.getInstance().updateUserInfo(result.getData());
                            Logger.i("BriefAppStartPresenter", "ticketInfoRequest onSuccess isAccept : " + ticketModel.getIsAccept());
                            if (taskView != null) {
                                taskView.onStartTaskSuccess();
                            }
                            return;
                        }
                    }
                    if (taskView != null)
                    {
                        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
                        // The error code is taken from result.getUrl() and the message from
                        // PlayerUtils; the dialog is requested before the error is reported.
                        builder.buildErrorCode(result.getUrl());
                        builder.buildErrorMessage(PlayerUtils.getPassportErrorCode());
                        ServerErrorObject serverErrorObject = builder.build();
                        taskView.showServerErrorDialog(serverErrorObject);
                        taskView.reportServerError(serverErrorObject);
                    }
                }

                @Override
                public void onFailure(RequestError error, String msg) {
                    Logger.e("BriefAppStartPresenter", "ticketInfoRequest failed : " + msg);
                    // On a failed request the listener gets the dialog call first and then
                    // reportError, using the error and msg from the request.
                    handler.removeCallbacks(timeoutRunnable);
                    if (taskView != null) {
                        taskView.showNetWorkErrorDialog(error, msg);
                        taskView.reportError(error);
                    }
                }
            }, request).execute();
        }
        else
        {
            // No request is made when user info is already present; success is reported
            // synchronously.
            handler.removeCallbacks(timeoutRunnable);
            Logger.i("BriefAppStartPresenter", "User information in memory, start play directly");
            if (taskView != null) {
                taskView.onStartTaskSuccess();
            }
        }
    }

    @Override public void reportStartError(String pageName, RequestError requestError, ServerErrorObject serverErrorObject) {
        // The filtering below runs inside the reporter's callback, using the result string it
        // returns.
        ErrorReporter.getInstance().reportServerError(pageName, requestError, serverErrorObject, new
                ResultCallback() {
            @Override public void onReportResult(String result) {
                String requestUrl = null;
                // requestError takes precedence: when both are given, only its url is checked and
                // only "20403" is sent.
                if (requestError != null) {
                    requestUrl = UriUtil.getPath(requestError.getUrl());
                } else if (serverErrorObject != null) {
                    requestUrl = UriUtil.getPath(serverErrorObject.getRequestUrl());
                }
                if (StringUtils.isEmpty(requestUrl)) {
                    return;
                }
                // Error events are sent only when the request path contains one of the three
                // startup paths; any other path ends here without an event.
                if (!requestUrl.contains("inott/start/encryptTalk") && !requestUrl
                        .contains("inott/start/startAuth") && !requestUrl
                        .contains("inott/passport/halfLogin")) {
                    return;
                }
                if (requestError != null) {
                    // 20403 is sent for a request error and 20407 for a server error, each
                    // carrying the reporter's result.
                    IntentSender.sendErrorEvent("20403", result);
                } else if (serverErrorObject != null) {
                    IntentSender.sendErrorEvent("20407", result);
                }
            }
        });
    }
}

/*
 * Drives phone binding. fetchBindStatus requests a bind URL and, on code "0", hands it to the view
 * and opens the polling window. Each time the TimeoutHandler fires, its listener calls
 * checkBindMobile. retryCheckBind then either schedules the next firing or, once the window from
 * lastCheckTime has expired, stops and calls onTimeout. When is_bind is "1", updateRelateMobile
 * fetches user info with the stored ticket, saves the relate mobile to the local UserInfo and
 * calls onRelateSuccess. detachView nulls both view and retryTimer, and the callbacks test those
 * fields so that late responses are dropped.
 */
package com.cyvenor.tv.personal.bind;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.CheckBindMobileBean;
import com.cyvenor.tv.sdk.usercenter.system.util.TimeoutHandler;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.CheckBindMobileParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserInfoByTicketParams;

/**
 * Fetches a bind URL, then polls until is_bind is "1" or TimeoutHandler.isExpired(lastCheckTime)
 * holds, and then stores the relate mobile locally.
 */
public class BindMobilePresenter extends BasePresenter {
    private final String sourceType = "1";
    /**
     * Start of the polling window that TimeoutHandler.isExpired checks. It is set when the bind
     * URL arrives and reset to 0 on timeout.
     */
    private long lastCheckTime;
    /**
     * Drives the poll loop. detachView sets it to null, and the callbacks treat null as detached
     * and stop.
     */
    private TimeoutHandler retryTimer;

    /**
     * The view must implement BindMobileContract.BindMobileView, because the success paths cast to it.
     */
    public BindMobilePresenter(ErrorView view) {
        this.view = view;
        // Each firing runs one status check, whose result either stops polling or calls
        // retryCheckBind to schedule the next firing.
        retryTimer = new TimeoutHandler(new TimeoutHandler.TimeoutListener() {
            @Override
            public void onTimeout() {
                checkBindMobile();
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (retryTimer != null) {
            // Cancels a pending firing so that no new check starts after detach; replies already
            // in flight are dropped by the null checks.
            retryTimer.cancelTimeout();
            retryTimer = null;
        }
    }

    /**
     * Starts the flow. A repeated call that gets code "0" clears any queued check and restarts the
     * window from now.
     */
    public void fetchBindStatus() {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<CheckBindMobileBean>() {
            @Override
            public void onSuccess(CheckBindMobileBean checkBindMobileBean) {
                if (view != null && retryTimer != null) {
                    // Only "0" returns a bind URL. Two listed codes go to onFailed with "9"
                    // and are not reported. Any other code is reported and then passed to onError.
                    if ("0".equals(checkBindMobileBean.getMgtvUserCenterErrorCode())) {
                        ((BindMobileContract.BindMobileView) view).onBindUrl(checkBindMobileBean.getBind_url());
                        // Drops any check already queued on the timer before the window restarts.
                        retryTimer.removeCallbacksAndMessages(null);
                        lastCheckTime = TimeUtil.now();
                        // The first check runs when this timeout fires, not immediately.
                        retryTimer.scheduleTimeout();
                    } else if ("2040341".equals(checkBindMobileBean.getMgtvUserCenterErrorCode())
                            || "2040342"
                            .equals(checkBindMobileBean.getMgtvUserCenterErrorCode())) {
                        ((BindMobileContract.BindMobileView) view)
                                .onFailed(checkBindMobileBean.getMgtvUserCenterErrorMsg(), "9");
                    } else {
                        // The raw user-center code doubles as the report code given to onError.
                        UserReportUtil.reportServerError(checkBindMobileBean, "BM");
                        view.onError(null, checkBindMobileBean, checkBindMobileBean.getMgtvUserCenterErrorCode(),
                                checkBindMobileBean.getMgtvUserCenterErrorMsg());
                    }
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                // Reported even when the view is already detached; only the view call is guarded.
                UserReportUtil.reportErrorObject(error, "BM");
                if (view != null) {
                    view.onError(error, null, ReportCodes.getReportCode(error.getErrorType()), errorMsg);
                }
            }
        }, new CheckBindMobileParams.Builder().build());
    }

    /**
     * 查询手机是否绑定成功
     */
    private void checkBindMobile() {
        // One poll step. Unless the presenter is detached, each outcome ends in either
        // updateRelateMobile or retryCheckBind.
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<CheckBindMobileBean>() {
            @Override
            public void onSuccess(CheckBindMobileBean checkBindMobileBean) {
                if (view != null && retryTimer != null) {
                    if ("0".equals(checkBindMobileBean.getMgtvUserCenterErrorCode())) {
                        // Bound, so the timer is stopped and the phone is stored. Any other
                        // is_bind value, such as "0" or null, keeps polling.
                        if ("1".equals(checkBindMobileBean.getIs_bind())) {
                            retryTimer.removeCallbacksAndMessages(null);
                            updateRelateMobile();
                        } else {
                            retryCheckBind();
                        }

                    } else {
                        // Server error codes are reported but not shown to the view; polling
                        // continues until the window expires.
                        UserReportUtil.reportServerError(checkBindMobileBean, "BM");
                        retryCheckBind();
                    }
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                // Network errors go through the same timeout check as other retries.
                if (view != null && retryTimer != null) {
                    UserReportUtil.reportErrorObject(error, "BM");
                    retryCheckBind();
                }
            }
        }, new CheckBindMobileParams.Builder().build());
    }

    /**
     * Does nothing if no UserInfo is stored locally, so the view then gets neither onRelateSuccess
     * nor onError.
     */
    private void updateRelateMobile() {
        final UserInfo userInfo = UserInfoDao.getInstance().getUserInfo();
        if (userInfo != null) {
            UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    // Only the view is checked here; retryTimer may already be null.
                    if (view != null) {
                        // This request's success code is "200", not the "0" used by the bind
                        // checks.
                        if ("200".equals(userInfoBean.getMgtvUserCenterErrorCode())) {
                            String relateMobile = userInfoBean.getRelateMobile();
                            //relateMobile存在，取relateMobile，否則取mobile
                            if (StringUtils.isEmpty(relateMobile)) {
                                relateMobile = userInfoBean.getMobile();
                            }
                            // Mutates the locally loaded object and then persists it. For example,
                            // relateMobile "" with mobile "m1" stores "m1".
                            userInfo.setRelateMobile(relateMobile);
                            UserInfoDao.getInstance().updateUserInfo(userInfo);
                            ((BindMobileContract.BindMobileView) view).onRelateSuccess();
                        } else {
                            UserReportUtil.reportServerError(userInfoBean, "BM");
                            view.onError(null, userInfoBean, userInfoBean.getMgtvUserCenterErrorCode(),
                                    userInfoBean.getMgtvUserCenterErrorMsg());
                        }
                    }
                }

                @Override
                public void onError(RequestError error, String errorMsg) {
                    UserReportUtil.reportErrorObject(error, "BM");
                    if (view != null) {
                        view.onError(error, null, ReportCodes.getReportCode(error.getErrorType()),
                                errorMsg);
                    }
                }
            }, new GetUserInfoByTicketParams.Builder().ticket(userInfo.getTicket()).build());
        }
    }

    /**
     * 判断是否继续轮询查询手机绑定状态
     */
    private void retryCheckBind() {
        // The window is measured from lastCheckTime as set in fetchBindStatus, not from the latest
        // poll.
        if (TimeoutHandler.isExpired(lastCheckTime)) {
            retryTimer.removeCallbacksAndMessages(null);
            // Clears the window start until the next fetchBindStatus sets it again.
            lastCheckTime = 0;
            ((BindMobileContract.BindMobileView) view).onTimeout();
        } else {
            // Queues the next checkBindMobile through the constructor's listener.
            retryTimer.scheduleTimeout();
        }
    }
}

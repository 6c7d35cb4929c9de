/*
 * Serves user-account requests to other components in two ways. Bound clients send Messages to a
 * Messenger whose handler runs on the main thread. Code 565 accepts the user agreement and may
 * open a page, 566 forwards page-stay logging, 778 replies with the logged-in user's remaining
 * tickets, and 779 spends a ticket; results go back to msg.replyTo through ErrorMapper. Started
 * clients put a code under KEY_USERSERVICE: 777 logs out, 778 refreshes user info, and 780 sets up
 * the network and then refreshes with a follow-up target. The number 778 means different things on
 * the two paths. Each started command calls stopSelf with its startId as soon as its work has
 * begun, without waiting for network replies.
 */
package com.cyvenor.tv.personal.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.NetworkInitialTools;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StartTaskCallback;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.userinfo.UserInfoUtil;
import com.cyvenor.tv.personal.userinfo.UserLoginUtil;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler.JumpHandler;
import com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler.JumpRegistry;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UseTicketBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginOutParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserRemainTicketsParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.UseTicketParams;

public class UserMessengerService extends Service {
    /**
     * Counts retries of the current useTicket chain. Every chain in the service shares it, and it
     * is reset to 0 whenever a ticket result is sent.
     */
    private int retryCount = 0;
    /**
     * Created when the service is constructed, which for a Service happens on the main thread, so
     * incoming messages are handled there one at a time.
     */
    private Handler serverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("UserMessengerService", "serverMessenger handleMessage msg.what=" + msg.what);
            switch (msg.what) {
                case 565:        ///< 同意用户协议
                    // The agreement is accepted before any jump, even when jumpUri is empty.
                    UserPayRouter.acceptAgreement();

                    //跳转到指定页面
                    Bundle bd = msg.getData();
                    String jumpUri = bd.getString("jumpUri");
                    boolean isAppJump = bd.getBoolean("isAppJump", false);
                    if (!StringUtils.isStringEmpty(jumpUri)) {
                        JumpHandler routerImpl = null;
                        //如果app支持拦截, 则拦截插件跳转页面
                        if (ActivityStateManager.getInstance().isEnabled()) {
                            routerImpl = JumpRegistry.INSTANCE.getHandler();
                        }
                        if (routerImpl != null) {
                            //启动拦截插件跳转页面
                            routerImpl.dispatch(Uri.parse(jumpUri), null);
                        } else {
                            //直接跳转
                            UriJumper.jump(Uri.parse(jumpUri), isAppJump);
                        }
                    }

                    //服务端回复消息（回复一份拷贝：正在处理的消息不能再次发送）
                    Messenger replyMessenger = msg.replyTo;
                    if (replyMessenger != null) {
                        try {
                            replyMessenger.send(Message.obtain(msg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 566:  ///<  插件上报日志
                    Bundle bundle = msg.getData();
                    // cpn serves as the page name for both reports; a missing stayTime counts as
                    // 0.
                    String log_url = bundle.getString("cpn");
                    boolean isFirstResume = bundle.getBoolean("isFirstResume", false);
                    long mEndTime = bundle.getLong("stayTime", 0);
                    boolean isFromOnPause = bundle.getBoolean("isFromOnPause", false);
                    UserReportUtil.reportDispatchEvent(log_url, "", mEndTime, isFirstResume);
                    if (isFromOnPause) {
                        //需要额外上报
                        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
                        builder.setPageName(log_url);
                        builder.setExtraInfo("");
                        DeviceInfo.getInstance().report(builder.build());
                    }
                    break;
                case 778:
                    // The reply is sent later from a network callback, not during this handler
                    // call.
                    replyUserInfo(msg.replyTo);
                    break;
                case 779:     ///< 使用票
                    Messenger ticketReplyMessenger = msg.replyTo;
                    Bundle data = msg.getData();
                    if (data != null) {
                        String video_import_id = data.getString("video_import_id");
                        String tv_channel = data.getString("tv_channel");
                        String pageName = data.getString("pageName");
                        useTicket(ticketReplyMessenger, video_import_id, tv_channel, pageName);
                    } else {
                        // Without data the client still gets an answer: a null result, code -1, a
                        // generic unknown-error message and an empty URL.
                        ErrorMapper.sendUseTicketResult(ticketReplyMessenger,
                                null,
                                "-1",
                                AppContext.getContext().getResources().getString(R.string.lib_network_un_know_exception),
                                "");
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Every bound client receives this same binder, so all clients share serverHandler.
     */
    private Messenger serviceMessenger = new Messenger(serverHandler);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    //获取用户票
    private void fetchRemainTickets(final Messenger loginReplyMessenger, UserInfo userInfo) {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserTicketsListBean>() {
            @Override
            public void onSuccess(UserTicketsListBean result) {
                ErrorMapper.sendTicketListResult(loginReplyMessenger,
                        result,
                        result.getMgtvUserCenterErrorCode(),
                        result.getMgtvUserCenterErrorMsg()
                );
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                ErrorMapper.sendTicketListResult(loginReplyMessenger,
                        null,
                        error.getStatusCode() + "",
                        errorMsg);
            }
        }, new GetUserRemainTicketsParams.Builder().uuid(userInfo.getUuid()).ticket(userInfo.getTicket()).build());
    }

    /**
     * Builds the request from the video id and channel only; pageName is kept solely for error
     * reports.
     */
    private void useTicket(final Messenger ticketReplyMessenger, final String video_import_id, final String tv_channel, final String pageName) {
        //构建操作参数
        UseTicketParams useTicketParams = new UseTicketParams.Builder()
                .videoImportId(video_import_id)
                .tvChannel(tv_channel)
                .build();
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UseTicketBean>() {
            @Override
            public void onSuccess(UseTicketBean result) {
                // Retries while the server answers code 2040350. With retryCount at 0, 1 and 2 it
                // resends, so one chain makes at most 4 requests, and the fourth such answer is
                // passed on to the client.
                if ("2040350".equals(result.getMgtvUserCenterErrorCode()) && retryCount < 3) {
                    retryCount++;
                    useTicket(ticketReplyMessenger, video_import_id, tv_channel, pageName);

                } else {
                    // Any final code other than "0" is reported as a server error under pageName
                    // before the result is sent.
                    if (!"0".equals(result.getMgtvUserCenterErrorCode())) {
                        UserReportUtil.reportServerError(result, pageName);
                    }
                    retryCount = 0;
                    ErrorMapper.sendUseTicketResult(ticketReplyMessenger,
                            result,
                            result.getMgtvUserCenterErrorCode(),
                            result.getMgtvUserCenterErrorMsg(),
                            result.getReportRequestUrl());
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                // A network failure sends a report code derived from the error type, the error
                // message and the failing URL, with a null result.
                UserReportUtil.reportErrorObject(error, pageName);
                retryCount = 0;
                ErrorMapper.sendUseTicketResult(ticketReplyMessenger,
                        null,
                        ReportCodes.getReportCode(error.getErrorType()),
                        errorMsg,
                        error.getUrl());
            }
        }, useTicketParams);
    }

    //请求登录用户信息
    private void replyUserInfo(Messenger loginReplyMessenger) {
        UserInfo userInfo = UserInfoDao.getInstance().getUserInfo();
        // A logged-out user gets code -2 and a not-logged-in message at once, with no network
        // call.
        if (userInfo == null) {
            ErrorMapper.sendTicketListResult(loginReplyMessenger,
                    null,
                    "-2",
                    AppContext.getContext().getResources().getString(R.string.adapter_userpay_user_not_login));
        } else {
            //在线用户，联网请求关联的数据
            fetchRemainTickets(loginReplyMessenger, userInfo);
        }
    }

    /**
     * Tells the server that the stored ticket is logged out and reports how long that took; a null
     * user or an empty ticket skips it.
     */
    private void logoutRelate(UserInfo userInfo) {
        if (userInfo == null || StringUtils.isStringEmpty(userInfo.getTicket())) {
            return;
        }
        final long startTime = System.currentTimeMillis();

        UserCenter.getInstance().loginRelate(new ResultCallback<UserCenterBaseBean>() {
            @Override
            public void onSuccess(UserCenterBaseBean result) {
                // A reply code other than "200" is logged as a server error. The passport event is
                // still sent, with "200" as its status.
                if (!"200".equals(result.getMgtvUserCenterErrorCode())) {
                    UserReportUtil.reportServerError(result, "U");
                }
                UserReportUtil.reportPassportEvent("Logout",
                        "Logout",
                        System.currentTimeMillis() - startTime,
                        "200",
                        result.getMgtvUserCenterErrorCode(),
                        "");
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                UserReportUtil.reportErrorObject(error, "U");
                UserReportUtil.reportPassportEvent("Logout",
                        "Logout",
                        System.currentTimeMillis() - startTime,
                        error.getStatusCode() + "",
                        "",
                        "");
            }
        }, new UserLoginOutParams.Builder().ticket(userInfo.getTicket()).build());

    }

    //用户登出
    private void logout(final int startId) {
        UserInfo userInfo = UserInfoDao.getInstance().getUserInfo();
        if (userInfo != null) {
            // The logout request reads the ticket while its params are built, so clearing local
            // data on the next step does not affect it.
            logoutRelate(userInfo);
        }
        // Local user data is cleared even when no user was stored, and before the server replies.
        UserInfoDao.getInstance().clearUserInfo(true);
        ErrorMapper.sendLoginBroadcast(this, null);
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
    }

    private void refreshUserInfo(String refreshFrom, final int startId) {
        UserInfo userInfo = UserInfoDao.getInstance().getUserInfo();
        if (userInfo != null) {
            // The fetch runs asynchronously, and stopSelf follows without waiting for its result.
            UserInfoUtil.fetchUserInfo(userInfo.getTicket(), null, refreshFrom);
        }
        stopSelf(startId);
    }

    /**
     * Starts network initialisation and, only when it succeeds, refreshes user info with the page
     * params, follow target and source page; both failure callbacks do nothing. stopSelf runs
     * right after initialisation starts, not after its callbacks.
     */
    public void loginFacUser(final int startId, final PageJumpParams params, final String followTarget,
                             final String fromPage, final boolean isNeedFacLogin) {
        NetworkInitialTools.init(new StartTaskCallback() {
            @Override
            public void onSuccess(NetworkResult result) {
                UserLoginUtil.refreshUserInfo(params, followTarget, fromPage, isNeedFacLogin);
            }

            @Override
            public void onStartTaskFailure(ServerErrorObject errorObject) {

            }

            @Override
            public void onRequestFailure(RequestError error, String errorMsg) {

            }
        });
        stopSelf(startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("UserMessengerService", "onStartCommand");
        // -1 means no command. With a null intent the call inside the try throws, the exception is
        // caught and msg stays -1, so no case runs.
        int msg = -1;
        try {
            msg = intent.getIntExtra("KEY_USERSERVICE", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (msg) {
            case 777:///<用户登出
                Logger.d("UserMessengerService", "onStartCommand MSG_USER_LOGIN_OUT");
                logout(startId);
                break;
            case 778:///<刷新用户信息
                Logger.d("UserMessengerService", "onStartCommand MSG_REFESH_UESRINFO");
                String refreshFrom = intent.getStringExtra("KEY_REFHRESH_FROM");
                refreshUserInfo(refreshFrom, startId);
                break;
            case 780:///< 登录工厂用户, 登录之后需要跳转某个Activity
                String m_refresh_from = intent.getStringExtra("KEY_REFHRESH_FROM");
                String loginTarget = intent.getStringExtra("KEY_LOGIN_TARGET");
                final boolean isNeedFacLogin = intent.getBooleanExtra("isNeedFacLogin", false);
                Logger.i("UserMessengerService", "onStartCommand MSG_REFRESH_FAC_USERINFO loginTarget="
                        + loginTarget + "--isNeedFacLogin=" + isNeedFacLogin);
                // Null when the intent carries no such extra.
                final PageJumpParams params = (PageJumpParams) intent.getSerializableExtra("KEY_LOGIN_TARGRT_PARAMS");
                loginFacUser(startId, params, loginTarget, m_refresh_from, isNeedFacLogin);
                break;
            default:
                break;
        }
        // START_REDELIVER_INTENT asks the system, if the process is killed before stopSelf, to
        // recreate the service and deliver the last intent again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
